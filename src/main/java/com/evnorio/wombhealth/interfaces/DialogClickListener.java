/*
 * Groups two nested callback interfaces: one for dialogs with yes and no buttons, and one for
 * dialogs with a single ok button.
 */
package com.evnorio.wombhealth.interfaces;

public interface DialogClickListener {

    interface TwoButtonDialogClickListener{
        void yesClicked();
        void noClicked();
    }

    interface OneButtonDialogClickListener{
        void okClicked();
    }

}
