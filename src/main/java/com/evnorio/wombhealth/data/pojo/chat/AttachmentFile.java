package com.evnorio.wombhealth.data.pojo.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The file a chat message carries: {"_id", "name", "kind"}. The kind is a MIME type such as
 * "image/jpeg" or a short type such as "pdf".
 */
public class AttachmentFile {

    @Expose
    @SerializedName("_id")
    private String _id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("kind")
    private String kind;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getKind() {
        return kind;
    }
}
