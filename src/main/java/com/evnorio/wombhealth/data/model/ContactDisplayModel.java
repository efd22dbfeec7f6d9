/*
 * Holds one string label together with a list of contact responses, letting callers group contacts
 * under a heading; both fields stay null until set, and the list is stored as the exact object
 * passed in.
 */
package com.evnorio.wombhealth.data.model;

import com.evnorio.wombhealth.data.pojo.wombContacts.WombContactsResponse;

import java.util.List;

public class ContactDisplayModel {
    private String alphabet;
    private List<WombContactsResponse> sortedContactList;

    public String getAlphabet() {
        return alphabet;
    }

    public void setAlphabet(String alphabet) {
        this.alphabet = alphabet;
    }

    public List<WombContactsResponse> getSortedContactList() {
        return sortedContactList;
    }

    public void setSortedContactList(List<WombContactsResponse> sortedContactList) {
        this.sortedContactList = sortedContactList;
    }
}
