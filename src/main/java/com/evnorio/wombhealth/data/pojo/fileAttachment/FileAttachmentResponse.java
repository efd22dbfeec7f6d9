package com.evnorio.wombhealth.data.pojo.fileAttachment;

/**
 * Answer to POST conversations/{id}/attachment. The body is not read: the uploaded file reaches
 * the chat through the socket "message" event that the server sends for it.
 */
public class FileAttachmentResponse {
}
