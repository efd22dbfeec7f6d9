/*
 * Shows a chat group's name, picture and member list, lets the group admin rename the group,
 * replace its picture and swipe members out, and hands each network call to GroupInfoPresenter.
 * onCreate wires the views, reads the group data from the launching intent, and then enables
 * swipe-to-remove only when the screen is not view-only. A new picture goes through camera or
 * gallery, then the crop screen, and only its cropped file path is kept for upload. When a call
 * gets a 401, a flag records which call it was, and onResume retries that call once the user comes
 * back from login. Results go out as local broadcasts and as an activity result, and each success
 * path finishes the screen.
 */
package com.evnorio.wombhealth.ui.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.chat.Participant;
import com.evnorio.wombhealth.data.pojo.group.RemoveParticipantResponse;
import com.evnorio.wombhealth.data.pojo.group.UpdateGroupResponse;
import com.evnorio.wombhealth.interfaces.GetBuilderClick;
import com.evnorio.wombhealth.mainContracts.GroupInfoContract;
import com.evnorio.wombhealth.mainContracts.presenters.GroupInfoPresenter;
import com.evnorio.wombhealth.ui.adapters.GroupMembersAdapter;
import com.evnorio.wombhealth.utils.ItemOffsetDecoration;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.SessionManager;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppConst;
import com.evnorio.wombhealth.utils.constants.AppNumerics;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import evnorio.simplecropimagelib.CropImage;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GroupInfoActivity extends BaseActivity implements View.OnClickListener,
        GroupInfoContract.View {

    private LinearLayout backBtn, addParticipantBtn;
    private Button updateBtn;
    private EditText groupNameET;
    private ImageView groupImage;
    private TextView groupNameErrorTV;
    private RecyclerView mRecycler;
    private GroupMembersAdapter adapter;
    private List<Participant> memberList;
    private RelativeLayout loadingIndicator, activityView;
    private SessionManager sessionManager;
    private GroupInfoPresenter presenter;
    /**
     * The participant most recently swiped away, and its adapter position. Undo and failure paths
     * use these to put the row back, and the 401 retry uses them to repeat the removal.
     */
    private Participant archiveCard;
    private int archivedPosition;
    /**
     * isViewOnly comes from the intent and hides every editing control. isItemRestored is set by
     * the snackbar's Undo action and read once when that snackbar is dismissed.
     */
    private boolean isViewOnly, isItemRestored;
    /**
     * Person id of the group admin. The swipe callback compares it to each row and to the
     * signed-in user.
     */
    private String groupAdminId;
    /**
     * Each of these flags marks which call was cut off by a 401, so onResume knows which one to
     * retry after the login round trip. At most one of them is acted on per resume.
     */
    private boolean isUnauthorizedOccurDuringUpload = false;
    private boolean isUnauthorizedOccurDuringUpdate = false;
    private boolean isMovedToLoginActivity = false;
    private boolean isParticipantRemove401Occur = false;

    /**
     * Closes this screen when another part of the app sends the finish-group-info local broadcast.
     * It is registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver mFinishActivityBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * The setup order matters. Views must exist before listeners are attached, and the presenter
     * must exist before getExtrasFromIntent hands it the conversation id. memberList must hold the
     * parsed intent list before initAdapter passes it to the adapter.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info);

        initViews();
        setClickListeners();
        addTextChangeListener();
        initObjects();
        getExtrasFromIntent();
        initRecycler();
        initAdapter();
        // The swipe handler is never attached in view-only mode, so no row can be swiped there.
        if (!isViewOnly) initSwipe();

        LocalBroadcastManager.getInstance(this).registerReceiver(mFinishActivityBroadcastReceiver,
                new IntentFilter(String.valueOf(AppNumerics.FINISH_GROUP_INFO_ACTIVITY_BROADCAST_CODE)));
        /*
         * Finish GroupInfoActivity Broadcast Receiver for finishing this Activity
         */
    }

    private void initViews() {
        backBtn = findViewById(R.id.iv_back);
        addParticipantBtn = findViewById(R.id.add_participant);
        updateBtn = findViewById(R.id.update_btn);
        groupNameET = findViewById(R.id.group_name_et);
        groupImage = findViewById(R.id.group_image);
        groupNameErrorTV = findViewById(R.id.group_name_error_tv);
        mRecycler = findViewById(R.id.group_members_recycler);
        loadingIndicator = findViewById(R.id.loading_indicator);
        activityView = findViewById(R.id.activity_view);
    }

    private void setClickListeners() {
        backBtn.setOnClickListener(this);
        groupImage.setOnClickListener(this);
        updateBtn.setOnClickListener(this);
        addParticipantBtn.setOnClickListener(this);
    }

    private void initObjects() {
        memberList = new ArrayList<>();
        presenter = new GroupInfoPresenter(this, this);
        sessionManager = new SessionManager(this);
    }

    private void addTextChangeListener() {
        groupNameET.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Any edit to the name clears the "name required" error left by a rejected update
                // tap.
                groupNameErrorTV.setText("");
            }
        });
    }

    /**
     * Reads everything the caller passed. participants_list_str must be a JSON array of
     * Participant. The empty list created just before is replaced by Gson's result, which is null
     * if the extra is absent.
     */
    private void getExtrasFromIntent() {
        isViewOnly = getIntent().getBooleanExtra("isViewOnly", false);
        memberList = new ArrayList<>();
        memberList = new Gson().fromJson(getIntent().getStringExtra("participants_list_str"),
                new TypeToken<List<Participant>>() {
        }.getType());

        String groupName = getIntent().getStringExtra("group_name");
        String groupPicture = getIntent().getStringExtra("group_picture");
        groupAdminId = getIntent().getStringExtra("groupAdminId");

        if (groupName != null) {
            groupNameET.setText(groupName);
            if (isViewOnly) groupNameET.setEnabled(false);
            else {
                groupNameET.setEnabled(true);
                groupNameET.setSelection(groupNameET.getText().length());
            }
        }
        if (groupPicture != null) {
            // A stored file name with no "http" in it is taken as relative and prefixed with the
            // photo endpoint, so "abc.jpg" loads from that endpoint plus "abc.jpg". Full URLs load
            // as given.
            if (!groupPicture.contains("http")) {
                WombApplication.getPicassoClient(this).load(getString(R.string.api_endpoint_photos_url) + groupPicture)
                        .centerCrop().fit().into(groupImage);
            } else {
                WombApplication.getPicassoClient(this).load(groupPicture)
                        .centerCrop().fit().into(groupImage);
            }
        }
        // The presenter keeps the conversation id for its calls. It is also read back when
        // starting the add-participant flow and when building broadcasts.
        presenter.setConversationId(getIntent().getStringExtra("conversationId"));
        if (isViewOnly) {
            updateBtn.setVisibility(View.GONE);
            addParticipantBtn.setVisibility(View.GONE);
            // Disabling the image view blocks its click listener, so the camera/gallery dialog
            // cannot open in view-only mode.
            groupImage.setEnabled(false);
        } else {
            updateBtn.setVisibility(View.VISIBLE);
            addParticipantBtn.setVisibility(View.VISIBLE);
        }
    }

    private void initRecycler() {
        mRecycler.setHasFixedSize(true);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.addItemDecoration(new ItemOffsetDecoration(30, 1));
    }

    /**
     * The adapter gets a weak reference to this activity so it does not hold the screen alive.
     * Swipe code reads rows from memberList by adapter position.
     */
    private void initAdapter() {
        adapter = new GroupMembersAdapter(new WeakReference<Context>(this),
                memberList, WombApplication.getPicassoClient(this));
        mRecycler.setAdapter(adapter);
    }

    /**
     * The global flag is set once the user has gone through the 401 dialog to login. Clearing it
     * first keeps a later resume from retrying again. The pending call is then re-run if a network
     * is available; otherwise an error is shown, and for a removal the swiped row is put back.
     */
    @Override
    protected void onResume() {
        // Updating global boolean flag for movement to LoginActivity and Unauthorized dialog shown/not
        if (AppConst.IS_MOVED_TO_LOGIN_FROM_401_DIALOG) {
            AppConst.IS_MOVED_TO_LOGIN_FROM_401_DIALOG = false;
            if (isUnauthorizedOccurDuringUpload) {
                isUnauthorizedOccurDuringUpload = false;
                if (NetworkReachability.isNetworkAvailable(this))
                    presenter.uploadGroupImage(imagePath);
                else displayApiErrorSnackBar("Image uploading failed due to no internet connectivity!");
            } else if (isUnauthorizedOccurDuringUpdate) {
                isUnauthorizedOccurDuringUpdate = false;
                if (NetworkReachability.isNetworkAvailable(this))
                    presenter.updateGroupDetails();
                else
                    displayApiErrorSnackBar("Image uploading failed due to no internet connectivity!");
            } else if (isParticipantRemove401Occur) {
                isParticipantRemove401Occur = false;
                if (NetworkReachability.isNetworkAvailable(this))
                    presenter.removeParticipant(archiveCard);
                else {
                    displayNoInternetSnackBar();
                    adapter.restoreItem(archivedPosition, archiveCard);
                }
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mFinishActivityBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                WombApplication.hideSoftKeyboard(this);
                onBackPressed();
                break;
            // The add-participant screen gets the participant JSON this activity was opened with,
            // not the current memberList, plus the conversation id.
            case R.id.add_participant:
                Intent intent = new Intent(this, PreGroupCreateActivity.class);
                intent.putExtra("isForAddParticipantFlow", true);
                intent.putExtra("participants_list_str", getIntent().getStringExtra("participants_list_str"));
                intent.putExtra("conversationId", presenter.getConversationId());
                startActivity(intent);
                break;
            case R.id.group_image:
                showImageAlertDialog();
                break;
            case R.id.update_btn:
                // All whitespace is stripped only for the check. "   " becomes empty and shows the
                // error, while " a b " passes and is sent unstripped.
                if (!groupNameET.getText().toString().replaceAll("\\s+", "").isEmpty() &&
                        groupNameET.getText().toString().replaceAll("\\s+", "").length() > 0) {
                    WombApplication.hideSoftKeyboard(this);
                    presenter.setGroupUpdateBodyParam(getString(R.string.key_name),
                            groupNameET.getText().toString());
                    // When a cropped picture is waiting, the upload call is made instead of
                    // calling updateGroupDetails directly.
                    if (imagePath != null) presenter.uploadGroupImage(imagePath);
                    else presenter.updateGroupDetails();
                } else {
                    groupNameErrorTV.setText(getString(R.string.group_name_error));
                }
        }
    }

    @Override
    public void displayLoadingIndicator() {
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingIndicator() {
        loadingIndicator.setVisibility(View.GONE);
    }

    @Override
    public void displayApiErrorSnackBar(String errorMessage) {
        WombApplication.showErrorSnackBar(activityView, errorMessage);
    }

    @Override
    public void displayNoInternetSnackBar() {
        NetworkReachability.showInternetSnackBar(activityView, this);
    }

    /**
     * The presenter reports which call hit the 401. true marks the image upload and false marks
     * the details update, so onResume retries the matching call.
     */
    @Override
    public void displayBaseUnAuthorizedDialog(boolean isUploadGroupImageAPICall) {
        if (isUploadGroupImageAPICall) isUnauthorizedOccurDuringUpload = true;
        else isUnauthorizedOccurDuringUpdate = true;
        displayUnauthorizedDialog();
    }

    /**
     * Marks the pending removal for retry. archiveCard and archivedPosition still hold the swiped
     * participant the retry needs.
     */
    @Override
    public void displayRemoveParticipantUnAuthorizedDialog() {
        isParticipantRemove401Occur = true;
        displayUnauthorizedDialog();
    }

    @Override
    public void navigateBack(UpdateGroupResponse response) {
        // send broadcast receiver to update intent data in view chat activity
        Intent intent = new Intent(String.valueOf(AppNumerics.UPDATE_GROUP_DETAILS_ON_CONVERSATION_LISTING_BROADCAST_CODE));
        // Screens listening for group updates get the new name, picture and conversation id by
        // local broadcast, while the caller also gets the full response as the activity result.
        intent.putExtra("group_name", response.getName());
        intent.putExtra("group_picture", response.getPicture());
        intent.putExtra("conversationId", presenter.getConversationId());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        // The whole UpdateGroupResponse is sent back as JSON under group_update_response_string
        // with RESULT_OK, and then the screen closes with the exit transition.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("group_update_response_string", new Gson().toJson(response,
                new TypeToken<UpdateGroupResponse>(){}.getType()));
        setResult(RESULT_OK, resultIntent);
        finish();
        overridePendingTransitionExit();
    }

    @Override
    public boolean isLoadingIndicatorVisible() {
        return loadingIndicator.getVisibility() == View.VISIBLE;
    }

    /**
     * A successful removal is broadcast as JSON so other screens can drop the member, and this
     * screen then closes.
     */
    @Override
    public void participantRemovedSuccessfully(RemoveParticipantResponse response) {
        Intent intent = new Intent(String.valueOf(AppNumerics.GROUP_PARTICIPANT_REMOVED_BROADCAST_CODE));
        String removeParticipantResponseString = new Gson().toJson(response,
                new TypeToken<RemoveParticipantResponse>() {
                }.getType());
        intent.putExtra("groupParticipantRemovedResponseString", removeParticipantResponseString);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
        overridePendingTransitionExit();
    }

    /**
     * The removal call failed, so the row taken out on swipe goes back at its old position.
     */
    @Override
    public void removeParticipantCallFailure() {
        adapter.restoreItem(archivedPosition, archiveCard);
    }

    /*
     *
     * Show Image from Camera or Gallery Options
     */

    private File imageFile;
    /**
     * Path of the cropped picture waiting to be uploaded. It stays null until a crop returns a
     * path, and the update button uses it to choose upload over a plain update.
     */
    private String imagePath;

    //Show simple alert
    private void showImageAlertDialog() {
        // Dialog items are indexed camera 0, gallery 1, cancel 2. Only the first two act; cancel
        // and the two buttons do nothing.
        String title = "Set Image From";
        String[] modes = {getString(R.string.camera), getString(R.string.gallery), getString(R.string.cancel)};
        showAlert(modes, title, new GetBuilderClick() {
            @Override
            public void onPositiveButtonClick() {

            }

            @Override
            public void onNegativeButtonClick() {

            }

            @Override
            public void onItemSelected(int pos, String itemName) {
                if (pos == 0) {
                    getImageFromCamera();
                } else if (pos == 1) {
                    getImageFromGallery();
                }
            }
        });
    }

    /**
     * The camera needs both camera and storage permission. If either is missing, both are
     * requested together and the capture waits for onRequestPermissionsResult.
     */
    private void getImageFromCamera() {
        boolean isCameraPermissionGranted = isPermissionGranted(Manifest.permission.CAMERA);
        boolean isStoragePermissionGranted = isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!isCameraPermissionGranted || !isStoragePermissionGranted) {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, AppConst.REQUEST_CAMERA_PERMISSION);
        } else startCameraActivity();
    }

    private void getImageFromGallery() {
        boolean isStoragePermissionGranted = isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!isStoragePermissionGranted) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, AppConst.REQUEST_GALLERY_PERMISSION);
        } else startGalleryActivity();
    }

    /**
     * The camera app writes the full photo into imageFile through a FileProvider URI, not into the
     * result intent. The field is kept so onActivityResult can pass its path to the cropper.
     */
    private void startCameraActivity() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Create the File where the photo should go
        String path1 = AppConst.DIR_IMAGES;
        // The parent folder is created first so createNewFile can succeed. An IOException here is
        // only printed, and the intent is still sent.
        imageFile = new File(path1);
        imageFile.getParentFile().mkdir();

        try {
            imageFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The authority string must equal the one declared for the FileProvider, or getUriForFile
        // throws. The read-grant flag lets the camera app reach the URI.
        Uri uri = FileProvider.getUriForFile(this,
                getPackageName() + ".my.package.name.provider", imageFile);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(takePictureIntent, AppConst.MY_REQUEST_IMAGE_CAPTURE);
    }

    private void startGalleryActivity() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        galleryIntent.setType("image/*");
        startActivityForResult(Intent.createChooser(galleryIntent, getString(R.string.select_image)),
                AppConst.MY_REQUEST_FROM_GALLERY);
    }

    /**
     * Opens the crop screen on the given file with a 2:1 aspect ratio. It writes the cropped image
     * to the app's temp image file and returns that path under cropped-image-path.
     */
    private void cropImage(String cropImagePath) {
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", cropImagePath);
        intent.putExtra("cropped-image-path", WombApplication.getTempImageFile(this).getAbsolutePath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 1);
        startActivityForResult(intent, AppConst.REQUEST_CODE_CROP_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, so cancelling the camera, gallery or crop leaves
        // the current picture and imagePath unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == AppConst.MY_REQUEST_IMAGE_CAPTURE) {
                try {
                    // Capture results carry no data of their own. The photo is already in
                    // imageFile and goes straight to the cropper.
                    cropImage(imageFile.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == AppConst.MY_REQUEST_FROM_GALLERY) {
                try {
                    // The gallery returns a content URI. Its MediaStore DATA column gives a file
                    // path the cropper can open. The cursor is closed in finally, and any failure
                    // is printed so no crop starts.
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Uri selectedImage = data.getData();
                    Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                    try {
                        int columnIndex = c.getColumnIndexOrThrow(filePath[0]);
                        c.moveToFirst();
                        cropImage(c.getString(columnIndex));
                    } finally {
                        if (c != null) c.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == AppConst.REQUEST_CODE_CROP_IMAGE) {
                // A null path ends handling and leaves the old picture. Otherwise the cropped file
                // is decoded and shown as a preview, and upload waits for the update button.
                imagePath = data.getStringExtra("cropped-image-path");
                if (imagePath == null) {
                    return;
                }
                Bitmap myBitmap = BitmapFactory.decodeFile(imagePath);
                groupImage.setImageBitmap(myBitmap);

            }
        }
    }

    /**
     * Camera results come from two request codes, the direct request and the rationale retry, and
     * gallery results likewise come from two. Each pair is handled by the same branch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //Checking the request code of our request
        if (requestCode == AppConst.REQUEST_CAMERA_PERMISSION || requestCode == AppNumerics.STORAGE_AND_CAMERA_PERMISSION_REQUEST_CODE) {

            if (grantResults.length > 0) {
                // Both permissions must be granted to open the camera. Anything else leads to
                // either a rationale dialog or the settings dialog.
                boolean cameraPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                boolean writePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                if (cameraPermission && writePermission) {
                    startCameraActivity();
                } else {
                    // If Android would still show a rationale for either permission, the user only
                    // declined, so an explanation with a retry is shown. If it would show neither,
                    // the denial is permanent, and the user is sent to app settings.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) ||
                            shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        permissionRationaleDialog("Camera And Write External");
                    } else if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) &&
                            !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Permission denied permanently, point the user to the app settings
                        showAppPermissionSettingsDialog("Camera And Write External");
                    }
                }
            }
        }
        // Gallery access depends only on the storage permission in grantResults[0].
        if ((requestCode == AppConst.REQUEST_GALLERY_PERMISSION || requestCode == AppNumerics.STORAGE_PERMISSION_REQUEST_CODE) && grantResults.length > 0) {

            //If permission is granted
            boolean readPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;

            if (readPermission) {
                startGalleryActivity();
            } else {
                // Checking if user has denied this permission before or not
                // and request for write permission using a dialog
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissionRationaleDialog("Read External");
                } else if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showAppPermissionSettingsDialog("Read External");

                }
            }
        }
    }

    private void requestStorageAndCameraPermission() {
        // Request code 15 is handled in onRequestPermissionsResult like request code 1.
        requestPermissions(new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        }, 15);
    }

    /**
     * The label string picks both the message and what "yes" re-requests. "Camera And Write
     * External" asks for camera and storage again, and "Read External" asks only for storage.
     */
    private void permissionRationaleDialog(final String permission) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyAlertDialogStyle));
        builder.setCancelable(true);
        builder.setTitle("Permission necessary");
        if (permission.equals("Camera And Write External")) {
            builder.setMessage(getString(R.string.camera_permission));
        } else {
            builder.setMessage(getString(R.string.storage_permission));
        }
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (permission.equals("Camera And Write External")) {
                    requestStorageAndCameraPermission();
                } else if (permission.equals("Read External")) {
                    // Request code 16 is handled in onRequestPermissionsResult like request code 2.
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, AppNumerics.STORAGE_PERMISSION_REQUEST_CODE);

                }
            }
        });
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * For a permanently denied permission, the dialog opens this app's system details page so the
     * user can grant it by hand. Both labels open the same page and differ only in the text shown.
     */
    private void showAppPermissionSettingsDialog(final String permission) {
        String title = "";
        String message = "";
        if (permission.equals("Camera And Write External")) {
            title = "Camera & Storage Permission Required";
            message = "In order to access your camera app needs camera & storage permission.";
        } else if (permission.equals("Read External")) {
            title = "Storage Permission Required";
            message = "In order to access your gallery app needs read storage permission.";
        }
        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyAlertDialogStyle))
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (permission.equals("Camera And Write External")) {
                            Intent intent = new Intent();
                            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                            intent.setData(uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                            intent.setData(uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Only left swipes are enabled and dragging to reorder is refused. A swiped row is removed at
     * once, but the server call waits until the undo snackbar closes.
     */
    private void initSwipe() {
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback
                (0, ItemTouchHelper.LEFT) {
            @Override
            public int getSwipeDirs(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // A row that is being removed or rebound has no adapter position, so it gets no
                // swipe direction and memberList is not indexed with -1.
                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return 0;
                // The admin's own row can never be swiped. Each time ItemTouchHelper asks about
                // that row, a snackbar explains why.
                if (memberList.get(viewHolder.getAdapterPosition()).getPerson().getId().equals(groupAdminId)) {
                    displayApiErrorSnackBar(getString(R.string.admin_cannot_be_removed));
                    return 0;
                }
                // Only the signed-in admin may swipe other members. Everyone else gets 0, which
                // disables the swipe.
                if (sessionManager.getUserId().equals(groupAdminId))
                    return super.getSwipeDirs(recyclerView, viewHolder);
                else return 0;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onChildDraw(@NonNull Canvas c,
                                    @NonNull RecyclerView recyclerView,
                                    @NonNull RecyclerView.ViewHolder viewHolder,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {
                Paint paintBG = new Paint();
                Paint paintIcon = new Paint();
                Bitmap icon;
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

                    View itemView = viewHolder.itemView;
                    if (!(dX > 0)) {
                        paintBG.setColor(Color.RED);
                        paintIcon.setColor(getResources().getColor(R.color.colorAccent));
                        c.drawRect(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(),
                                itemView.getBottom(), paintBG);
                        icon = BitmapFactory.decodeResource(getResources(), R.drawable.baseline_remove_circle_white_36);
                        c.drawBitmap(icon, (float) itemView.getRight() - convertDpToPx(16) - icon.getWidth(),
                                (float) itemView.getTop() + ((float) itemView.getBottom() - (float) itemView.getTop() - (float) icon.getHeight()) / 2f,
                                paintIcon);
                    }

                    // The row fades as it slides, so alpha falls linearly with distance. On a 1080
                    // px wide row dragged to dX = -540, alpha is 1 - 540/1080 = 0.5.
                    final float alpha = 1.0f - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
                    viewHolder.itemView.setAlpha(alpha);
                    viewHolder.itemView.setTranslationX(dX);
                }
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();

                if (direction == ItemTouchHelper.LEFT) {
                    archivedPosition = position;
                    // The participant is read before removeItem, so the saved card is the one that
                    // was swiped. The card and position are kept for undo and retry.
                    archiveCard = memberList.get(position);
                    adapter.removeItem(position);
                    showDeleteSnackBar();
                }
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(mRecycler);
    }

    /**
     * Converts dp to pixels using the horizontal dpi against the 160 dpi baseline. With an xdpi of
     * 320, 16 dp becomes round(16 * 2) = 32 px, the icon's gap from the row's right edge.
     */
    private int convertDpToPx(int dp) {
        return Math.round(dp * (getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * The card and position are copied into locals so this snackbar acts on its own swipe even if
     * a later swipe overwrites the fields.
     */
    private void showDeleteSnackBar() {
        final Participant card = archiveCard;
        final int position = archivedPosition;
        // LENGTH_INDEFINITE is overridden by setDuration(1400) below, so the undo window is 1.4
        // seconds.
        Snackbar mSnackBar = Snackbar.make(activityView, getString(R.string.participant_removed),
                Snackbar.LENGTH_INDEFINITE).setAction("Undo", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isItemRestored = true;
                        adapter.restoreItem(position, card);
                    }
                });
        mSnackBar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                // Any dismissal without Undo, whether timeout or swipe-away, commits the removal.
                // Without a network the row is put back instead of being left removed only on
                // screen.
                if (!isItemRestored) {
                    if (NetworkReachability.isNetworkAvailable(GroupInfoActivity.this)) {
                        // The fields are reset to this snackbar's card, so
                        // removeParticipantCallFailure and the 401 retry act on the participant
                        // actually being removed.
                        archiveCard = card;
                        archivedPosition = position;
                        presenter.removeParticipant(card);
                    } else {
                        adapter.restoreItem(position, card);
                        displayNoInternetSnackBar();
                    }
                } else {
                    // Undo already restored the row, so the flag is only reset for the next swipe
                    // and no call is made.
                    isItemRestored = false;
                    super.onDismissed(transientBottomBar, event);
                }
            }
        });
        mSnackBar.setActionTextColor(ContextCompat.getColor(this, R.color.colorSecondaryDark));
        View snackView = mSnackBar.getView();
        snackView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        TextView textView = snackView.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(this, R.color.colorAlert));
        mSnackBar.setDuration(1400).show();
    }
}
