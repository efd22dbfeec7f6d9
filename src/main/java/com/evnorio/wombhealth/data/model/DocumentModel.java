package com.evnorio.wombhealth.data.model;

/**
 * A document on the device offered for attaching: its path, its name, its type (the extension,
 * e.g. "pdf") and whether it is selected in the list.
 */
public class DocumentModel {

    private String absolutePath;
    private String documentName;
    private String documentType;
    private boolean selected;

    public DocumentModel(String absolutePath, String documentName, String documentType, boolean selected) {
        this.absolutePath = absolutePath;
        this.documentName = documentName;
        this.documentType = documentType;
        this.selected = selected;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public String getDocumentName() {
        return documentName;
    }

    public String getDocumentType() {
        return documentType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
