package com.evnorio.wombhealth.data.pojo.partnerCarePlanNotes;

import com.evnorio.wombhealth.data.pojo.BasePaginationResponse;
import com.evnorio.wombhealth.data.pojo.carePlanNotes.Note;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of GET user/partner/notes, the partner's care plan notes. A reply without "notes"
 * reads as an empty page.
 */
public class PartnerNotesResponse extends BasePaginationResponse {

    @SerializedName("notes")
    @Expose
    private List<Note> notes = new ArrayList<>();

    public List<Note> getNotes() {
        return notes;
    }
}
