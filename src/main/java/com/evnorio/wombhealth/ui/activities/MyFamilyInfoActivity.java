/*
 * Displays and edits a family record: partner name, phone and email, a family photo, a stage
 * label, a partner-access switch and an editable list of Kids. onCreate parses the "patient_info"
 * intent extra, builds the views and adapter, then calls presenter.getPatientFamilyInfo. The
 * presenter reports back through the MyFamilyInfoContract.View callbacks, mainly
 * updateViewContents. Back presses go through the save button, which validates the kids and sends
 * them before leaving. Photos flow from camera or gallery through the crop screen into
 * presenter.updateProfileImage, and the returned photo id is saved with updateFamilyInfo. Calls
 * that fail with 401 set a flag so onResume can repeat them after a fresh login.
 */
package com.evnorio.wombhealth.ui.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.profile.Kids;
import com.evnorio.wombhealth.data.pojo.profile.PatientFamilyInfoResponse;
import com.evnorio.wombhealth.data.pojo.profile.PatientInfoResponse;
import com.evnorio.wombhealth.data.pojo.profile.PhotoResponse;
import com.evnorio.wombhealth.interfaces.DialogClickListener;
import com.evnorio.wombhealth.interfaces.GetBuilderClick;
import com.evnorio.wombhealth.mainContracts.MyFamilyInfoContract;
import com.evnorio.wombhealth.mainContracts.presenters.MyFamilyInfoPresenter;
import com.evnorio.wombhealth.ui.adapters.FamilyInfoAdapter;
import com.evnorio.wombhealth.ui.viewHolders.AddChildViewHolder;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.RegexUtility;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppConst;
import com.evnorio.wombhealth.utils.constants.AppNumerics;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Callback;
import com.wang.avi.AVLoadingIndicatorView;

import evnorio.simplecropimagelib.CropImage;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view, the click handler for the header and footer buttons, and the
 * listener for the partner-access switch. The same kids list instance is handed to
 * FamilyInfoAdapter and is later refilled in place and announced with notifyDataSetChanged.
 */
public class MyFamilyInfoActivity extends BaseActivity implements MyFamilyInfoContract.View,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private RecyclerView list_children;
    private FamilyInfoAdapter adapter;
    /**
     * Working list of kids that the adapter renders and that save serialises; it is cleared and
     * refilled in place and is never reassigned after initViews.
     */
    private List<Kids> list;
    private RelativeLayout mProgressBar;
    private TextView save;
    private EditText name, email, address, dates, number, age;

    private TextView edit_photo;
    private TextView headerName;
    private TextView stage;
    private ImageView profile_image;
    private ImageView back;
    private AppBarLayout header_profile;
    private CoordinatorLayout family_info_view;
    private NestedScrollView frameLayout;
    private RelativeLayout genericTryAgainLayout;
    private TextView genericErrorTV;
    private ImageView genericErrorIcon;
    private Button tryAgainBtn;

    private MyFamilyInfoPresenter presenter;

    private LinearLayoutManager mLayoutManager;
    /**
     * Adapter position of the most recently swiped-away row, recorded in onSwiped just before the
     * row is removed.
     */
    private int archivedPosition = 0;

    private AVLoadingIndicatorView imageLoader;

    /**
     * Parsed from the "patient_info" intent extra. Its stage decides whether the invite button is
     * shown, and its type is passed to the adapter, so it must be set before initRecycler runs.
     */
    private PatientInfoResponse patientInfoResponse;

    private Switch switch_access;

    /**
     * Pending-invitation flag from the last response, with null treated as false; it controls
     * whether the pending invites row is shown.
     */
    private boolean hasPendingInvitations = false;

    private LinearLayout pendingInvites;

    private int position;

    private LinearLayout invitePartnerBtn;

    /**
     * Kids as last received from the server. Only its size is read, in the save branch, where a
     * non-empty value makes save send an update even if the working list is now empty.
     */
    private List<Kids> previousKidsList;

    private ImageView partnerBtnIcon;
    /**
     * True when the last response had a partner. onClick uses it to decide whether the invite
     * button removes the partner or opens the invite screen.
     */
    private boolean isPartnerLinked;

    /**
     * Set before each re-fetch started by the refresh button or by a returning child screen, and
     * cleared when the re-fetch succeeds.
     */
    private boolean isRefreshBtnPressed;

    private LinearLayout refreshBtn;

    /**
     * Suppression flags for onCheckedChanged. Each one is set just before the code itself changes
     * the switch, so the callback that follows consumes the flag instead of sending a
     * partner-access update. Every assignment is true only when setChecked will really change the
     * state, because the listener fires only on a change.
     */
    private boolean isSwitchAccessCodeEnabled = false;
    private boolean isSwitchAccessCodeDisabled = false;

    //401 Unauthorized dialog handling
    private boolean isPartnerRemove401Occur;
    private boolean isPhotoUpload401Occur;
    private boolean isReFetchInfo401Occur;
    private boolean isPartnerAccessUpdate401Occur;
    private boolean isFamilyInfoBackPressUpdate401Occur;
    /**
     * Path of the last cropped image; it is kept so that a photo upload which hit a 401 can be
     * repeated from onResume.
     */
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_family_info);
        // Order matters here. initViews creates the presenter and both lists, getExtrasFromIntent
        // must run before the two calls that read patientInfoResponse, and initRecycler must run
        // before initSwipe, which attaches to list_children.
        initViews();
        setClickListener();
        getExtrasFromIntent();
        setInvitePartnerButtonVisibility();
        initRecycler();
        initSwipe();
        // Starts the initial load; its result arrives later through updateViewContents or through
        // one of the error callbacks.
        presenter.getPatientFamilyInfo();

    }

    private void setInvitePartnerButtonVisibility() {

        // Only ever hides the invite button, and only when the stage name matches either of two
        // string resources, ignoring case. A missing or empty stage leaves the button as the
        // layout defines it.
        if (null != patientInfoResponse.getStage() &&
                null != patientInfoResponse.getStage().getName() &&
                patientInfoResponse.getStage().getName().length() > 0) {
            if (patientInfoResponse.getStage().getName().
                    equalsIgnoreCase(getString(R.string.prewfbforPcos)) ||
                    patientInfoResponse.getStage().getName().
                            equalsIgnoreCase(getString(R.string.wfbForPcos))) {

                invitePartnerBtn.setVisibility(View.GONE);

            }
        }
    }

    private void initViews() {
        mProgressBar = findViewById(R.id.progressBar);
        family_info_view = findViewById(R.id.family_info_view);
        header_profile = findViewById(R.id.header_profile);
        frameLayout = findViewById(R.id.frameContainer);
        pendingInvites = findViewById(R.id.pending_invites);
        invitePartnerBtn = findViewById(R.id.invite_partner_btn);
        refreshBtn = findViewById(R.id.refresh_btn);
        imageLoader = findViewById(R.id.image_loader);

        name = findViewById(R.id.name);
        // Partner name, phone and email are display-only on this screen; they are filled from the
        // response and never read back on save.
        name.setEnabled(false);

        headerName = findViewById(R.id.header_name);

        edit_photo = findViewById(R.id.edit_photo);
        stage = findViewById(R.id.stage);

        number = findViewById(R.id.number);
        number.setEnabled(false);
        email = findViewById(R.id.email);
        email.setEnabled(false);

        profile_image = findViewById(R.id.profile_image);

        back = findViewById(R.id.back);
        partnerBtnIcon = findViewById(R.id.partner_btn_icon);

        switch_access = findViewById(R.id.switch_access);
        save = findViewById(R.id.save);

        genericTryAgainLayout = findViewById(R.id.generic_try_again_layout);
        genericErrorTV = findViewById(R.id.generic_error_message_tv);
        genericErrorIcon = (ImageView) findViewById(R.id.generic_error_icon);
        tryAgainBtn = findViewById(R.id.try_again_btn);

        list = new ArrayList<>();
        previousKidsList = new ArrayList<>();
        // Built before any other setup step can call into the presenter, because onCreate runs
        // initViews first.
        presenter = new MyFamilyInfoPresenter(this, this);
    }

    private void setClickListener() {
        back.setOnClickListener(this);
        save.setOnClickListener(this);
        tryAgainBtn.setOnClickListener(this);
        edit_photo.setOnClickListener(this);
        pendingInvites.setOnClickListener(this);
        invitePartnerBtn.setOnClickListener(this);
        refreshBtn.setOnClickListener(this);
        switch_access.setOnCheckedChangeListener(this);
    }

    private void getExtrasFromIntent() {

        Gson gson = new Gson();
        // Gson maps the JSON string into PatientInfoResponse. The later setup steps read the
        // result without a null check, so the caller must supply this extra.
        patientInfoResponse = gson.fromJson(getIntent().getStringExtra("patient_info"), PatientInfoResponse.class);

    }

    private void initRecycler() {
        list_children = findViewById(R.id.list_childrens);
        list_children.setHasFixedSize(false);
        mLayoutManager = new LinearLayoutManager(this);
        list_children.setLayoutManager(mLayoutManager);
        // Passes the working list, a weak reference to this activity, the patient type and this
        // activity again as a listener. The list is the same object that updateViewContents later
        // refills.
        adapter = new FamilyInfoAdapter(this, new WeakReference<>(this), list, patientInfoResponse.getType(), this);
        list_children.setAdapter(adapter);
    }

    @Override
    public void hideProgressBar() {
        hideOverLayProgresBar();
    }

    @Override
    public void showProgressBar() {
        showOverLayProgresBar();
    }

    @Override
    public void showInternetSnackBar() {
        NetworkReachability.showInternetSnackBar(family_info_view, this);
    }

    @Override
    public void showErrorSnackbar(String msg) {
        WombApplication.showErrorSnackBarForCoordinatorLayout(family_info_view, msg, true);
    }

    @Override
    public void showActivityViews() {
        header_profile.setVisibility(View.VISIBLE);
        frameLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideActivityViews() {
        header_profile.setVisibility(View.GONE);
        frameLayout.setVisibility(View.GONE);
    }

    @Override
    public void updateViewContents(PatientFamilyInfoResponse response) {

        // Whether a partner is present drives three things: the invite button icon, whether the
        // access switch can be toggled, and isPartnerLinked for onClick.
        if (null != response.getPartner()) {
            isPartnerLinked = true;
            partnerBtnIcon.setBackgroundResource(R.drawable.remove_partner_icon);
            switch_access.setClickable(true);

        } else {

            isPartnerLinked = false;
            partnerBtnIcon.setBackgroundResource(R.drawable.create_group_icon);
            switch_access.setClickable(false);
        }

        // Each partner field falls back to "N/A" when the partner, the field or its text is
        // missing or empty. The header falls back to the your_family string.
        if (null != response.getPartner() &&
                null != response.getPartner().getName() &&
                response.getPartner().getName().length() > 0) {
            headerName.setText(response.getPartner().getName());
            name.setText(response.getPartner().getName());
        } else {
            headerName.setText(getString(R.string.your_family));
            name.setText("N/A");

        }

        if (null != response.getPartner() &&
                null != response.getPartner().getPhone() &&
                response.getPartner().getPhone().length() > 0) {
            number.setText(response.getPartner().getPhone());
        } else {
            number.setText("N/A");
        }

        if (null != response.getPartner() &&
                null != response.getPartner().getEmail() &&
                response.getPartner().getEmail().length() > 0) {
            email.setText(response.getPartner().getEmail());
        } else {
            email.setText("N/A");
        }

        // The loader spinner stays visible until Picasso reports success or failure. On failure
        // the round placeholder background is shown behind the image view.
        if (null != response.getFamilyPicture() && response.getFamilyPicture().length() > 0) {
            imageLoader.setVisibility(View.VISIBLE);

            WombApplication.getPicassoClient(this)
                    .load(response.getFamilyPicture())
                    .into(profile_image,
                            new Callback() {
                                @Override
                                public void onSuccess() {
                                    imageLoader.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError(Exception e) {
                                    imageLoader.setVisibility(View.GONE);
                                    profile_image.setBackgroundResource(R.drawable
                                            .womb_profile_image_circle);
                                }
                            });

            edit_photo.setText(getString(R.string.change_photo));
        } else {
            profile_image.setBackgroundResource(R.drawable
                    .womb_profile_image_circle);
            edit_photo.setText(getString(R.string.add_photo));
        }

        // Stage label rules are checked in order on the lowercased name. A name containing
        // "miscarriage" shows an empty but visible label, a name containing "wfb" shows "Is
        // Trying", and any other name is prefixed, so "Pregnant" becomes "Is Pregnant". A missing
        // or empty name hides the label.
        if (null != response.getStage() &&
                null != response.getStage().getName() &&
                response.getStage().getName().length() > 0) {

            if (response.getStage().getName().toString().toLowerCase().contains("miscarriage")) {
                stage.setText("");
            } else {

                if (response.getStage().getName().toLowerCase().contains("wfb")) {
                    stage.setText("Is Trying");
                } else {
                    stage.setText("Is " + response.getStage().getName());
                }
            }
            stage.setVisibility(View.VISIBLE);
        } else {
            stage.setVisibility(View.GONE);
        }

        // The switch mirrors partnerCanAccess, with no partner or a null value treated as off. The
        // matching suppression flag is computed before setChecked. For example, if the switch is
        // off and access is true, isSwitchAccessCodeEnabled becomes true and setChecked(true)
        // fires onCheckedChanged, which only clears the flag instead of echoing the value to the
        // server. If the switch is already on, the flag stays false and no callback fires.
        if (null != response.getPartner() && null != response.getPartner().getPartnerCanAccess()) {
            if (response.getPartner().getPartnerCanAccess()) {
                isSwitchAccessCodeEnabled = !switch_access.isChecked();
                switch_access.setChecked(true);
            } else {
                isSwitchAccessCodeDisabled = switch_access.isChecked();
                switch_access.setChecked(false);
            }
        } else {
            isSwitchAccessCodeDisabled = switch_access.isChecked();
            switch_access.setChecked(false);
        }

        // The kids list is replaced only when the response has at least one kid; a null or empty
        // kids list leaves the current rows untouched. Both lists receive the same Kids objects.
        if (null != response.getKids() && response.getKids().size() > 0) {
            if (list.size() > 0 || previousKidsList.size() > 0) {
                list.clear();
                previousKidsList.clear();
                adapter.notifyDataSetChanged();
            }

            list.addAll(response.getKids());
            previousKidsList.addAll(response.getKids());

            adapter.notifyDataSetChanged();
        }

        // A null flag from the server counts as no pending invitations.
        if (null != response.getHasPendingInvitations()) {
            hasPendingInvitations = response.getHasPendingInvitations();
        } else {
            hasPendingInvitations = false;
        }

        if (hasPendingInvitations) {
            pendingInvites.setVisibility(View.VISIBLE);
        } else {
            pendingInvites.setVisibility(View.GONE);
        }

    }

    @Override
    public void updateView() {
        // Calls the superclass directly, because this class's own onBackPressed only clicks save.
        super.onBackPressed();
    }

    @Override
    public void notifyList(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void displayUnauthorizedDialogs(boolean flag) {
        // Only a true flag marks the back-press update for replay in onResume; with false the
        // dialog is shown and nothing is repeated later.
        if (flag) {
            isFamilyInfoBackPressUpdate401Occur = true;
        }
        displayUnauthorizedDialog();
    }

    @Override
    public void displayRemovePartnerUnAuthorizedDialog() {
        isPartnerRemove401Occur = true;
        displayUnauthorizedDialog();
    }

    @Override
    public void displayPhotoUploadUnAuthorizedDialog() {
        isPhotoUpload401Occur = true;
        displayUnauthorizedDialog();
    }

    @Override
    public void isSuccessfulProfileUpload(
            PhotoResponse photoResponse) {

        // Runs after a photo upload. A non-empty id becomes a photo URL built from the
        // api_endpoint_url string, then "photos/", then the id; for example, id "42" gives the
        // endpoint followed by "photos/42". That URL is set on the presenter and saved with
        // updateFamilyInfo(false). A null or empty id leaves the profile unchanged.
        if (null != photoResponse.getId() && photoResponse.getId().length() > 0) {
            presenter.setUserPhotoBody("" +
                    getString(R.string.api_endpoint_url) +
                    "photos/"
                    + photoResponse.getId());
            presenter.updateFamilyInfo(false);
        }
    }

    @Override
    public void displayTryAgainView(String msg, int icon) {
        genericTryAgainLayout.setVisibility(View.VISIBLE);
        genericErrorTV.setText(msg);
        genericErrorIcon.setBackgroundResource(icon);
    }

    @Override
    public void hideTryAgainView() {
        genericTryAgainLayout.setVisibility(View.GONE);
    }

    @Override
    public void notifyChildAdapterItemChange(int position) {
        // RecyclerView rejects change notifications made while it is computing a layout, so the
        // notification is skipped in that state.
        if (!list_children.isComputingLayout()) {
            adapter.notifyItemChanged(position);
        }

    }

    @Override
    public void reFetchFamilyInfoCallSuccessful(PatientFamilyInfoResponse response) {
        isRefreshBtnPressed = false;
        updateViewContents(response);
    }

    @Override
    public void displayReFetchFamilyInfoUnAuthorizedDialog() {
        isReFetchInfo401Occur = true;
        displayUnauthorizedDialog();
    }

    @Override
    public void displayPartnerAccessUpdateUnAuthorizedDialog() {
        isPartnerAccessUpdate401Occur = true;
        displayUnauthorizedDialog();
    }

    @Override
    public void revertPartnerSwitchAccess() {
        // Flips the switch back after a failed access update. The opposite suppression flag is set
        // first, so the onCheckedChanged call that follows does not send another update.
        if (switch_access.isChecked()) {
            isSwitchAccessCodeDisabled = true;
            switch_access.setChecked(false);
        } else {
            isSwitchAccessCodeEnabled = true;
            switch_access.setChecked(true);
        }
    }


    public void showOverLayProgresBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideOverLayProgresBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Leaving the screen always goes through the save handler. It validates the kids, then
        // either sends them or closes directly when there are none on either side; a validation
        // error keeps the screen open.
        save.performClick();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {

        // When the shared AppConst flag is true, it is reset at once so the recorded calls are
        // replayed a single time. Each per-call flag is cleared before its call is repeated, so a
        // new 401 can set it again.
        if (AppConst.IS_MOVED_TO_LOGIN_FROM_401_DIALOG) {
            AppConst.IS_MOVED_TO_LOGIN_FROM_401_DIALOG = false;

            if (isPartnerRemove401Occur) {
                isPartnerRemove401Occur = false;
                presenter.removePartnerCall();
            }

            if (isPhotoUpload401Occur) {
                isPhotoUpload401Occur = false;
                // Reuses the imagePath field, which holds the last cropped image.
                presenter.updateProfileImage(imagePath);
            }

            if (isReFetchInfo401Occur) {
                isReFetchInfo401Occur = false;
                presenter.reFetchFamilyInfo();
            }

            if (isPartnerAccessUpdate401Occur) {
                isPartnerAccessUpdate401Occur = false;
                // The true argument matches the access-switch path in onCheckedChanged; false
                // matches the save and photo paths.
                presenter.updateFamilyInfo(true);
            }

            if (isFamilyInfoBackPressUpdate401Occur) {
                isFamilyInfoBackPressUpdate401Occur = false;
                presenter.updateFamilyInfo(false);
            }
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;

            case R.id.edit_photo:
                // Items 0 and 1 start camera or gallery capture. The cancel item at index 2 and
                // the positive and negative button callbacks do nothing here.
                showAlert(new String[]{
                        getString(R.string.camera),
                        getString(R.string.gallery),
                        getString(R.string.cancel_small)}, "Set Image From", new GetBuilderClick() {
                    @Override
                    public void onItemSelected(int position, String item) {
                        if (position == 0) {
                            getImageFromCamera();
                        } else if (position == 1) {
                            getImageFromGallery();
                        }
                    }

                    @Override
                    public void onPositiveButtonClick() {

                    }

                    @Override
                    public void onNegativeButtonClick() {

                    }
                });
                break;

            case R.id.invite_partner_btn:
                // With a partner linked, the button asks for confirmation and then removes the
                // partner. Otherwise it opens the invite screen, whose result triggers a re-fetch
                // in onActivityResult.
                if (isPartnerLinked) {

                    WombApplication.showCustomDialog(this,
                            getString(R.string.partner_remove_confirmation_text), "",
                            getString(R.string.yes), getString(R.string.no),
                            new DialogClickListener.TwoButtonDialogClickListener() {
                                @Override
                                public void yesClicked() {
                                    presenter.removePartnerCall();
                                }

                                @Override
                                public void noClicked() {

                                }
                            });
                } else {
                    Intent i = new Intent(this, InvitePartnerActivity.class);
                    startActivityForResult(i, AppNumerics.INVITE_PARTNER_ACTIVITY_REQUEST_CODE);
                    overridePendingTransitionEnter();
                }
                break;

            case R.id.pending_invites:
                Intent in = new Intent(this, PendingInvitesActivity.class);
                startActivityForResult(in, AppNumerics.PENDING_INVITES_ACTIVITY_REQUEST_CODE);
                overridePendingTransitionEnter();
                break;

            case R.id.refresh_btn:
                isRefreshBtnPressed = true;
                presenter.reFetchFamilyInfo();
                break;

            case R.id.save:

                // Save runs two checks over every kid: first a non-empty name and date of birth,
                // then a valid full name. The update is sent when the server had kids or the
                // working list has kids, so deleting every kid still sends an empty array. With no
                // kids on either side, the screen closes without a request.
                if (isValidList(list)) {

                    if (isValidChildName(list)) {
                        if (previousKidsList.size() > 0) {

                            // A TypeToken for List of Kids makes Gson produce a JsonArray, which
                            // the presenter stores under the key_kids string.
                            JsonArray mJsonArray = (JsonArray) new Gson().
                                    toJsonTree(list, new TypeToken<List<Kids>>() {
                                    }.getType());
                            presenter.setUpdateBodyArrayParam(getString(R.string.key_kids), mJsonArray);
                            presenter.updateFamilyInfo(false);
                        } else if (list.size() > 0) {

                            JsonArray mJsonArray = (JsonArray) new Gson().
                                    toJsonTree(list, new TypeToken<List<Kids>>() {
                                    }.getType());
                            presenter.setUpdateBodyArrayParam(getString(R.string.key_kids), mJsonArray);
                            presenter.updateFamilyInfo(false);
                        } else {
                            super.onBackPressed();
                        }

                    } else {
                        showErrorSnackbar(getString(R.string.valid_child_name_error));
                    }


                } else {
                    showErrorSnackbar(getString(R.string.add_child_error));
                }
                break;

            case R.id.try_again_btn:
                presenter.tryAgainButtonClicked();
                break;
        }
    }

    private boolean isValidList(List<Kids> list) {

        // Returns false at the first kid whose name or date of birth is empty; an empty list
        // counts as valid.
        boolean isValidList = true;
        for (int i = 0; i < list.size(); i++) {

            if (list.get(i).getName().toString().length() < 1 || list.get(i).getDateOfBirth().length() < 1) {
                isValidList = false;
                break;
            } else {

                isValidList = true;

            }
        }
        return isValidList;
    }

    private boolean isValidChildName(List<Kids> list) {

        // Returns false at the first name that RegexUtility.isValidFullName rejects; an empty list
        // counts as valid.
        boolean isValidChildName = true;
        for (int i = 0; i < list.size(); i++) {
            if (!RegexUtility.isValidFullName(list.get(i).getName().toString())) {
                isValidChildName = false;
                break;
            } else {
                isValidChildName = true;
            }
        }
        return isValidChildName;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results follow the request order used in getImageFromCamera and
        // requestStorageAndCameraPermission: index 0 is CAMERA and index 1 is
        // WRITE_EXTERNAL_STORAGE.
        if (requestCode == AppConst.REQUEST_CAMERA_PERMISSION) {

            if (grantResults.length > 0) {
                boolean writeAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (writeAccepted && cameraAccepted) {
                    startCameraActivity();
                } else {
                    // Permission Denied
                    if (!shouldShowRequestPermissionRationale(
                            Manifest.permission.CAMERA) && !shouldShowRequestPermissionRationale(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Reached when Android would show a rationale for neither permission, as
                        // after the user chose not to be asked again. In that case only the system
                        // settings screen can grant them, so that dialog is offered; otherwise the
                        // rationale dialog asks again.
                        if (!shouldShowRequestPermissionRationale(
                                Manifest.permission.CAMERA) || !shouldShowRequestPermissionRationale(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            showAppPermissionSettingsDialog("Camera And Write External");
                        }
                    } else {
                        permissionRationaleDialog("Camera And Write External");
                    }
                }
            }
        }

        // Gallery results are read only at index 0, since getImageFromGallery and the rationale
        // dialog each request a single permission under this code.
        if (requestCode == AppConst.REQUEST_GALLERY_PERMISSION && grantResults.length > 0) {

            boolean readAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (readAccepted) {
                startGalleryActivity();
            } else {
                // A rationale means the user can still be asked inside the app; without one, the
                // settings dialog is the remaining route.
                if (shouldShowRequestPermissionRationale(
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    permissionRationaleDialog("Read External");
                } else if (!shouldShowRequestPermissionRationale(
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {

                    showAppPermissionSettingsDialog("Read External");
                }

            }
        }
    }

    /**
     * Request permission for android M and above.
     */
    private void requestStorageAndCameraPermission() {
        // Uses the same request code as getImageFromCamera, so onRequestPermissionsResult handles
        // both requests the same way.
        requestPermissions(new String[]{
                        Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                AppConst.REQUEST_CAMERA_PERMISSION);
    }

    /**
     * Show permission dialog
     */
    private void permissionRationaleDialog(String permission) {

        AlertDialog.Builder bld = new AlertDialog.Builder(
                new ContextThemeWrapper(this, R.style.MyAlertDialogStyle));
        bld.setCancelable(true);
        bld.setTitle("Permission necessary");

        // The permission argument is one of two fixed labels. Any other value gets the storage
        // message, and on yes it re-requests only the label it matches.
        if (permission.equals("Camera And Write External")) {
            bld.setMessage(getString(R.string.camera_permission));
        } else {
            bld.setMessage(getString(R.string.storage_permission));
        }

        bld.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (permission.equals("Camera And Write External")) {
                    requestStorageAndCameraPermission();
                } else if (permission.equals("Read External")) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            AppConst.REQUEST_GALLERY_PERMISSION);
                }

            }
        });
        bld.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        bld.create().show();
    }

    /**
     * Show app permission settings dialog
     */
    private void showAppPermissionSettingsDialog(String permission) {

        // Title and message stay empty for an unrecognised label.
        String title = "";
        String message = "";

        if (permission.equals("Camera And Write External")) {
            title = "Camera & Storage Permission Required";
            message = "In order to access your camera app needs camera & storage permission.";
        } else if (permission.equals("Read External")) {
            title = "Storage Permission Required";
            message = "In order to access your gallery app needs read storage permission.";
        }

        new AlertDialog.Builder(
                new ContextThemeWrapper(this, R.style.MyAlertDialogStyle))
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // Opens this app's details page in system settings, where permissions can
                        // be granted by hand. Because of setCancelable(false), the dialog cannot
                        // be dismissed by the back key or by touching outside it.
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
                .create().show();
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled camera, gallery, crop or child screen
        // leaves everything as it was.
        if (resultCode == RESULT_OK) {
            Bitmap photo = null;
            if (requestCode == AppConst.MY_REQUEST_IMAGE_CAPTURE) {
                try {
                    // imageFile is the field that startCameraActivity filled before the camera was
                    // launched.
                    cropImage(imageFile.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == AppConst.MY_REQUEST_FROM_GALLERY) {
                Cursor cursor = null;
                try {
                    // The picked content URI is resolved to a file path through the MediaStore
                    // DATA column, because the crop screen takes a path. This imagePath is a local
                    // variable, so the field changes only when the crop result arrives. The cursor
                    // is closed in finally on every outcome, and any failure is only logged.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Uri selectedImage = data.getData();
                    cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    int columnIndex = cursor.getColumnIndexOrThrow(
                            MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String imagePath = cursor.getString(columnIndex);

                    cropImage(imagePath);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

            } else if (requestCode == AppConst.REQUEST_CODE_CROP_IMAGE) {

                // The crop screen returns the output path it was given in cropImage; a null path
                // ends handling without an upload.
                imagePath = data.getStringExtra("cropped-image-path");

                if (null == imagePath) {
                    return;
                }

                // The preview is shown from the decoded file right away, before the presenter's
                // upload result arrives.
                photo = BitmapFactory.decodeFile(imagePath);

                profile_image.setImageBitmap(photo);
                presenter.updateProfileImage(imagePath);
                profile_image.setVisibility(View.VISIBLE);
            } else if (requestCode == AppNumerics.PENDING_INVITES_ACTIVITY_REQUEST_CODE) {
                // Returning from pending invites or from the invite screen re-fetches the family
                // info, so new partner or invitation state is shown.
                isRefreshBtnPressed = true;
                presenter.reFetchFamilyInfo();
            } else if (requestCode == AppNumerics.INVITE_PARTNER_ACTIVITY_REQUEST_CODE) {
                isRefreshBtnPressed = true;
                presenter.reFetchFamilyInfo();
            }
        }
    }

    /**
     * File created by startCameraActivity for the camera to write into, and read back in
     * onActivityResult.
     */
    private File imageFile;

    private void getImageFromCamera() {
        // Launches the camera only when both permissions are held; otherwise both are requested
        // together and the answer is handled in onRequestPermissionsResult.
        if (isPermissionGranted(Manifest.permission.CAMERA) &&
                isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startCameraActivity();
        } else {
            requestPermissions(new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    AppConst.REQUEST_CAMERA_PERMISSION);
        }
    }

    private void getImageFromGallery() {
        // Gated on WRITE_EXTERNAL_STORAGE. The answer arrives under REQUEST_GALLERY_PERMISSION and
        // is read at index 0.
        if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startGalleryActivity();
        } else {
            requestPermissions(new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    AppConst.REQUEST_GALLERY_PERMISSION);
        }
    }

    private void startCameraActivity() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The target file is created before launch so that FileProvider can produce a content URI
        // for it. mkdir creates only the last missing parent directory.
        String imageName = AppConst.DIR_IMAGES;
        imageFile = new File(imageName);
        imageFile.getParentFile().mkdir();

        try {
            imageFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The authority string must equal a FileProvider authority declared for this app, or
        // getUriForFile throws IllegalArgumentException.
        Uri outputFileUri = FileProvider.getUriForFile(this, getPackageName() + ".my.package.name.provider",
                imageFile);

        // Granting Temporary Permissions to the file for Different Platforms
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // EXTRA_OUTPUT makes the camera write the full image to the file instead of returning a
        // thumbnail, which is why onActivityResult reads imageFile rather than the result intent.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

        startActivityForResult(takePictureIntent, AppConst.MY_REQUEST_IMAGE_CAPTURE);
    }

    private void startGalleryActivity() {
        Intent intent = new Intent(
                Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        );
        // Limits the picker to images stored on the device; the chooser lets the user pick which
        // app handles the request.
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

        intent.setType("image/*");
        startActivityForResult(
                Intent.createChooser(intent, getString(R.string.select_image)),
                AppConst.MY_REQUEST_FROM_GALLERY
        );
    }

    private void cropImage(String imagePath) {
        // CropImage receives the source path, an output path taken from WombApplication's temp
        // image file, a scale flag, and aspect extras of 2 and 1. The output path comes back as
        // "cropped-image-path" in onActivityResult.
        Intent cropIntent = new Intent(this, CropImage.class);
        cropIntent.putExtra("image-path", imagePath);
        cropIntent.putExtra("cropped-image-path", WombApplication.getTempImageFile(this).getAbsolutePath());
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("aspectX", 2);
        cropIntent.putExtra("aspectY", 1);
        startActivityForResult(cropIntent, AppConst.REQUEST_CODE_CROP_IMAGE);
    }

    /**
     * Left empty: nothing on this screen reacts to this event.
     */
    @Override
    public void onAgeSelected(int age) {

    }

    /**
     * Left empty: nothing on this screen reacts to this event.
     */
    @Override
    public void onNameWritten(int position, String name) {

    }

    private void initSwipe() {
        // Swipe-only helper: no drag directions are allowed, and a left swipe deletes a kid row.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

                // The add-child row is never swipeable.
                if (viewHolder instanceof AddChildViewHolder) {
                    return 0;
                }
                // The primary child cannot be swiped away
                if (viewHolder instanceof FamilyInfoAdapter.ChildViewHolder
                        && list.get(viewHolder.getAdapterPosition()).isPrimary()) {
                    // The snackbar is shown from this direction query itself, so it can appear
                    // each time the helper asks for directions on a primary row.
                    showErrorSnackbar(getString(R.string.you_cant_delete_primary_child));
                    return 0;
                }
                return super.getSwipeDirs(recyclerView, viewHolder);

            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();

                if (direction == ItemTouchHelper.LEFT) {

                    // Focus is cleared first so that an edit field inside the row being removed
                    // does not keep focus.
                    View view = MyFamilyInfoActivity.this.getCurrentFocus();
                    if (view != null) {
                        view.clearFocus();
                    }

                    // Recorded before removal so the swiped index is still known once the row is
                    // gone.
                    archivedPosition = position;
                    adapter.removeItem(position);
                }

            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                Bitmap icon;
                Paint p = new Paint();
                Paint paint = new Paint();
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    View itemView = viewHolder.itemView;

                    // For left swipes, where dX is not positive, the exposed strip from the row's
                    // right edge plus dX up to the right edge is filled with colorAlert. The
                    // delete icon is drawn 16dp in from the right edge and centred vertically at
                    // top plus (row height minus icon height) divided by 2.
                    if (!(dX > 0)) {
                        p.setColor(getResources().getColor(R.color.colorAlert));
                        paint.setColor(getResources().getColor(R.color.colorAccent));
                        RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                        c.drawRect(background, p);
                        icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_sweep_white_18dp);
                        c.drawBitmap(icon, (float) itemView.getRight() - convertDpToPx(16) - icon.getWidth(), (float) itemView.getTop() + (((float) itemView.getBottom() - (float) itemView.getTop()) - icon.getHeight()) / 2, paint);
                    }
                    // The row fades with swipe distance: on a 1000px-wide row dragged to dX =
                    // -250, alpha is 1 - 250/1000 = 0.75.
                    float alpha = 1.0f - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
                    viewHolder.itemView
                            .setAlpha(alpha);
                    viewHolder.itemView
                            .setTranslationX(dX);

                }

                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Dragging is disabled, so no move is ever accepted.
                return false;
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(list_children);
    }

    private int convertDpToPx(int dp) {
        // Scales by the horizontal physical density against the 160 dpi baseline: with xdpi 320,
        // 16dp gives round(16 * 2) = 32px.
        return Math.round(dp * (getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A user toggle clears the opposite suppression flag and sends partnerCanAccess through
        // updateFamilyInfo(true). A change made by the code arrives with its flag set and only
        // consumes that flag. Without a network, only the internet snackbar is shown.
        if (isChecked) {

            if (!isSwitchAccessCodeEnabled) {
                isSwitchAccessCodeDisabled = false;
                if (NetworkReachability.isNetworkAvailable(this)) {
                    presenter.setUpdateBodyPartnerAccessFlag(getString(R.string.key_partner_can_access),
                            true);
                    presenter.updateFamilyInfo(true);
                } else {
                    showInternetSnackBar();
                }
            } else {
                isSwitchAccessCodeEnabled = false;
            }
        } else {

            if (!isSwitchAccessCodeDisabled) {
                isSwitchAccessCodeEnabled = false;
                if (NetworkReachability.isNetworkAvailable(this)) {
                    presenter.setUpdateBodyPartnerAccessFlag(getString(R.string.key_partner_can_access),
                            false);
                    presenter.updateFamilyInfo(true);
                } else {
                    showInternetSnackBar();
                }
            } else {
                isSwitchAccessCodeDisabled = false;
            }
        }
    }
}
