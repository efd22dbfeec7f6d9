/*
 * Downloads a care plan note attachment, shows images directly and hands other files to the view
 * to store encrypted. Stored files are later decrypted into temporary copies for opening.
 * getAttachment runs one request, keeps the Call so cancelCall can stop it, and tracks an
 * in-progress flag the view can read. decodeAndCreateTemporaryFile records each decrypted copy in
 * filesToDelete, which deleteAllTempFiles later walks. doesFileExist and getFinalFileName share
 * one naming rule, so a saved file can be found again by attachment name and id.
 */
package com.evnorio.wombhealth.mainContracts.presenters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.helperClasses.FileEncryptionUtility;
import com.evnorio.wombhealth.data.pojo.fileAttachment.NotesDetailAttachment;
import com.evnorio.wombhealth.data.rest.ApiInterface;
import com.evnorio.wombhealth.data.rest.RetrofitClient;
import com.evnorio.wombhealth.mainContracts.CarePlanNotesDetailContract;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.constants.AppNumerics;

import java.io.File;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CarePlanNotesDetailPresenter implements CarePlanNotesDetailContract.Presenter {

    private Context mContext;
    CarePlanNotesDetailContract.View view;
    /**
     * Holds the decrypted copies made by decodeAndCreateTemporaryFile. Entries are added but never
     * removed, so the list grows for the presenter's lifetime.
     */
    private List<File> filesToDelete;
    private String path;
    /**
     * Set true when a download starts. It is cleared on any response and on non-cancelled
     * failures, but not on cancellation.
     */
    private boolean isAttachmentDownloadCallInProgress = false;

    /**
     * Holds the bytes of the most recent successful download and is overwritten by each one.
     */
    private byte[] fileDataBytes;

    private Retrofit retrofit;
    /**
     * Holds the latest enqueued request. Each getAttachment call replaces it, so cancelCall only
     * reaches the newest one.
     */
    Call<NotesDetailAttachment> call;

    public CarePlanNotesDetailPresenter(Context mContext, CarePlanNotesDetailContract.View view) {
        this.mContext = mContext;
        this.view = view;
        filesToDelete = new ArrayList<>();
    }

    @Override
    public void getAttachment(String attachmentId) {
        if (NetworkReachability.isNetworkAvailable(mContext)) {
            // The flag is raised before the request, so the view sees a download in progress while
            // the callback is pending.
            setAttachmentDownloadCallInProgress(true);
            view.displayIndicatorFileAttachment();
            // The attachment button is hidden during the download. The UNAUTHORIZED, FORBIDDEN and
            // default branches show it again, while success, SERVER_DOWN, DOES_NOT_EXIST and
            // onFailure do not.
            view.hideCarePlanAttachmentButton();

            // The Call is stored in the field before it is enqueued, so cancelCall can reach it
            // while it runs.
            call = RetrofitClient.getRetrofitPrivateClientWith5MinTimeout(mContext).create(ApiInterface.class).getNotesAttachmentFile(attachmentId, true);
            call.enqueue(new Callback<NotesDetailAttachment>() {
                @Override
                public void onResponse(Call<NotesDetailAttachment> call, Response<NotesDetailAttachment> response) {

                    int statusCode = response.code();

                    switch (statusCode) {
                        case AppNumerics.CALL_SUCCESSFUL:
                            if (response.body() != null) {

                                // Only the exact lowercase kinds jpeg, jpg and png take the image
                                // path. Any other value, including JPG, goes to the
                                // encrypt-and-save branch.
                                if (response.body().getKind().equals("jpeg") || response.body().getKind().equals("jpg") || response.body().getKind().equals("png")) {
                                    view.setShowAttachmentBtnText(response.body().getName());
                                    // The file field is Base64 text. The decoded bytes become a
                                    // Bitmap for display, and BitmapFactory returns null when the
                                    // bytes are not a decodable image.
                                    fileDataBytes = Base64.decode(response.body().getFile(), Base64.NO_PADDING);
                                    view.hideIndicatorFileAttachment();
                                    Bitmap data = BitmapFactory.decodeByteArray(fileDataBytes, 0, fileDataBytes.length);
                                    view.showImageAttachment(data);
                                } else {
                                    fileDataBytes = Base64.decode(response.body().getFile(), Base64.NO_PADDING);
                                    view.setShowAttachmentBtnText(response.body().getName());
                                    // Non-image bytes are not written here. The view encrypts and
                                    // saves them using the attachment id and name, which
                                    // getFinalFileName combines into the stored file name.
                                    view.encryptAndSaveFileDataBytes(fileDataBytes, response.body().getAttachmentId(), response.body().getName());
                                    view.hideIndicatorFileAttachment();
                                }
                            }
                            // Cleared whether or not a body was present.
                            setAttachmentDownloadCallInProgress(false);
                            break;
                        case AppNumerics.UNAUTHORIZED:
                            // A 401 has no body: the dialog is shown for the requested id.
                            view.hideIndicatorFileAttachment();
                            view.displayCarePlanAttachmentButton();
                            view.getAttachmentCallUnauthorizedDialog(attachmentId);
                            setAttachmentDownloadCallInProgress(false);
                            break;
                        case AppNumerics.SERVER_DOWN:
                            view.hideIndicatorFileAttachment();
                            view.getAttachmentCallFailed(mContext.getString(R.string.server_not_responding));
                            setAttachmentDownloadCallInProgress(false);
                            break;
                        case AppNumerics.FORBIDDEN:
                            view.hideIndicatorFileAttachment();
                            view.displayApiErrorSnackBar(mContext.getString(R.string.care_plan_notes_403));
                            view.displayCarePlanAttachmentButton();
                            setAttachmentDownloadCallInProgress(false);
                            break;
                        case AppNumerics.DOES_NOT_EXIST:
                            view.hideIndicatorFileAttachment();
                            view.displayApiErrorSnackBar(mContext.getString(R.string.file_not_found));
                            setAttachmentDownloadCallInProgress(false);
                            break;
                        default:
                            view.hideIndicatorFileAttachment();
                            view.displayCarePlanAttachmentButton();
                            setAttachmentDownloadCallInProgress(false);
                            break;
                    }
                }

                @Override
                public void onFailure(Call<NotesDetailAttachment> call, Throwable t) {
                    // cancelCall leads here with isCanceled true. Only the indicator is hidden,
                    // and no message is shown.
                    if (call.isCanceled()) {
                        view.hideIndicatorFileAttachment();
                    } else {
                        view.hideIndicatorFileAttachment();
                        view.displayApiErrorSnackBar(mContext.getString(R.string.server_not_responding));
                        setAttachmentDownloadCallInProgress(false);
                    }
                }
            });
        } else {
            // Offline, the flag is never raised and the button was never hidden, so only the
            // failure text and the snackbar are shown.
            view.getAttachmentCallFailed(mContext.getString(R.string.no_internet));
            view.displayNoInternetSnackBar();
        }
    }

    @Override
    public File decodeAndCreateTemporaryFile(File file) {
        File decodedFile = null;
        try {
            // The decrypted copy is registered only when decryptFile returns without throwing.
            decodedFile = FileEncryptionUtility.decryptFile(mContext, file);
            filesToDelete.add(decodedFile);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnrecoverableEntryException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return decodedFile;
    }

    @Override
    public void deleteAllTempFiles() {
        // The result of each delete is ignored and the list is not cleared, so a second call tries
        // the same files again.
        if (getFilesToDelete().size() > 0) {
            for (File file : getFilesToDelete()) {
                file.delete();
            }
        }
    }

    public List<File> getFilesToDelete() {
        return filesToDelete;
    }

    public boolean isAttachmenDownloadCallInProgress() {
        return isAttachmentDownloadCallInProgress;
    }

    public void setAttachmentDownloadCallInProgress(boolean attachmentDownloadCallInProgress) {
        isAttachmentDownloadCallInProgress = attachmentDownloadCallInProgress;
    }

    public void cancelCall() {
        // Null until the first getAttachment. After that, cancelling leads to onFailure with
        // isCanceled true.
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public boolean doesFileExist(String attachmentName, String attachmentId) {
        // Looks in the external cache directory under the name getFinalFileName builds from the
        // same arguments.
        File encryptedFile = new File(mContext.getExternalCacheDir(), getFinalFileName(attachmentName, attachmentId));
        if (encryptedFile.exists()) {
            return true;
        }
        return false;
    }

    @Override
    public String getFinalFileName(String attachmentName, String attachmentId) {
        // Splits at the last dot: report.v2.pdf with id 42 gives name report.v2, extension .pdf
        // and result report.v2_42.pdf. A name with no dot makes lastIndexOf return -1, and
        // substring then throws StringIndexOutOfBoundsException.
        String extension = attachmentName.substring(attachmentName.lastIndexOf("."));
        String name = attachmentName.substring(0, attachmentName.lastIndexOf("."));
        String finalName = name + "_" + attachmentId + extension;
        return finalName;
    }
}
