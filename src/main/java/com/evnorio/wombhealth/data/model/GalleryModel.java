/*
 * Describes one image twice, as a path string and as a File, plus a selection flag and a validity
 * flag; the two location fields are set independently, and nothing here keeps them pointing at the
 * same image.
 */
package com.evnorio.wombhealth.data.model;

import java.io.File;

public class GalleryModel {
    private boolean isSelected;
    private String absoluteImagePath;
    private File imageFile;
    private boolean isValidBitmap;

    public GalleryModel(String absoluteImagePath, File imageFile, boolean isSelected) {
        this.absoluteImagePath = absoluteImagePath;
        this.imageFile = imageFile;
        this.isSelected = isSelected;
        // New instances count as valid bitmaps until a caller clears the flag with
        // setValidBitmap(false); the constructor has no parameter for it.
        isValidBitmap = true;
    }

    public String getAbsoluteImagePath() {
        return absoluteImagePath;
    }

    public void setAbsoluteImagePath(String absoluteImagePath) {
        this.absoluteImagePath = absoluteImagePath;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public File getImageFile() {
        return imageFile;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public boolean isValidBitmap() {
        return isValidBitmap;
    }

    public void setValidBitmap(boolean validBitmap) {
        isValidBitmap = validBitmap;
    }
}
