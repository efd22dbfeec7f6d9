package com.evnorio.wombhealth.data.model;

import com.evnorio.wombhealth.data.pojo.chat.Person;

/**
 * A message from another participant, as one row of the chat. person is looked up from the
 * participants and may be null; the file fields are set for an attachment. documentProgressBar is
 * true while the attachment is being downloaded.
 */
public class IncomingMessageModel {

    private String id;
    private String message;
    private long timestamp;
    private Person person;
    private String fileId;
    private String fileName;
    private String fileKind;
    private String conversation;
    private String kind;
    private String personId;
    private boolean documentProgressBar;

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileKind() {
        return fileKind;
    }

    public void setFileKind(String fileKind) {
        this.fileKind = fileKind;
    }

    public void setConversation(String conversation) {
        this.conversation = conversation;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public boolean isDocumentProgressBar() {
        return documentProgressBar;
    }

    public void setDocumentProgressBar(boolean documentProgressBar) {
        this.documentProgressBar = documentProgressBar;
    }
}
