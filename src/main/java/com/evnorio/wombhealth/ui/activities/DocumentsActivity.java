/*
 * Lets the user pick one document found in the device's media store and returns it to the calling
 * screen as JSON in the result intent. On creation it sets up the views, toolbar, list and
 * adapter, then checks read and write storage permissions. Once both are granted, a background
 * thread queries the external and internal file tables and keeps rows that map to a known
 * extension and whose file still exists. It then fills the shared list on the UI thread. Tapping a
 * row toggles a single selection, which shows or hides the done button. Done accepts the file only
 * if its formatted size passes a check. A denied permission leads to a rationale dialog or to the
 * app settings screen, and onResume checks again on return.
 */
package com.evnorio.wombhealth.ui.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.format.Formatter;
import android.transition.Fade;
import android.transition.TransitionManager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.model.DocumentModel;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.ui.adapters.DocumentsAdapter;
import com.evnorio.wombhealth.utils.ItemOffsetDecoration;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppConst;
import com.evnorio.wombhealth.utils.constants.AppNumerics;
import com.google.gson.Gson;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as click listener for the allow and done buttons and as the adapter's file-click
 * listener, so row taps come back to fileClicked.
 */
public class DocumentsActivity extends BaseActivity implements View.OnClickListener, RecyclerClickListener.FilesAdapterListener {
    private LinearLayout permissionLayout;
    private RecyclerView mRecycler;
    private TextView toolbarTitle;
    private Toolbar toolbar;
    private Button allowBtn;
    private RelativeLayout activityView;
    private LinearLayout doneBtn;
    private TextView noDocumentsFound;
    private ViewGroup transitionContainer;
    /**
     * Set only when the settings screen is opened from the settings dialog, so onResume re-checks
     * permissions just on the first resume after that.
     */
    private boolean isMovedToAppSettings;
    /**
     * The adapter is given this same list instance, so the scan result is copied into it in place
     * rather than assigned, keeping the adapter's view of the data current.
     */
    private List<DocumentModel> documentModels = new ArrayList<>();
    private DocumentsAdapter mAdapter;
    /**
     * Index of the row chosen last; -1 means no row has been chosen yet. Deselecting a row leaves
     * this index unchanged.
     */
    private int lastSelectedPosition = -1;

    /**
     * A single thread object per activity instance, started from requestPermissions or
     * onRequestPermissionsResult once both storage permissions are granted.
     */
    Thread fetchAllDocuments = new Thread(new Runnable() {
        @Override
        public void run() {
            // Results go into a local list first, so the shared list is changed only later on the
            // UI thread.
            final List<DocumentModel> scanned = new ArrayList<>();
            Cursor cursor = null;

            // Both queries ask for the same four columns, newest modification first, so the merged
            // cursor reads them by the same column names.
            Cursor extCursor = getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{
                    MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.TITLE,
                    MediaStore.Files.FileColumns.MIME_TYPE,
                    MediaStore.Files.FileColumns.DISPLAY_NAME
            }, null, null, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");

            Cursor intCursor = getContentResolver().query(MediaStore.Files.getContentUri("internal"), new String[]{
                    MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.TITLE,
                    MediaStore.Files.FileColumns.MIME_TYPE,
                    MediaStore.Files.FileColumns.DISPLAY_NAME
            }, null, null, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");

            // MergeCursor walks all external rows first and then all internal rows, each group in
            // its own newest-first order.
            cursor = new MergeCursor (new Cursor[]{extCursor,intCursor});

            while (cursor.moveToNext()) {
                String mtype = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
                String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME));

                // With a MIME type, the extension comes from that type. Without one, it comes from
                // the display name's suffix.
                if (mtype != null) {
                    String extensionFromMimeType = WombApplication.getFileExtensionByMimeType(mtype);

                    if (extensionFromMimeType != null) {
                        String title = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE));
                        String absolutePath = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));

                        File file = new File(absolutePath);
                        // A media store row can point to a path that no longer exists on disk;
                        // such rows are dropped.
                        if (file.exists()) {
                            DocumentModel docModelObj = new DocumentModel(absolutePath, title, extensionFromMimeType, false);
                            scanned.add(docModelObj);
                        }
                    }
                } else {
                    if (displayName != null) {
                        // Names without a dot, such as "README", are skipped entirely.
                        int mIndex = displayName.lastIndexOf(".");
                        if (mIndex != -1) {
                            // The suffix keeps the dot, e.g. "report.pdf" gives ".pdf", and that
                            // string goes to the same lookup used for MIME types.
                            String fileExtension = displayName.substring(mIndex);
                            String extensionFromMimeType = WombApplication.getFileExtensionByMimeType(fileExtension);

                            if (extensionFromMimeType != null) {
                                // Title is everything before the last dot, e.g. "report.v2.pdf"
                                // gives "report.v2".
                                String title = displayName.substring(0, displayName.lastIndexOf("."));

                                String absPath = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));


                                File file = new File(absPath);
                                if (file.exists()) {
                                    DocumentModel docModelObj = new DocumentModel(absPath, title, extensionFromMimeType, false);
                                    scanned.add(docModelObj);
                                }
                            }
                        }
                    }

                }
            }

            // Closing the MergeCursor also closes the two cursors it wraps.
            cursor.close();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the UI thread, so the adapter's list is only changed on the thread
                    // that draws it.
                    documentModels.clear();
                    documentModels.addAll(scanned);

                    // With no matches the list is hidden and the empty-state text is shown
                    // instead.
                    if (documentModels.size() == 0) {
                        hideRecycler();
                        displayTextView();
                        noDocumentsFound.setText(getResources().getString(R.string.no_documents_found));
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_documents);

        initViews();
        initToolbar();
        setListeners();
        // The recycler is configured before the adapter is attached. requestPermissions runs last
        // because it may start the scan, which needs mAdapter.
        initRecycler();
        initAdapter();
        requestPermissions();
    }

    private void initViews() {
        doneBtn = findViewById(R.id.done_btn);
        permissionLayout = findViewById(R.id.allow_permission_layout);
        transitionContainer = findViewById(R.id.transition_container);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        mRecycler = findViewById(R.id.documents_recycler);
        allowBtn = findViewById(R.id.allow_btn);
        activityView = findViewById(R.id.activity_view);
        noDocumentsFound = findViewById(R.id.no_document_found);
    }

    private void initToolbar() {
        toolbarTitle.setText(getString(R.string.documents_toolbar_text));
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_white_24dp);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setListeners() {
        allowBtn.setOnClickListener(this);
        doneBtn.setOnClickListener(this);
    }

    private void initRecycler() {
        mRecycler.setHasFixedSize(true);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.addItemDecoration(new ItemOffsetDecoration(20, 1));
    }

    private void initAdapter() {
        // The adapter gets a weak reference to this activity, the shared document list and this
        // activity as its click listener.
        mAdapter = new DocumentsAdapter(new WeakReference<>(this), documentModels, this );
        mRecycler.setAdapter(mAdapter);
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation is routed through the same path as the back key.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // The flag is cleared before re-checking, so later resumes skip the check until the
        // settings screen is opened again.
        if (isMovedToAppSettings) {
            isMovedToAppSettings = false;
            requestPermissions();
        }

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Resets the static flag in AppConst to false each time this activity is destroyed.
        AppConst.IS_NAVIGATED_FORWARD_FROM_CHAT_CONVERSATION_SCREEN = false;
        super.onDestroy();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.allow_btn:
                requestPermissions();
                break;

            case R.id.done_btn:
                // Formatter gives a localized short size such as "1.5 MB". Digits and letters are
                // then pulled apart to get the number and the unit.
                String fileSize = Formatter.formatShortFileSize(this,
                        new File(documentModels.get(lastSelectedPosition).getAbsolutePath()).length());

                StringBuffer integerBuffer = new StringBuffer();
                StringBuffer charBuffer = new StringBuffer();

                // The unescaped dot matches any single character, so a decimal comma as in "1,5"
                // is captured within one numeric match.
                final String NUM_REGEX = "[0-9]+.[0-9]*|[0-9]*.[0-9]+|[0-9]+";
                final String CHAR_REGEX = "[a-zA-Z]+";

                Pattern patternInt = Pattern.compile(NUM_REGEX);
                Pattern patternChar = Pattern.compile(CHAR_REGEX);

                Matcher matcherInt = patternInt.matcher(fileSize);
                Matcher matcherChar = patternChar.matcher(fileSize);

                // All numeric matches are joined, e.g. "1.5 MB" yields "1.5".
                while (matcherInt.find())
                    integerBuffer.append(matcherInt.group());

                while (matcherChar.find())
                    charBuffer.append(matcherChar.group());

                // Letter matches are joined and lower-cased, e.g. "MB" becomes "mb", so unit
                // checks compare one spelling.
                String sizeMetric = charBuffer.toString().toLowerCase();

                // Locales with a decimal comma format sizes like "1,5 MB"
                if (sizeMetric.equals("b") && Double.valueOf(integerBuffer.toString().trim().replace(',', '.')) == 0) {
                    // A zero-byte file, e.g. "0 B", is rejected with its own message.
                    WombApplication.showErrorSnackBar(activityView, getString(R.string.file_size_zero_error));
                } else if (sizeMetric.equals("b") || sizeMetric.equals("kb")
                        || (sizeMetric.equals("mb") && Double.valueOf(integerBuffer.toString().trim().replace(',', '.')) <= 25)) {
                    // Accepted cases: any size shown in bytes or kilobytes, or megabytes up to and
                    // including 25. For example, "1.5 MB" gives 1.5 ≤ 25 and passes. The selected
                    // model is serialized with Gson under the key "documentModelObj".
                    Intent intent = new Intent();
                    intent.putExtra("documentModelObj" ,new Gson().toJson(documentModels.get(lastSelectedPosition)));
                    setResult(RESULT_OK, intent);
                    // The result is set before leaving, so the caller receives RESULT_OK with the
                    // intent.
                    onBackPressed();
                } else {
                    // Any other unit, such as "GB", or megabytes above 25, e.g. "30 MB", lands
                    // here.
                    WombApplication.showErrorSnackBar(activityView, getString(R.string.file_size_error));
                }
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
        noDocumentsFound.setVisibility(View.VISIBLE);
    }

    private void hideTextView() {
        noDocumentsFound.setVisibility(View.GONE);
    }

    private void displayDoneButton() {
        doneBtn.setVisibility(View.VISIBLE);
        // Fades the done button's visibility change within the transition container.
        TransitionManager.beginDelayedTransition(transitionContainer, new Fade());
    }

    private void hideDoneButton() {
        doneBtn.setVisibility(View.GONE);
        TransitionManager.beginDelayedTransition(transitionContainer, new Fade());
    }

    /**
     * The scan starts only when read storage and write storage are both granted. Otherwise the
     * permission layout replaces the list and storage access is requested.
     */
    private void requestPermissions() {
        if (isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            displayRecycler();
            hidePermissionLayout();
            fetchAllDocuments.start();
        } else {
            hideRecycler();
            displayPermissionLayout();
            requestStorageAndCameraPermission();
        }
    }

    private void requestStorageAndCameraPermission() {
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Both permissions are requested together under one request code, so their results arrive
        // in this order in onRequestPermissionsResult.
        requestPermissions(permissions, AppNumerics.STORAGE_AND_CAMERA_PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Grant results follow the request order: index 0 is read storage, index 1 is write
        // storage.
        if (requestCode == AppNumerics.STORAGE_AND_CAMERA_PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            boolean readExtStorage = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean writeExtStorage = grantResults[1] == PackageManager.PERMISSION_GRANTED;

            if (readExtStorage && writeExtStorage) {
                hidePermissionLayout();
                displayRecycler();
                fetchAllDocuments.start();
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                    shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // The system still allows an explanation for at least one permission, so a dialog
                // explains it and offers to ask again.
                permissionRationaleDialog();
            } else if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                    !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Neither permission may show a rationale, so the request won't prompt again; the
                // user is offered the app's settings page instead.
                showAppPermissionSettingsDialog();
            }
        }
    }

    private void permissionRationaleDialog() {
        // The dialog is styled through a themed context wrapper.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyAlertDialogStyle));
        builder.setCancelable(true);
        builder.setTitle("Permission necessary");
        builder.setMessage(getString(R.string.camera_permission));
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Agreeing asks for both permissions again, which returns to
                // onRequestPermissionsResult.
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
        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyAlertDialogStyle))
                .setTitle("Storage Permission Required")
                .setMessage("In order to access your documents app needs storage permission.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent();
                        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The "package" URI with this app's package name opens this app's details
                        // page in system settings.
                        i.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);

                        // Marked so that onResume re-checks permissions when the user comes back
                        // from settings.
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
                .setCancelable(false)
                .create().show();
    }

    @Override
    public void fileClicked(int position, String fileAbsolutePath) {
        // Tapping a row that is already selected deselects it and hides the done button.
        // lastSelectedPosition stays on that row.
        if (documentModels.get(position).isSelected()) {
            documentModels.get(position).setSelected(false);
            hideDoneButton();
            mAdapter.notifyItemChanged(position);
        } else {
            // First selection ever: the row is marked and becomes the tracked position.
            if (lastSelectedPosition == -1) {
                lastSelectedPosition = position;
                documentModels.get(position).setSelected(true);
                displayDoneButton();
                mAdapter.notifyItemChanged(position);
            } else {
                // Switching rows clears the old one first so that at most one row is marked. For
                // example, with row 2 selected, tapping row 5 clears and redraws row 2, then marks
                // row 5.
                if (lastSelectedPosition != position) {
                    documentModels.get(lastSelectedPosition).setSelected(false);
                    mAdapter.notifyItemChanged(lastSelectedPosition);
                    documentModels.get(position).setSelected(true);
                    displayDoneButton();
                    mAdapter.notifyItemChanged(position);
                } else {
                    // Reached when the tracked row was deselected earlier and is tapped again, so
                    // it is simply reselected.
                    documentModels.get(position).setSelected(true);
                    displayDoneButton();
                    mAdapter.notifyItemChanged(position);
                }
                // Set in both branches so the next tap compares against the row just selected.
                lastSelectedPosition = position;
            }
        }
    }

}
