/*
 * Declares one callback that receives a date string together with a CustomRegularEditText
 * instance.
 */
package com.evnorio.wombhealth.interfaces;

import com.evnorio.wombhealth.widgets.CustomRegularEditText;

public interface DialogFragmentClickListener {

    void setPeriodStart(String date, CustomRegularEditText customRegularEditText);
}
