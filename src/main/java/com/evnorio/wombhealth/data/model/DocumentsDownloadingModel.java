package com.evnorio.wombhealth.data.model;

/**
 * A chat attachment being downloaded: the row that was tapped, the attachment id and its file name.
 */
public class DocumentsDownloadingModel {

    private final int tapPosition;
    private final String attachmentId;
    private final String attachmentName;

    public DocumentsDownloadingModel(int tapPosition, String attachmentId, String attachmentName) {
        this.tapPosition = tapPosition;
        this.attachmentId = attachmentId;
        this.attachmentName = attachmentName;
    }

    public int getTapPosition() {
        return tapPosition;
    }

    public String getAttachmentId() {
        return attachmentId;
    }

    public String getAttachmentName() {
        return attachmentName;
    }
}
