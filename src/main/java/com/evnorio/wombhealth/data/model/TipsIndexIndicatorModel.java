package com.evnorio.wombhealth.data.model;

/**
 * One dot of the home tips carousel indicator; the active dot marks the tip in view.
 */
public class TipsIndexIndicatorModel {

    private boolean active;

    public TipsIndexIndicatorModel() {
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
