/*
 * Shows a three-column grid of the device's images once camera and storage permissions are
 * granted, lets the user pick up to four of them or take a new photo, and returns the results of
 * compressing those images to the caller. onCreate builds the views and adapter, then
 * requestPermissions either starts the gallery-loading thread or asks for permissions. Tile taps
 * arrive in fileClicked, which keeps each model's selected flag, selectedImagesList and the
 * camera/done buttons in step. The done button and a successful capture post messages to
 * mIncomingHandler, which starts a compression thread. That thread writes JSON into the shared
 * bundle and posts MOVE_BACK so the result is set on the main thread.
 */
package com.evnorio.wombhealth.ui.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.transition.ChangeImageTransform;
import android.transition.TransitionManager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.model.GalleryModel;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.ui.adapters.GalleryImagesAdapter;
import com.evnorio.wombhealth.utils.ImageCompressionUtility;
import com.evnorio.wombhealth.utils.ItemOffsetDecoration;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppConst;
import com.evnorio.wombhealth.utils.constants.AppNumerics;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener for the allow, camera and done buttons, and FilesAdapterListener
 * so the adapter can report tile taps through fileClicked.
 */
public class CameraRollActivity extends BaseActivity implements View.OnClickListener,
        RecyclerClickListener.FilesAdapterListener {

    /**
     * Also passed to ItemOffsetDecoration, so the spacing is worked out for the same number of
     * columns the grid uses.
     */
    private final int GRID_SPAN_COUNT = 3;
    /**
     * This instance is handed to the adapter, so it is only cleared and refilled in place on the
     * UI thread, never reassigned.
     */
    private List<GalleryModel> modelList = new ArrayList<>();

    private GalleryImagesAdapter mAdapter;

    private LinearLayout cameraBtn;
    private LinearLayout doneBtn;
    private Button allowBtn;
    private LinearLayout permissionLayout;
    private TextView noImagesFound;
    private RelativeLayout activityView;

    private TextView toolbarTitle;
    private RecyclerView mRecycler;

    private ViewGroup transitionContainer;
    private Toolbar toolbar;

    private int lastSelectedPosition = -1;
    /**
     * Message codes for mIncomingHandler: MOVE_BACK is 0, START_COMPRESSION is 1 and
     * START_CAMERA_COMPRESSION is 2; they must stay distinct because handleMessage branches on
     * msg.what.
     */
    private final int START_COMPRESSION = 1;
    private final int MOVE_BACK = 0;
    private final int START_CAMERA_COMPRESSION = 2;
    /**
     * Set only when the camera button is pressed; while it is still null, cameraCompressTask does
     * nothing.
     */
    private File captureImageFile;
    /**
     * Holds the same GalleryModel objects as modelList, in tap order; fileClicked keeps its size
     * at four or fewer.
     */
    private ArrayList<GalleryModel> selectedImagesList = new ArrayList<>();
    /**
     * Both compression tasks append to this list, and the whole list is serialized to JSON after
     * each run.
     */
    private List<String> compressedImagesList = new ArrayList<>();
    /**
     * Set when the app settings screen is opened, so onResume knows to check the permissions
     * again.
     */
    private boolean isMovedToAppSettings;
    Gson gson = new Gson();
    /**
     * Hand-off from a worker thread to the handler: the worker stores the JSON under
     * "compressedImagesList" before posting MOVE_BACK, and the handler reads it back under the
     * same key.
     */
    Bundle bundle = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must be found before the toolbar, listeners and recycler use
        // them, and the adapter must exist before requestPermissions, which may start the thread
        // that notifies it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_roll);

        initViews();
        initToolbar();
        setListeners();
        initRecycler();
        initAdapter();
        requestPermissions();
    }

    private void initViews() {
        cameraBtn = (LinearLayout) findViewById(R.id.camera_btn);
        doneBtn = (LinearLayout) findViewById(R.id.done_btn);
        permissionLayout = (LinearLayout) findViewById(R.id.allow_permission_layout);
        transitionContainer = (ViewGroup) findViewById(R.id.transition_container);

        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);

        mRecycler = findViewById(R.id.gallery_recycler);
        allowBtn = findViewById(R.id.allow_btn);
        noImagesFound = findViewById(R.id.no_images_found);
        activityView = findViewById(R.id.activity_view);
    }

    private void initToolbar() {
        toolbarTitle.setText(getString(R.string.gallery_toolbar_text));
        // getSupportActionBar returns the toolbar only after this call, so the two lines below
        // depend on this order.
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_white_24dp);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setListeners() {
        allowBtn.setOnClickListener(this);
        cameraBtn.setOnClickListener(this);
        doneBtn.setOnClickListener(this);
    }

    private void initRecycler() {
        GridLayoutManager galleryImagesManager = new GridLayoutManager(CameraRollActivity.this, GRID_SPAN_COUNT);
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip a
        // full relayout.
        mRecycler.setHasFixedSize(true);
        mRecycler.setLayoutManager(galleryImagesManager);
        int spacingInPixels = 4;
        mRecycler.addItemDecoration(new ItemOffsetDecoration(spacingInPixels, GRID_SPAN_COUNT));
    }

    private void initAdapter() {
        // Passes the same modelList instance and this activity as the listener, which is how taps
        // reach fileClicked.
        mAdapter = new GalleryImagesAdapter(new WeakReference<Context>(CameraRollActivity.this), modelList, Picasso.get(), CameraRollActivity.this);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Sends the toolbar up arrow through the same path as the back key, and returns true to
        // mark it handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // returning from app info settings
        if (isMovedToAppSettings) {
            // The flag is cleared before rechecking, so only the first resume after visiting
            // settings triggers a new check.
            isMovedToAppSettings = false;
            requestPermissions();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        AppConst.IS_NAVIGATED_FORWARD_FROM_CHAT_CONVERSATION_SCREEN = false;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.allow_btn:
                requestPermissions();
                break;

            case R.id.camera_btn:
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Uses a fixed path from AppConst, so each capture reuses the same file, and its
                // parent directories are created first.
                captureImageFile = new File(AppConst.DIR_IMAGES);
                captureImageFile.getParentFile().mkdirs();
                try {
                    captureImageFile.createNewFile();
                } catch (IOException e) {
                    // If the file cannot be created, the error is only printed and the camera
                    // intent is still sent.
                    e.printStackTrace();
                }
                // The authority string must match a FileProvider declared with that authority, or
                // getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(CameraRollActivity.this, getPackageName() + ".my.package.name.provider", captureImageFile);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, AppConst.MY_REQUEST_IMAGE_CAPTURE);
                break;

            case R.id.done_btn:
                // Goes through the handler rather than starting the thread here, so the isAlive
                // check there stops a second start while compression is running.
                mIncomingHandler.sendEmptyMessage(START_COMPRESSION);
                break;
        }
    }

    private void displayRecycler() {
        mRecycler.setVisibility(View.VISIBLE);
    }

    private void hideRecycler() {
        mRecycler.setVisibility(View.GONE);
    }

    private void displayPermissionLayout() {
        permissionLayout.setVisibility(View.VISIBLE);
    }

    private void hidePermissionLayout() {
        permissionLayout.setVisibility(View.GONE);
    }

    private void displayTextView() {
        noImagesFound.setVisibility(View.VISIBLE);
    }

    private void hideTextView() {
        noImagesFound.setVisibility(View.GONE);
    }

    private void displayCameraButton() {
        // The guard makes repeat calls do nothing; otherwise it hides the done button and shows
        // the camera button, with a ChangeImageTransform transition started around each change.
        if (cameraBtn.getVisibility() != View.VISIBLE) {
            doneBtn.setVisibility(View.GONE);
            TransitionManager.beginDelayedTransition(transitionContainer, new ChangeImageTransform());
            cameraBtn.setVisibility(View.VISIBLE);
            TransitionManager.beginDelayedTransition(transitionContainer, new ChangeImageTransform());
        }
    }

    private void hideCameraButton() {
        // This mirrors displayCameraButton: it acts only while the camera button is visible and
        // swaps it for the done button.
        if (cameraBtn.getVisibility() == View.VISIBLE) {
            cameraBtn.setVisibility(View.GONE);
            TransitionManager.beginDelayedTransition(transitionContainer, new ChangeImageTransform());
            doneBtn.setVisibility(View.VISIBLE);
            TransitionManager.beginDelayedTransition(transitionContainer, new ChangeImageTransform());
        }
    }

    private void requestPermissions() {
        // All three permissions must be held; if any one is missing, the grid is hidden and the
        // allow layout is shown in its place.
        if (isPermissionGranted(Manifest.permission.CAMERA)
                && isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                && isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            hidePermissionLayout();
            displayRecycler();
            displayCameraButton();
            // This is the single fetchAllGalleryImages Thread object created with the activity.
            fetchAllGalleryImages.start();
        } else {
            hideRecycler();
            displayPermissionLayout();
            requestStorageAndCameraPermission();
        }
    }

    private void requestStorageAndCameraPermission() {
        // Calls the framework's two-argument requestPermissions, not this class's no-argument
        // method of the same name; the array order (camera, read, write) sets the order of
        // grantResults.
        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, AppNumerics.STORAGE_AND_CAMERA_PERMISSION_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome shows the toast, including a cancelled capture or an unrelated request
        // code.
        if (requestCode == AppConst.MY_REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            mIncomingHandler.sendEmptyMessage(START_CAMERA_COMPRESSION);
        } else {
            Toast.makeText(this, "Image is not valid.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isCameraPermissionGranted;
        boolean isReadExternalPermissionGranted;
        boolean isWriteExternalPermissionGranted;
        if (requestCode == AppNumerics.STORAGE_AND_CAMERA_PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            // The indices 0, 1 and 2 follow the order of the array passed at the request: camera,
            // then read storage, then write storage.
            isCameraPermissionGranted = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
            isReadExternalPermissionGranted = (grantResults[1] == PackageManager.PERMISSION_GRANTED);
            isWriteExternalPermissionGranted = (grantResults[2] == PackageManager.PERMISSION_GRANTED);
            if (!isCameraPermissionGranted || !isReadExternalPermissionGranted || !isWriteExternalPermissionGranted) {
                // If the system still allows an explanation for any of the three, the rationale
                // dialog is shown, and its yes button asks again.
                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) ||
                        shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                        shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissionRationaleDialog();
                } else if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) &&
                        shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                        shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                } else {
                    // Reached when shouldShowRequestPermissionRationale is false for all three,
                    // which after a denial means the system will not prompt again, so the user is
                    // sent to the settings screen.
                    showAppPermissionSettingsDialog();
                }
            } else {
                // Same steps as the granted branch of requestPermissions: hide the allow layout,
                // show the grid and camera button, and start loading images.
                hidePermissionLayout();
                displayRecycler();
                displayCameraButton();
                fetchAllGalleryImages.start();
            }
        }
    }

    private void permissionRationaleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyAlertDialogStyle));
        builder.setCancelable(true);
        builder.setTitle("Permission necessary");
        builder.setMessage(getString(R.string.camera_permission));
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Asks again for all three permissions; the no button only closes the dialog, so
                // the allow layout stays on screen.
                requestStorageAndCameraPermission();
            }
        });
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void showAppPermissionSettingsDialog() {
        // Cannot be dismissed by tapping outside; Settings opens this package's app details screen
        // in a new task and sets isMovedToAppSettings so that onResume rechecks the permissions.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyAlertDialogStyle))
                .setTitle("Camera & Storage Permission Required")
                .setMessage("In order to access your camera & photos app needs camera & storage permission.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                        intent.setData(uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        isMovedToAppSettings = true;
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * This field is created on the thread that constructs the activity and uses that thread's
     * Looper, so messages posted by the worker threads are handled there, which lets MOVE_BACK
     * call setResult and onBackPressed.
     */
    Handler mIncomingHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == START_COMPRESSION) {
                if (!compressImage.isAlive()) {
                    compressImage.start();
                }
            } else if (msg.what == START_CAMERA_COMPRESSION) {
                // A Thread that has finished cannot be started again, so a fresh one is wrapped
                // around the same task; for example, a second capture after the first compression
                // has finished gets a new thread here.
                if (cameraCompressImage.getState() == Thread.State.TERMINATED) {
                    cameraCompressImage = new Thread(cameraCompressTask);
                }
                if (!cameraCompressImage.isAlive()) {
                    cameraCompressImage.start();
                }
            } else if (msg.what == MOVE_BACK) {
                // The result is set before onBackPressed closes the screen, so the caller gets
                // RESULT_OK with the JSON under "compressedImagesList".
                String s = bundle.getString("compressedImagesList");
                Intent back = new Intent();
                back.putExtra("compressedImagesList", s);
                setResult(RESULT_OK, back);
                onBackPressed();
            }
            return true;
        }
    });

    /**
     * Runs off the main thread and collects the images into a local list, which is copied into
     * modelList on the UI thread before the adapter is notified, from runOnUiThread.
     */
    Thread fetchAllGalleryImages = new Thread(new Runnable() {
        @Override
        public void run() {
            final List<GalleryModel> loadedList = new ArrayList<>();
            String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
            Uri externalUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Uri internalUri = android.provider.MediaStore.Images.Media.INTERNAL_CONTENT_URI;
            // Both the external and internal image tables are queried, newest first by DATE_TAKEN;
            // MergeCursor chains them, so all external rows come before the internal ones.
            Cursor extCursor = getContentResolver().query(externalUri, projection, null, null, android.provider.MediaStore.Images.Media.DATE_TAKEN + " DESC");
            Cursor intCursor = getContentResolver().query(internalUri, projection, null, null, android.provider.MediaStore.Images.Media.DATE_TAKEN + " DESC");
            Cursor mergedCursor = new MergeCursor(new Cursor[] {extCursor, intCursor});
            int columnIndex = mergedCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            while (mergedCursor.moveToNext()) {
                final String absolutePathOfImage = mergedCursor.getString(columnIndex);
                // Rows with no DATA path are skipped, and each model starts unselected.
                if (absolutePathOfImage != null) {
                    GalleryModel model = new GalleryModel(absolutePathOfImage, new File(absolutePathOfImage), false);
                    loadedList.add(model);
                }
            }
            mergedCursor.close();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    modelList.clear();
                    modelList.addAll(loadedList);
                    // When no images are found, the grid is hidden and the message is shown; the
                    // adapter is notified only when there is something to show.
                    if (modelList.size() == 0) {
                        hideRecycler();
                        displayTextView();
                        noImagesFound.setText(getResources().getString(R.string.no_images_found));
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    });

    @Override
    public void fileClicked(int position, String data) {
        // if image is already selected then disable it else enable selection
        if (modelList.get(position).isSelected()) {
            modelList.get(position).setSelected(false);
            // remove image from the selectedImagesList
            selectedImagesList.remove(modelList.get(position));
            mAdapter.notifyItemChanged(position);

            // When the last selection is cleared, the done button is swapped back for the camera
            // button.
            if (selectedImagesList.size() == 0) {
                displayCameraButton();
            }

        } else {
            // With four images already selected, a fifth tap only shows the snackbar and changes
            // nothing.
            if (selectedImagesList.size() >= 4) {
                // only 4 images can be sent
                WombApplication.showErrorSnackBar(activityView, "You can send maximum 4 images in one go.");
            } else {
                // select image
                modelList.get(position).setSelected(true);
                mAdapter.notifyItemChanged(position);
                // add image to the selectedImagesList
                selectedImagesList.add(modelList.get(position));

                // Any selection swaps the camera button for the done button; the guard in
                // hideCameraButton makes this a no-op after the first one.
                hideCameraButton();
            }
        }
    }

    /**
     * run a loop over the selected images and compress each one separately
     */
    Thread compressImage = new Thread(new Runnable() {
        @Override
        public void run() {
            // Runs on its own thread and compresses in tap order, so the output strings keep the
            // order in which images were picked.
            for (int i = 0; i < selectedImagesList.size(); i++) {
                String string = ImageCompressionUtility.compressImage(selectedImagesList.get(i).getAbsoluteImagePath(), CameraRollActivity.this);
                compressedImagesList.add(string);
            }
            // Stores the list as a JSON array in the shared bundle, then posts MOVE_BACK so the
            // main thread finishes the activity.
            bundle.putString("compressedImagesList", gson.toJson(compressedImagesList));
            mIncomingHandler.sendEmptyMessage(MOVE_BACK);
        }
    });

    /**
     * if image is directly clicked using the camera then compress it
     */
    private final Runnable cameraCompressTask = new Runnable() {
        @Override
        public void run() {
            if (captureImageFile != null) {

                // Compresses the file the camera wrote to, which is the path set when the camera
                // button was pressed.
                String compressedImagePath = ImageCompressionUtility.compressImage(captureImageFile.getAbsolutePath(), CameraRollActivity.this);
                compressedImagesList.add(compressedImagePath);
                // send the data
                bundle.putString("compressedImagesList", gson.toJson(compressedImagesList));
                mIncomingHandler.sendEmptyMessage(MOVE_BACK);
            }
        }
    };
    /**
     * This first thread object is replaced by the handler once it has finished, so that later
     * captures can compress again.
     */
    Thread cameraCompressImage = new Thread(cameraCompressTask);

}
