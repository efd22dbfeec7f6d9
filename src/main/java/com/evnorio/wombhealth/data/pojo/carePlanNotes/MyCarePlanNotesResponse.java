package com.evnorio.wombhealth.data.pojo.carePlanNotes;

import com.evnorio.wombhealth.data.pojo.BasePaginationResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of GET user/my/notes. A reply without "notes" reads as an empty page.
 */
public class MyCarePlanNotesResponse extends BasePaginationResponse {

    @SerializedName("notes")
    @Expose
    private List<Note> notes = new ArrayList<>();

    public List<Note> getNotes() {
        return notes;
    }
}
