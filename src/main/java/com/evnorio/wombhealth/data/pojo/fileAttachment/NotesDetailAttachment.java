package com.evnorio.wombhealth.data.pojo.fileAttachment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to GET user/attachment/{id}?base64=true: the file of a care plan note, base64 encoded.
 * kind is the file extension ("jpeg", "png", "pdf" ...).
 */
public class NotesDetailAttachment {

    @SerializedName("kind")
    @Expose
    private String kind;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("file")
    @Expose
    private String file;
    @SerializedName("attachmentId")
    @Expose
    private String attachmentId;

    public String getKind() {
        return kind;
    }

    public String getName() {
        return name;
    }

    public String getFile() {
        return file;
    }

    public String getAttachmentId() {
        return attachmentId;
    }
}
