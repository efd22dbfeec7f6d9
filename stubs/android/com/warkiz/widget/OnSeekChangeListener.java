/*
 * Stand-in for com.warkiz.widget.OnSeekChangeListener (the IndicatorSeekBar library), which no
 * registry here serves. Receives the changes of an IndicatorSeekBar.
 */
package com.warkiz.widget;

public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
