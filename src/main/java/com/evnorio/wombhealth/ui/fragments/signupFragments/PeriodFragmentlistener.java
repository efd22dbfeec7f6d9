/*
 * Callback for receiving a chosen period number as an int.
 */
package com.evnorio.wombhealth.ui.fragments.signupFragments;

public interface PeriodFragmentlistener {

    void setPeriodNumber(int periodNumber);
}
