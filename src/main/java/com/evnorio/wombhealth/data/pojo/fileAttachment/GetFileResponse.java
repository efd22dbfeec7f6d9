/*
 * Gson maps the JSON keys "file" and "attachmentId" onto these fields; getAnAttachmentFile returns
 * this type. The field name encodeFile differs from its key, so only the annotation string has to
 * match the server.
 */
package com.evnorio.wombhealth.data.pojo.fileAttachment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetFileResponse {
    @Expose
    @SerializedName("file")
    private String encodeFile;

    @Expose
    @SerializedName("attachmentId")
    private String attachmentId;

    public String getEncodeFile() {
        return encodeFile;
    }

    public void setEncodeFile(String encodeFile) {
        this.encodeFile = encodeFile;
    }

    public String getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }
}
