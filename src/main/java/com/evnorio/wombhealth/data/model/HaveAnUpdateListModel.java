/*
 * Holds one update option's text and whether it is selected; the flag starts false and the text
 * null until set.
 */
package com.evnorio.wombhealth.data.model;

public class HaveAnUpdateListModel {
    private boolean isSelected;
    private String updateValue;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getUpdateValue() {
        return updateValue;
    }

    public void setUpdateValue(String updateValue) {
        this.updateValue = updateValue;
    }
}
