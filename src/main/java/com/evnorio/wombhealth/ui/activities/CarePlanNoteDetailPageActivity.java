/*
 * Shows one care-plan note (author name and picture, subject, text and a relative creation time)
 * and lets the user open its attachment. The note arrives either as a JSON Note extra or, when
 * that extra is absent or does not parse, as separate string extras from the notification path;
 * that path also changes how back navigation leaves the screen. A tap on the attachment either
 * reuses a cached result or asks the presenter to download it. The presenter answers with a
 * bitmap, shown in a full-screen dialog, or with file bytes. File bytes go through
 * mFileDocumentHandler in a fixed order: they are encrypted and saved on a worker thread,
 * decrypted to a temporary file on a second worker thread, and then offered to other apps through
 * a chooser. The fields savedFileName and bmp cache the last result so later taps skip the
 * download, and onNewIntent clears them.
 */
package com.evnorio.wombhealth.ui.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.FileProvider;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.helperClasses.FileEncryptionUtility;
import com.evnorio.wombhealth.data.pojo.carePlanNotes.Note;
import com.evnorio.wombhealth.interfaces.DialogClickListener;
import com.evnorio.wombhealth.mainContracts.CarePlanNotesDetailContract;
import com.evnorio.wombhealth.mainContracts.presenters.CarePlanNotesDetailPresenter;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.WombApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class CarePlanNoteDetailPageActivity extends BaseActivity implements View.OnClickListener, CarePlanNotesDetailContract.View {

    /**
     * Null when the JSON extra is missing or does not parse, which selects the notification branch
     * in getExtrasFromIntentAndSetData.
     */
    private Note noteObj;
    private ImageView personImage, back;
    private TextView   personNameTV, noteTextTV, subjectTV, timeTV;

    private LinearLayout btnCarePlanAttachment;
    private RelativeLayout carePlanDetailActivityView;
    private ProgressBar  indicatorFileAttachment;
    private TextView     attachmentBtnTv;

    //presenters
    private CarePlanNotesDetailPresenter presenter;

    /**
     * Set by the notification branch and by onNewIntent. It decides where onClick reads the
     * attachment id from and makes back presses go through navigateUp.
     */
    private boolean isFromNotificationFlow = false;
    private boolean isUnauthorizedCaseOccur = false;
    /**
     * Reassigned on every attachment tap, from the notification extra or from noteObj depending on
     * isFromNotificationFlow.
     */
    private String  attachmentId;
    /**
     * Last downloaded image attachment. While it is non-null and savedFileName is null, taps
     * reopen it without a new download.
     */
    private Bitmap  bmp;
    /**
     * savedFileName is recorded as soon as file bytes arrive, before encryption finishes, and
     * reset to null if encryption fails or a new intent arrives.
     */
    private String  savedFileName, attachmentFromNotification;
    /**
     * True from the moment the chooser is launched until the next onResume. While it is true,
     * OPEN_DOCUMENT messages are dropped.
     */
    private boolean isFileChooserOpen;

    /**
     * Message codes for mFileDocumentHandler. The four values must stay distinct because
     * handleMessage tells them apart only by msg.what.
     */
    private final int START_FILE_ENCRYPTION    = 0;
    private final int FILE_ENCRYPTED_SUCCESSFULLY = 1;
    private final int START_FILE_DECRYPTION   = 2;
    private final int OPEN_DOCUMENT = 3;
    /**
     * True while the back-press download dialog is up. The image and document paths check it so
     * they dismiss that dialog before showing their result.
     */
    private boolean isCustomDialogShown = false;

    /**
     * Holds the most recent dialog from showCustomDialog, which hideCustomDialog dismisses.
     * hideCustomDialog therefore needs showCustomDialog to have run first.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_care_plan_note_detail_page);

        // The views must be bound before getExtrasFromIntentAndSetData writes into them, and the
        // presenter must exist before any click reaches onClick.
        initViews();

        initObjects();

        getExtrasFromIntentAndSetData();
        
        setClickListeners();

    }

    private void initViews(){
        personImage = findViewById(R.id.person_image);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        personNameTV = findViewById(R.id.person_name_tv);
        subjectTV = findViewById(R.id.subject_tv);
        timeTV = findViewById(R.id.time_tv);
        noteTextTV = findViewById(R.id.note_text_tv);

        btnCarePlanAttachment = findViewById(R.id.container_care_plan_attachment);
        carePlanDetailActivityView = findViewById(R.id.carePlanDetailActivityView);
        indicatorFileAttachment = findViewById(R.id.file_attachment_indicator);
        attachmentBtnTv = findViewById(R.id.tvShowAttachment);
    }

    private void initObjects(){
        presenter = new CarePlanNotesDetailPresenter(this,this);
    }

    /**
     * Fills the screen from the current intent. It reads getIntent(), so onNewIntent calls
     * setIntent before calling it again.
     */
    private void getExtrasFromIntentAndSetData(){
        String notesStringObj = getIntent().getStringExtra("care_plan_note_obj_string");

        Gson gson = new Gson();
        // Gson returns null for a null JSON string, so an intent without this extra falls through
        // to the separate-extras branch below.
        noteObj = gson.fromJson(notesStringObj, Note.class);

        if(noteObj != null){
            if(noteObj.getAttachment() == null){
                hideCarePlanAttachmentButton();
            }else {
                displayCarePlanAttachmentButton();
            }
            // The name is set only when the author has a person with a non-empty name. An author
            // of kind "Admin" shows the fixed label "Womb" instead of that name.
            if(noteObj.getAuthor() != null && noteObj.getAuthor().getPerson() != null && noteObj.getAuthor().getPerson().getName().length() > 0){
                if(noteObj.getAuthor().getKind().equals("Admin")){
                    personNameTV.setText("Womb");
                }else {
                    personNameTV.setText(noteObj.getAuthor().getPerson().getName());
                }
            }
            if(noteObj.getSubject() != null && noteObj.getSubject().length() > 0){
                subjectTV.setText(noteObj.getSubject());
            }
            if(noteObj.getAuthor() != null && noteObj.getAuthor().getKind() != null && noteObj.getAuthor().getKind().length() > 0){
                if(noteObj.getAuthor().getKind().equals("Admin")){
                    WombApplication.getPicassoClient(this).load(R.mipmap.womb_app_icon).placeholder(R.mipmap.womb_app_icon).into(personImage);
                }else {
                    if(noteObj.getAuthor().getPerson() != null){
                        if(noteObj.getAuthor().getPerson().getPicture() != null && noteObj.getAuthor().getPerson().getPicture().length() > 0){
                            // A picture value containing "http" is loaded as a full URL. Any other
                            // value is appended to the photos endpoint, so "abc.jpg" becomes the
                            // endpoint string followed by "abc.jpg".
                            if (noteObj.getAuthor().getPerson().getPicture().contains("http")) {
                                WombApplication.getPicassoClient(this).load(noteObj.getAuthor().getPerson().getPicture()).placeholder(R.drawable.womb_profile_image_circle).into(personImage);
                            } else {
                                WombApplication.getPicassoClient(this).load(getString(R.string.api_endpoint_photos_url) + noteObj.getAuthor().getPerson().getPicture()).placeholder(R.drawable.womb_profile_image_circle).fit().into(personImage);
                            }
                        }else {
                            // A non-admin author with an empty picture gets the default circle
                            // image. A non-admin author with no person loads nothing and keeps the
                            // layout's image.
                            WombApplication.getPicassoClient(this).load(R.drawable.womb_profile_image_circle).placeholder(R.drawable.womb_profile_image_circle).into(personImage);
                        }
                    }
                }

            }

            if(noteObj.getText() != null && noteObj.getText().length() > 0){
                noteTextTV.setText(noteObj.getText());
            }

            if(noteObj.getCreatedAt() != null && noteObj.getCreatedAt().length() > 0){
                timeTV.setText(WombApplication.printDifference(noteObj.getCreatedAt(), true));
            }

        }else {
            // Notification path: every field comes from its own string extra, and each one left
            // null or empty keeps the view's layout text.
            isFromNotificationFlow = true;
            String noteText = getIntent().getStringExtra("noteText");
            String noteSubject = getIntent().getStringExtra("noteSubject");
            String createdAt = getIntent().getStringExtra("createdAt");
            String authorKind = getIntent().getStringExtra("authorKind");
            String authorName = getIntent().getStringExtra("authorName");
            String authorPicture = getIntent().getStringExtra("authorPicture");
            attachmentFromNotification = getIntent().getStringExtra("attachment");

            // A null attachment extra leaves the button's visibility untouched. An empty string
            // hides the button, and any other value shows it.
            if(attachmentFromNotification != null){
                if(attachmentFromNotification.equals("")){
                    hideCarePlanAttachmentButton();
                }else {
                    displayCarePlanAttachmentButton();
                }
            }

            if(authorKind != null && authorName!= null){
                if(authorKind.equals("Admin")){
                    personNameTV.setText("Womb");
                }else {
                    personNameTV.setText(authorName);
                }
            }
            if(noteSubject != null && noteSubject.length() > 0){
                subjectTV.setText(noteSubject);
            }

            if(authorKind != null && authorKind.length() > 0){
                if(authorKind.equals("Admin")){
                    WombApplication.getPicassoClient(this).load(R.mipmap.womb_app_icon).placeholder(R.mipmap.womb_app_icon).into(personImage);
                }else {
                    if(authorPicture != null && authorPicture.length() > 0 ){
                        // Unlike the JSON path, the picture here is always prefixed with the
                        // photos endpoint, with no "http" check.
                        WombApplication.getPicassoClient(this).load(getString(R.string.api_endpoint_photos_url) +authorPicture).placeholder(R.drawable.womb_profile_image_circle).into(personImage);
                    }else {
                        WombApplication.getPicassoClient(this).load(R.drawable.womb_profile_image_circle).placeholder(R.drawable.womb_profile_image_circle).into(personImage);
                    }

                }

            }

            if(noteText != null && noteText.length() > 0){
                noteTextTV.setText(noteText);
            }

            if(createdAt != null && createdAt.length() > 0){
                timeTV.setText(WombApplication.printDifference(createdAt, true));
            }
        }

    }

    private void setClickListeners(){
        btnCarePlanAttachment.setOnClickListener(this);
    }

    /**
     * While a download is running, back asks for confirmation instead of leaving. "Yes" cancels
     * the call and leaves through the plain superclass back behaviour, even in the notification
     * flow. "No" only clears the flag and lets the download continue.
     */
    @Override
    public void onBackPressed(){
        if(presenter.isAttachmenDownloadCallInProgress()){
            isCustomDialogShown = true;
            showCustomDialog(getString(R.string.file_attachment_download_choice),"",getString(R.string.cancel_attachment_upload),getString(R.string.continue_attachment_upload), new DialogClickListener.TwoButtonDialogClickListener() {
                @Override
                public void yesClicked() {
                    presenter.cancelCall();
                    CarePlanNoteDetailPageActivity.super.onBackPressed();
                }

                @Override
                public void noClicked() {
                    isCustomDialogShown = false;
                }
            });
        }else {
            if(isFromNotificationFlow){
                navigateUp();
            }else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Returns to the declared parent activity and marks the intent with
     * notificationCarePlanBackFlow so the parent can tell where it came from. When this screen is
     * the task root or the parent must be recreated, as after opening from a notification with no
     * back stack, the parent stack is rebuilt instead of simply navigating up.
     */
    public void navigateUp(){
        Intent upIntent = NavUtils.getParentActivityIntent(this);
        upIntent.putExtra("notificationCarePlanBackFlow",true);
        setResult(RESULT_OK,upIntent);
        if (NavUtils.shouldUpRecreateTask(this, upIntent) || isTaskRoot()) {
            TaskStackBuilder.create(this)
                    .addNextIntentWithParentStack(upIntent)
                    .startActivities();
        } else {
            NavUtils.navigateUpTo(this, upIntent);
        }
    }

    /**
     * A new note delivered to this same instance. The cached file name and bitmap are cleared so a
     * tap cannot reopen the previous note's attachment, and the button label is reset before the
     * new extras are read.
     */
    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);

        isFromNotificationFlow = true;
        savedFileName = null;
        bmp = null;
        setShowAttachmentBtnText(getString(R.string.care_plan_attachment_text));
        // Must come before getExtrasFromIntentAndSetData, which reads getIntent().
        setIntent(intent);
        getExtrasFromIntentAndSetData();

    }

    @Override
    protected void onResume() {
        // Coming back from the chooser: clear the flag so documents can be opened again, and show
        // the attachment button again.
        if(isFileChooserOpen){
            isFileChooserOpen = false;
            displayCarePlanAttachmentButton();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back : onBackPressed(); break;
            case R.id.container_care_plan_attachment : {
                if(isFromNotificationFlow){
                    attachmentId = attachmentFromNotification;
                }else {
                    attachmentId = noteObj.getAttachment();
                }
                // A saved file takes priority over a cached bitmap. If the presenter reports that
                // the saved file no longer exists, the tap does nothing.
                if(savedFileName != null){
                    if(presenter.doesFileExist(savedFileName, attachmentId)){
                        // The stored encrypted file sits in the external cache dir under the name
                        // the presenter derives from the saved name and the attachment id.
                        File file = new File(getExternalCacheDir(), presenter.getFinalFileName(savedFileName, attachmentId));
                        String path = file.getAbsolutePath();
                        openFileDocument(path);
                    }
                }else if(bmp != null){
                    showImageAttachment(bmp);
                }else {
                    // No cached result, so download it. The presenter answers through
                    // showImageAttachment or encryptAndSaveFileDataBytes.
                    presenter.getAttachment(attachmentId);
                }
            } break;

        }
    }

    @Override
    public void hideCarePlanAttachmentButton() {
        btnCarePlanAttachment.setVisibility(View.GONE);
    }

    @Override
    public void displayCarePlanAttachmentButton() {
        btnCarePlanAttachment.setVisibility(View.VISIBLE);
    }

    @Override
    public void getAttachmentCallFailed(String message) {
        displayApiErrorSnackBar(message);
    }

    @Override
    public void displayNoInternetSnackBar() {
        NetworkReachability.showInternetSnackBar(carePlanDetailActivityView, this);
    }

    @Override
    public void displayApiErrorSnackBar(String message) {
        WombApplication.showErrorSnackBar(carePlanDetailActivityView, message);
    }

    @Override
    public void displayIndicatorFileAttachment() {
        indicatorFileAttachment.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideIndicatorFileAttachment() {
        indicatorFileAttachment.setVisibility(View.GONE);
    }

    @Override
    public void getAttachmentCallUnauthorizedDialog(String message) {
        displayUnauthorizedDialog();
    }

    @Override
    public void setShowAttachmentBtnText(String text) {
        attachmentBtnTv.setText(text);
    }

    /**
     * Caches the bitmap for later taps and closes the back-press dialog if it is showing. The back
     * arrow and the attachment button are hidden while the full-screen image is shown, and the
     * dismiss listener restores both.
     */
    @Override
    public void showImageAttachment(Bitmap bmp) {

        back.setVisibility(View.INVISIBLE);
        this.bmp = bmp;
        if(isCustomDialogShown){
            isCustomDialogShown = false;
            hideCustomDialog();
        }
        hideCarePlanAttachmentButton();
        // Full-screen, title-less theme with a transparent window so the image fills the screen.
        final Dialog dialogImageView = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialogImageView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogImageView.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialogImageView.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                displayCarePlanAttachmentButton();
                back.setVisibility(View.VISIBLE);
            }
        });

        ImageView imgView = new ImageView(this);
        imgView.setImageBitmap(this.bmp);

        dialogImageView.addContentView(imgView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        dialogImageView.show();
    }

    /**
     * Records the file name at once, so the next tap takes the saved-file branch in onClick. The
     * bytes are turned into a JSON string so they fit in a Bundle, and the handler then starts the
     * encryption worker thread.
     */
    @Override
    public void encryptAndSaveFileDataBytes(byte[] fileDataByte, String attachmentId, String fileName) {

        this.savedFileName = fileName;

        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("fileDataBytes",new Gson().toJson(fileDataByte));
        bundle.putString("attachmentId",attachmentId);
        bundle.putString("fileName",fileName);
        message.setData(bundle);
        message.what             = START_FILE_ENCRYPTION ;
        mFileDocumentHandler.sendMessage(message);
    }

    /**
     * Created during field setup, so it runs on the thread that builds the activity. The steps
     * chain as START_FILE_ENCRYPTION, then FILE_ENCRYPTED_SUCCESSFULLY, then
     * START_FILE_DECRYPTION, then OPEN_DOCUMENT, with the two crypto steps running on new threads.
     * Every message is reported as handled.
     */
    Handler mFileDocumentHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == START_FILE_ENCRYPTION){
                Bundle bundle = msg.getData();
                new Thread(new FileEncryptionRunnable(bundle.getString("fileDataBytes"), bundle.getString("fileName"), bundle.getString("attachmentId"))).start();
            }else if(msg.what == FILE_ENCRYPTED_SUCCESSFULLY){
                Bundle bundle = msg.getData();
                // Goes through openFileDocument so that a decrypted temporary copy is opened, not
                // the encrypted file.
                openFileDocument(bundle.getString("path"));
            }else if(msg.what == START_FILE_DECRYPTION){
                Bundle bundle = msg.getData();
                new Thread(new FileDecryptionRunnable(bundle.getString("path"))).start();
            }else if(msg.what == OPEN_DOCUMENT){
                if(!isFileChooserOpen){
                    Bundle bundle = msg.getData();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The chosen app needs read permission to open the FileProvider URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(Uri.parse(bundle.getString("uri")), bundle.getString("extension"));
                    Intent newIntent = Intent.createChooser(intent, "Open Document Using:");
                    try {
                        if(isCustomDialogShown){
                            isCustomDialogShown = false;
                            hideCustomDialog();
                        }
                        startActivity(newIntent);
                        isFileChooserOpen = true;
                    } catch (android.content.ActivityNotFoundException e) {
                        if(isCustomDialogShown){
                            isCustomDialogShown = false;
                            hideCustomDialog();
                        }
                        isFileChooserOpen = false;
                        displayApiErrorSnackBar("No applications found to open this document.");
                    }
                }
            }
            return true;
        }
    });

    /**
     * Decodes the JSON string back into a byte[] and encrypts it to a file. Each checked crypto or
     * IO exception is printed and leaves file null, which takes the early return below.
     */
    class FileEncryptionRunnable implements Runnable {
        private String fileDataBytes;
        private String fileName;
        private String attachmentId;
        public FileEncryptionRunnable(String fileDataBytes, String fileName, String attachmentId){
            this.fileName = fileName;
            this.fileDataBytes = fileDataBytes;
            this.attachmentId = attachmentId;
        }
        @Override
        public void run() {

            File file = null;
            try {
                byte[] fileDataBytesFinal = new Gson().fromJson(fileDataBytes, new TypeToken<byte[]>() {}.getType());
                file = FileEncryptionUtility.encryptFile(CarePlanNoteDetailPageActivity.this.getApplicationContext(), fileDataBytesFinal,fileName,attachmentId);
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

            // Encryption failed: nothing to open, and a later tap downloads the file again.
            if (file == null) {
                savedFileName = null;
                return;
            }
            // On success the encrypted file's path goes back to the handler, which moves on to
            // decryption.
            String path = file.getAbsolutePath();

            Message message = Message.obtain();
            message.what = FILE_ENCRYPTED_SUCCESSFULLY;
            Bundle bundle = new Bundle();
            bundle.putString("path",path);
            bundle.putString("attachmentId",attachmentId);
            message.setData(bundle);
            mFileDocumentHandler.sendMessage(message);
        }
    }

    /**
     * path names the stored encrypted file. Decryption runs on a new thread started by the
     * handler.
     */
    @Override
    public void openFileDocument(String path) {
        Message message = Message.obtain();
        message.what = START_FILE_DECRYPTION;
        Bundle bundle = new Bundle();
        bundle.putString("path",path);
        message.setData(bundle);
        mFileDocumentHandler.sendMessage(message);
    }

    /**
     * Has the presenter decrypt the stored file into a temporary file and exposes that file
     * through the FileProvider. The MIME type comes from the text after the last dot of the stored
     * path, so "report.pdf" gives "pdf". With no dot, lastIndexOf returns -1 and the whole path is
     * used.
     */
    class FileDecryptionRunnable implements Runnable {
        private String filePath;
        public FileDecryptionRunnable(String filePath){
            this.filePath = filePath;
        }
        @Override
        public void run() {
            File file = new File(filePath);
            File decodedFile = presenter.decodeAndCreateTemporaryFile(file);
            // The authority string built here must match the provider authority declared for the
            // app, or getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".my.package.name.provider", decodedFile);
            String type = filePath.substring(filePath.lastIndexOf(".") + 1);
            String extension = WombApplication.getMimeTypeByFileExtension(type);

            Message message = new Message();
            message.what = OPEN_DOCUMENT;
            Bundle bundle = new Bundle();
            bundle.putString("uri", uri.toString());
            bundle.putString("extension",extension);
            message.setData(bundle);
            mFileDocumentHandler.sendMessage(message);
        }
    }

    /**
     * Builds a two-button dialog that cannot be dismissed by tapping outside it. The title and
     * description are shown only when non-empty. Each button runs its listener callback first and
     * then dismisses the dialog.
     */
    public void showCustomDialog(String title, String description, String yesButtonText, String noButtonText, final DialogClickListener.TwoButtonDialogClickListener listener) {

        dialog = new Dialog(this);

        dialog.setContentView(R.layout.custom_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        final Button yesBtn = (Button) dialog.findViewById(R.id.yes_btn);
        final Button noBtn = (Button) dialog.findViewById(R.id.no_btn);

        yesBtn.setText(yesButtonText);
        noBtn.setText(noButtonText);

        TextView titleTv = dialog.findViewById(R.id.title_tv);
        TextView descriptionTv = dialog.findViewById(R.id.description_tv);

        if(title != null && title.length() > 0){
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        }

        if(description != null && description.length() > 0){
            descriptionTv.setVisibility(View.VISIBLE);
            descriptionTv.setText(description);
        }

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.yesClicked();
                dialog.dismiss();
            }
        });

        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.noClicked();
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Dismisses the last dialog built by showCustomDialog. Callers guard the call with
     * isCustomDialogShown so it never runs before that dialog exists.
     */
    public void hideCustomDialog(){
        dialog.dismiss();
    }

}
