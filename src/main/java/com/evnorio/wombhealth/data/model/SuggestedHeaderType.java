/*
 * Holds one text value, set only in the constructor because no setter exists.
 */
package com.evnorio.wombhealth.data.model;

public class SuggestedHeaderType {
    private String seeAllText;

    public SuggestedHeaderType(String seeAllText) {
        this.seeAllText = seeAllText;
    }

    public String getSeeAllText() {
        return seeAllText;
    }
}
