/*
 * Pairs a View and a Presenter that fetch a care plan note's attachment by id and show it. The
 * View either shows an image as a Bitmap, or receives the raw bytes with a path and a name to
 * encrypt and save, and then opens a file by its local path. The Presenter also offers
 * temporary-file helpers and builds file names from a date and a timestamp.
 */
package com.evnorio.wombhealth.mainContracts;

import android.graphics.Bitmap;

import java.io.File;

public interface CarePlanNotesDetailContract {

    interface View{

        void displayCarePlanAttachmentButton();

        void hideCarePlanAttachmentButton();

        void setShowAttachmentBtnText(String text);

        void displayIndicatorFileAttachment();

        void hideIndicatorFileAttachment();

        void displayApiErrorSnackBar(String message);

        void displayNoInternetSnackBar();

        void showImageAttachment(Bitmap bitmap);

        void encryptAndSaveFileDataBytes(byte[] byteResponse, String filePath, String fileName);

        void openFileDocument(String fileLocalPath);

        void getAttachmentCallFailed(String message);

        void getAttachmentCallUnauthorizedDialog(String message);
    }

    interface Presenter{
        void getAttachment(String attachmentId);

        File decodeAndCreateTemporaryFile(File imgSrc);

        void deleteAllTempFiles();

        String getFinalFileName(String date, String timeStamp);

        boolean doesFileExist(String filePath, String fileName);
    }
}
