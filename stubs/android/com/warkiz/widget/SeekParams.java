/*
 * Stand-in for com.warkiz.widget.SeekParams (the IndicatorSeekBar library), which no registry here
 * serves. What IndicatorSeekBar hands to OnSeekChangeListener.onSeeking: the seek bar, its value
 * as a whole number and as a float, and whether the change came from the user's touch.
 */
package com.warkiz.widget;

public class SeekParams {
    public IndicatorSeekBar seekBar;
    public int progress;
    public float progressFloat;
    public boolean fromUser;

    SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
