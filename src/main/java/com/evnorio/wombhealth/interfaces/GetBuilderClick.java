/*
 * Declares callbacks for an item pick, given by position and text, and for the positive and
 * negative buttons.
 */
package com.evnorio.wombhealth.interfaces;

public interface GetBuilderClick {


    void onItemSelected(int pos, String item);

    void onPositiveButtonClick();

    void onNegativeButtonClick();
}
