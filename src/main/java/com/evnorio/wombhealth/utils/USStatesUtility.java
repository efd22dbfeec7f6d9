/*
 * A fixed code-to-name table for the 50 states plus DC is looked up in both directions. A name
 * becomes a code through a case-insensitive scan of the values, and a code becomes a name through
 * a direct key lookup. In both directions, text with no match is handed back rather than rejected.
 */
package com.evnorio.wombhealth.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * US states: the two-letter code the backend stores and the name the state spinner shows.
 */
public class USStatesUtility {

    /**
     * Insertion order is kept, so iterating yields the 51 entries sorted by name (Delaware before
     * District of Columbia).
     */
    private static final Map<String, String> STATES = new LinkedHashMap<>();

    static {
        STATES.put("AL", "Alabama");
        STATES.put("AK", "Alaska");
        STATES.put("AZ", "Arizona");
        STATES.put("AR", "Arkansas");
        STATES.put("CA", "California");
        STATES.put("CO", "Colorado");
        STATES.put("CT", "Connecticut");
        STATES.put("DE", "Delaware");
        STATES.put("DC", "District of Columbia");
        STATES.put("FL", "Florida");
        STATES.put("GA", "Georgia");
        STATES.put("HI", "Hawaii");
        STATES.put("ID", "Idaho");
        STATES.put("IL", "Illinois");
        STATES.put("IN", "Indiana");
        STATES.put("IA", "Iowa");
        STATES.put("KS", "Kansas");
        STATES.put("KY", "Kentucky");
        STATES.put("LA", "Louisiana");
        STATES.put("ME", "Maine");
        STATES.put("MD", "Maryland");
        STATES.put("MA", "Massachusetts");
        STATES.put("MI", "Michigan");
        STATES.put("MN", "Minnesota");
        STATES.put("MS", "Mississippi");
        STATES.put("MO", "Missouri");
        STATES.put("MT", "Montana");
        STATES.put("NE", "Nebraska");
        STATES.put("NV", "Nevada");
        STATES.put("NH", "New Hampshire");
        STATES.put("NJ", "New Jersey");
        STATES.put("NM", "New Mexico");
        STATES.put("NY", "New York");
        STATES.put("NC", "North Carolina");
        STATES.put("ND", "North Dakota");
        STATES.put("OH", "Ohio");
        STATES.put("OK", "Oklahoma");
        STATES.put("OR", "Oregon");
        STATES.put("PA", "Pennsylvania");
        STATES.put("RI", "Rhode Island");
        STATES.put("SC", "South Carolina");
        STATES.put("SD", "South Dakota");
        STATES.put("TN", "Tennessee");
        STATES.put("TX", "Texas");
        STATES.put("UT", "Utah");
        STATES.put("VT", "Vermont");
        STATES.put("VA", "Virginia");
        STATES.put("WA", "Washington");
        STATES.put("WV", "West Virginia");
        STATES.put("WI", "Wisconsin");
        STATES.put("WY", "Wyoming");
    }

    /** Code of a state name, or the text itself when it is no state's name. */
    public static String getStateCode(String name) {
        // A linear scan of at most 51 entries compares each name ignoring case, so " texas " gives
        // "TX". The name must be non-null because trim is called on it.
        for (Map.Entry<String, String> state : STATES.entrySet()) {
            if (state.getValue().equalsIgnoreCase(name.trim())) {
                return state.getKey();
            }
        }
        // An unmatched name comes back trimmed, so "Ontario " gives "Ontario".
        return name.trim();
    }

    /** Name of a state code, or the text itself when it is no state's code. */
    public static String getStateKey(String code) {
        // The key is trimmed and upper-cased, so " ny" gives "New York".
        String name = STATES.get(code.trim().toUpperCase());
        // An unmatched code is returned exactly as passed, untrimmed, so " xx " stays " xx ".
        return name != null ? name : code;
    }
}
