/*
 * Lets the user name a new group chat, optionally attach a cropped 2:1 image, and submit it with
 * the members chosen on the previous screen. onCreate wires views, listeners and the presenter,
 * decodes the member list from the launching intent as JSON, and shows it in a recycler. On
 * confirm, the name, a timestamp and a recipients array go to the presenter, which either uploads
 * the image or creates the group. The presenter reports back through the view methods below. Image
 * picking is a chain of activity results: camera or gallery, then the crop screen, whose output
 * path becomes imagePath.
 */
package com.evnorio.wombhealth.ui.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.group.CreateGroupResponse;
import com.evnorio.wombhealth.data.pojo.wombContacts.WombContactsResponse;
import com.evnorio.wombhealth.interfaces.GetBuilderClick;
import com.evnorio.wombhealth.mainContracts.GroupCreationContract;
import com.evnorio.wombhealth.mainContracts.presenters.GroupCreationPresenter;
import com.evnorio.wombhealth.ui.adapters.SelectedGroupMembersAdapter;
import com.evnorio.wombhealth.utils.ItemOffsetDecoration;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.SessionManager;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppConst;
import com.evnorio.wombhealth.utils.constants.AppNumerics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import evnorio.simplecropimagelib.CropImage;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GroupCreationActivity extends BaseActivity implements View.OnClickListener, GroupCreationContract.View {

    private RecyclerView mRecycler;

    /**
     * Starts as an empty list in initObjects and is replaced by the decoded intent extra; the
     * adapter shows this list and onClick builds the recipients array from it.
     */
    private List<WombContactsResponse> memberList;

    /**
     * Path of the cropped image, set only when the crop screen returns a path. While null,
     * confirming creates the group directly; once set, confirming and the onResume retry upload
     * this file instead.
     */
    private String imagePath;

    /**
     * Set by displayBaseUnAuthorizedDialog when an image upload is rejected as unauthorized;
     * onResume clears it and retries the upload.
     */
    private boolean isUnauthorizedOccurDuringUpload = false;

    /**
     * Set by displayBaseUnAuthorizedDialog when group creation is rejected as unauthorized;
     * onResume clears it and retries createGroup.
     */
    private boolean isUnauthorizedOccurDuringUpdate = false;

    private boolean isMovedToLoginActivity = false;

    private RelativeLayout activityView;
    private LinearLayout backBtn, confirmBtn;
    private RelativeLayout loadingIndicator;
    private TextView toolbarTitle, createTV, groupNameErrorTV;
    private ImageView groupImage, checkIcon;
    private EditText groupNameET;

    private SelectedGroupMembersAdapter adapter;

    private SessionManager sessionManager;
    private GroupCreationPresenter presenter;

    /**
     * File the camera app writes into. It is created in startCameraActivity before launch and read
     * back when the capture result arrives, because the camera result carries no path.
     */
    private File imageFile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_creation);
        initViews();
        setClickListeners();
        addTextChangeListener();
        // initObjects must come before getExtrasFromIntent, which overwrites memberList, and
        // initAdapter must come after both so the adapter receives the decoded list.
        initObjects();
        getExtrasFromIntent();
        initRecycler();
        initAdapter();
    }

    @Override
    protected void onResume() {
        // Retries only when an earlier call was rejected and the shared flag shows the user went
        // to login from the 401 dialog; otherwise the local flags stay set for a later resume.
        if (isUnauthorizedOccurDuringUpload || isUnauthorizedOccurDuringUpdate) {
            if (AppConst.IS_MOVED_TO_LOGIN_FROM_401_DIALOG) {
                // The shared flag is cleared at once, so one trip to the login screen triggers at
                // most one retry.
                AppConst.IS_MOVED_TO_LOGIN_FROM_401_DIALOG = false;
                // Upload is checked first; if both flags were set, only the upload is retried and
                // the update flag waits for another resume with the shared flag set.
                if (isUnauthorizedOccurDuringUpload) {
                    isUnauthorizedOccurDuringUpload = false;
                    if (NetworkReachability.isNetworkAvailable(this)) {
                        presenter.uploadGroupImage(imagePath);
                    } else {
                        displayApiErrorSnackBar("Image uploading failed due to no internet connectivity!");
                    }
                } else if (isUnauthorizedOccurDuringUpdate) {
                    isUnauthorizedOccurDuringUpdate = false;
                    if (NetworkReachability.isNetworkAvailable(this)) {
                        // No body values are set here, so createGroup runs with whatever this
                        // activity last passed to the presenter from onClick.
                        presenter.createGroup();
                    } else {
                        displayApiErrorSnackBar("Image uploading failed due to no internet connectivity!");
                    }
                }
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (isUnauthorizedOccurDuringUpload) {

        }
        super.onPause();
    }

    /*Initializes Views*/
    private void initViews() {
        activityView = findViewById(R.id.activity_view);
        loadingIndicator = findViewById(R.id.loading_indicator);
        backBtn = findViewById(R.id.back_btn);
        confirmBtn = findViewById(R.id.confirm_btn);
        confirmBtn.setVisibility(View.VISIBLE);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.group_details_toolbar_text));
        createTV = findViewById(R.id.create_tv);
        createTV.setVisibility(View.VISIBLE);
        groupNameErrorTV = findViewById(R.id.group_name_error_tv);
        groupImage = findViewById(R.id.group_image);
        checkIcon = findViewById(R.id.check_icon);
        checkIcon.setVisibility(View.GONE);
        groupNameET = findViewById(R.id.group_name_et);
        mRecycler = findViewById(R.id.group_members_recycler);
    }

    /*Sets on click Listener on views*/
    private void setClickListeners() {
        backBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        groupImage.setOnClickListener(this);
    }

    /*Initializes objects*/
    private void initObjects() {
        memberList = new ArrayList<>();
        sessionManager = new SessionManager(this);
        presenter = new GroupCreationPresenter(GroupCreationActivity.this, this);
    }

    /*Add Text Change Listener on group name field*/
    private void addTextChangeListener() {
        groupNameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the error shown after an empty confirm, so the message
                // disappears once the user starts typing.
                groupNameErrorTV.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /*Fetch extras from parent activity*/
    private void getExtrasFromIntent() {
        // The TypeToken keeps the generic element type, so Gson builds WombContactsResponse
        // objects instead of generic maps; if the extra is absent, Gson returns null.
        List<WombContactsResponse> objectList = new Gson().fromJson(getIntent().getStringExtra("selected_group_member_list_string"),
                new TypeToken<List<WombContactsResponse>>() {
                }.getType());
        memberList = objectList;
    }

    /*Initializes recycler*/
    private void initRecycler() {
        mRecycler.setHasFixedSize(true);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.addItemDecoration(new ItemOffsetDecoration(20, 1));
    }

    /*Initializes adapter*/
    private void initAdapter() {
        /*.. Initialize Adapter..*/
        adapter = new SelectedGroupMembersAdapter(new WeakReference<>(this), memberList, WombApplication.getPicassoClient(this));

        /*.. Attach Adapter..*/
        mRecycler.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back_btn:
                // The keyboard is hidden before leaving so it does not stay open over the previous
                // screen.
                WombApplication.hideSoftKeyboard(this);
                super.onBackPressed();
                break;

            case R.id.confirm_btn:
                String titleStr = groupNameET.getText().toString();

                // All whitespace is stripped only to test for emptiness: "  " becomes "" and shows
                // the error, while "My Group" passes and is sent untrimmed from the field below.
                String trimmed = titleStr.replaceAll("\\s+", "");
                if (trimmed.length() > 0) {
                    // Both branches below re-enable the button before calling the presenter, so it
                    // stays disabled only while this block builds the request.
                    confirmBtn.setEnabled(false);
                    WombApplication.hideSoftKeyboard(this);
                    presenter.setGroupBodyParam(getString(R.string.key_name), groupNameET.getText().toString());
                    // Milliseconds since the epoch, taken when the user confirms.
                    presenter.setGroupBodyTimestamp("timestamp", System.currentTimeMillis());

                    JsonArray membersList = new JsonArray();
                    // Each member becomes one object with "person" set to its id and "kind" set to
                    // its kind; two selected members give an array of two objects.
                    for (WombContactsResponse user : memberList) {
                        JsonObject recipientObject = new JsonObject();
                        recipientObject.addProperty("person", user.getId());
                        recipientObject.addProperty("kind", user.getKind());
                        membersList.add(recipientObject);
                    }
                    presenter.setGroupBodyRecipientsArray("recipients", membersList);

                    // When an image was cropped, only the upload is started here; createGroup is
                    // not called in this branch.
                    if (imagePath != null) {
                        confirmBtn.setEnabled(true);
                        presenter.uploadGroupImage(imagePath);
                    } else {
                        confirmBtn.setEnabled(true);
                        presenter.createGroup();
                    }
                } else {
                    groupNameErrorTV.setText(getString(R.string.group_name_error));
                }
                break;

            case R.id.group_image:
                showImageAlertDialog();
                break;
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
    public void displayApiErrorSnackBar(String message) {
        WombApplication.showErrorSnackBar(activityView, message);
    }

    @Override
    public void displayNoInternetSnackBar() {
        NetworkReachability.showInternetSnackBar(activityView, this);
    }

    @Override
    public void displayBaseUnAuthorizedDialog(boolean isImageUpload) {
        // The flag records which step was interrupted, so onResume knows whether to retry the
        // upload or group creation.
        if (isImageUpload) {
            isUnauthorizedOccurDuringUpload = true;
        } else {
            isUnauthorizedOccurDuringUpdate = true;
        }
        displayUnauthorizedDialog();
    }

    @Override
    public void finishNewWombChatActivity() {
        // Both actions are the decimal strings of numeric codes, so receivers must register the
        // same String.valueOf form to get these local broadcasts.
        Intent intent = new Intent(String.valueOf(AppNumerics.FINISH_NEW_WOMB_CHAT_ACTIVITY_BROADCAST_CODE));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        Intent intent1 = new Intent(String.valueOf(AppNumerics.NEW_GROUP_CREATED_BROADCAST_CODE));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
    }

    @Override
    public void navigateToChatConversationActivity(CreateGroupResponse createGroupResponse) {
        // Opens the new conversation by the id from the create response, flagged as a group and as
        // in-app navigation.
        Intent intent = new Intent(GroupCreationActivity.this, ChatConversationActivity.class);
        intent.putExtra("group", true);
        intent.putExtra("conversationId", createGroupResponse.getId());
        intent.putExtra("isFromInAppNavigationFlow", true);
        startActivity(intent);
        // Finishing removes this form from the back stack, so back from the conversation does not
        // return to it.
        finish();
    }

    @Override
    public boolean isLoadingIndicatorVisible() {
        if (loadingIndicator.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving imagePath and the shown image
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == AppConst.MY_REQUEST_IMAGE_CAPTURE) {
                try {
                    // The capture result has no path, so the file from startCameraActivity is
                    // cropped; any exception is only printed, and no image is set.
                    cropImage(imageFile.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == AppConst.MY_REQUEST_FROM_GALLERY) {
                try {
                    // Only the DATA column is queried, to turn the picked content URI into a file
                    // path the crop screen can open.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Uri selectedImage = data.getData();
                    Cursor cursor = GroupCreationActivity.this.getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    try {
                        int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                        cursor.moveToFirst();

                        // This local imagePath hides the field; the field changes only when the
                        // crop result comes back.
                        String imagePath = cursor.getString(columnIndex);
                        cropImage(imagePath);
                    } finally {
                        // The cursor is closed in finally, even when the column lookup throws.
                        if (cursor != null)
                            cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == AppConst.REQUEST_CODE_CROP_IMAGE) {
                // The crop screen returns its output under the same key the request set in
                // cropImage.
                String croppedPath = data.getStringExtra("cropped-image-path");

                if (croppedPath == null)
                    return;
                imagePath = croppedPath;

                // BitmapFactory.decodeFile returns null for an unreadable file, which leaves the
                // ImageView with no bitmap.
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                groupImage.setImageBitmap(bitmap);
            }
        }
    }

    private void showImageAlertDialog() {
        String[] items = {getString(R.string.camera), getString(R.string.gallery), getString(R.string.cancel)};

        showAlert(items, "Set Image From", new GetBuilderClick() {
            @Override
            public void onItemSelected(int index, String selectedAction) {
                // Index 0 is camera and 1 is gallery; the cancel entry and any other index do
                // nothing.
                if (index == 0) {
                    getImageFromCamera();
                } else if (index == 1) {
                    getImageFromGallery();
                }
            }

            @Override
            public void onNegativeButtonClick() {
            }

            @Override
            public void onPositiveButtonClick() {
            }
        });
    }

    private void getImageFromCamera() {
        // The camera needs both permissions, and they are requested together under the camera
        // code, so a grant continues to startCameraActivity from onRequestPermissionsResult.
        if (isPermissionGranted(Manifest.permission.CAMERA) && isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startCameraActivity();
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, AppConst.REQUEST_CAMERA_PERMISSION);
        }
    }

    private void getImageFromGallery() {
        // Gallery access is gated on write storage permission, requested under the gallery code
        // that onRequestPermissionsResult handles separately.
        if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startGalleryActivity();
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, AppConst.REQUEST_GALLERY_PERMISSION);
        }
    }

    /*Start Camera  for capturing images*/
    private void startCameraActivity() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String dir = AppConst.DIR_IMAGES;
        // DIR_IMAGES is used as a file path; mkdir creates only the immediate parent folder, and a
        // failed createNewFile is printed and the launch goes on.
        imageFile = new File(dir);
        imageFile.getParentFile().mkdir();
        try {
            imageFile.createNewFile();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // The authority string must match a FileProvider declared for this package, or
        // getUriForFile throws; the content URI lets the camera app write into imageFile.
        Uri uri = FileProvider.getUriForFile(GroupCreationActivity.this, getPackageName() + ".my.package.name.provider", imageFile);

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, AppConst.MY_REQUEST_IMAGE_CAPTURE);
    }

    /*Start Gallery  for picking images*/
    private void startGalleryActivity() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // EXTRA_LOCAL_ONLY asks pickers for images already on the device.
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_image)), AppConst.MY_REQUEST_FROM_GALLERY);
    }

    /*Start Crop image activity*/
    private void cropImage(String imagePath) {
        Intent intent = new Intent(GroupCreationActivity.this, CropImage.class);
        intent.putExtra("image-path", imagePath);
        // The crop output goes to a temp file from WombApplication, and that path comes back in
        // the crop result.
        intent.putExtra("cropped-image-path", WombApplication.getTempImageFile(GroupCreationActivity.this).getAbsolutePath());
        intent.putExtra("scale", true);
        // aspectX 2 and aspectY 1 fix a 2:1 crop, so a 600-pixel-wide crop is 300 pixels tall.
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 1);
        startActivityForResult(intent, AppConst.REQUEST_CODE_CROP_IMAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both camera request codes are handled alike; grantResults follow the order of the
        // requested array, and both entries must be granted before the camera starts.
        if ((requestCode == AppConst.REQUEST_CAMERA_PERMISSION || requestCode == AppNumerics.STORAGE_AND_CAMERA_PERMISSION_REQUEST_CODE) && grantResults.length > 0) {

            boolean permissionGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED ? true : false;
            boolean writePermissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED ? true : false;
            if (permissionGranted && writePermissionGranted) {
                startCameraActivity();
            } else if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) && !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) || !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showAppPermissionSettingsDialog("Camera And Write External");
                }
            } else {
                permissionRationaleDialog("Camera And Write External");
            }
        }
        // The gallery code and the storage code from the rationale dialog lead to the same
        // handling.
        if ((requestCode == AppConst.REQUEST_GALLERY_PERMISSION || requestCode == AppNumerics.STORAGE_PERMISSION_REQUEST_CODE) && grantResults.length > 0) {
            boolean writePermissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED ? true : false;
            if (writePermissionGranted) {
                startGalleryActivity();
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionRationaleDialog("Read External");
            } else if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showAppPermissionSettingsDialog("Read External");
            }
        }

    }

    /*Request permissions for camera and storage*/
    private void requestStorageAndCameraPermission() {
        // Code 15 is handled in onRequestPermissionsResult like code 1.
        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, AppNumerics.STORAGE_AND_CAMERA_PERMISSION_REQUEST_CODE);
    }

    /*Permission rationale dialog*/
    private void permissionRationaleDialog(String permission) {
        // The permission strings are matched exactly, so callers must pass "Camera And Write
        // External" or "Read External" as written.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyAlertDialogStyle));
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setTitle("Permission necessary");
        if (permission.equals("Camera And Write External"))
            alertDialogBuilder.setMessage(getString(R.string.camera_permission));
        else
            alertDialogBuilder.setMessage(getString(R.string.storage_permission));

        alertDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Yes asks again under the alternate request codes, which
                // onRequestPermissionsResult treats like the original camera and gallery codes.
                if (permission.equals("Camera And Write External"))
                    requestStorageAndCameraPermission();
                else if (permission.equals("Read External"))
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, AppNumerics.STORAGE_PERMISSION_REQUEST_CODE);
            }
        });

        alertDialogBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /*Display dialog leading to the app permission settings*/
    private void showAppPermissionSettingsDialog(String permission) {
        // Any other key leaves title and message empty.
        String title = "", message = "";
        if (permission.equals("Camera And Write External")) {
            title = "Camera & Storage Permission Required";
            message = "In order to access your camera app needs camera & storage permission.";
        } else if (permission.equals("Read External")) {
            title = "Storage Permission Required";
            message = "In order to access your gallery app needs read storage permission.";
        }

        // The dialog cannot be cancelled, so the user must choose Settings or Cancel.
        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyAlertDialogStyle))
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package: URI opens this app's own details page in system settings.
                        Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                        intent.setData(uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }
}
