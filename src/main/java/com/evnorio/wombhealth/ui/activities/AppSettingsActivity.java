/*
 * Shows the settings screen, where the user turns fingerprint lock and the Acuity link on or off,
 * changes the passcode, and opens the privacy and terms links. onCreate must decode the patient
 * info before setViews, because setViews sets the first switch states from it and from the stored
 * fingerprint preference. Calls to setChecked from code fire the same onCheckedChanged listener as
 * user taps. One-shot boolean flags therefore mark the next change as coming from code, and the
 * listener clears the flag instead of acting. The fingerprint dialog reports back through
 * fingerprintDialogDismiss and isAuthenticated. Unlinking Acuity goes to the presenter, which
 * reports back through the view methods at the end.
 */
package com.evnorio.wombhealth.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.helperClasses.FingerprintUtility;
import com.evnorio.wombhealth.data.pojo.profile.PatientInfoResponse;
import com.evnorio.wombhealth.mainContracts.AppSettingsContract;
import com.evnorio.wombhealth.mainContracts.presenters.AppSettingsPresenter;
import com.evnorio.wombhealth.ui.fragments.FingerprintAuthenticationDialogFragment;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.PrefManager;
import com.evnorio.wombhealth.utils.WombApplication;
import com.google.gson.Gson;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.NoSuchPaddingException;

public class AppSettingsActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AppSettingsContract.View {

    /**
     * constants
     */
    private final String FINGERPRINT_DIALOG_FRAGMENT_TAG = "fingerprint_dialog_fragment";

    /**
     * Views
     */
    private RelativeLayout change_passcode, terms_view, privacy_view;
    /**
     * Both switches share this activity as their checked-change listener, and onCheckedChanged
     * tells them apart by view id.
     */
    private Switch switch_access, switch_acuity;
    private CardView touch_view;
    private ImageView back;
    /**
     * Layout
     */
    private RelativeLayout mProgressBar, parent_view;

    /**
     * Presenter
     */
    private AppSettingsPresenter presenter;

    /**
     * Helper
     */
    private FingerprintUtility utility;
    /**
     * Patient info decoded from the "patient_info" extra; setViews reads its Acuity link state.
     */
    private PatientInfoResponse response;

    /**
     * Textviews
     */
    private TextView appVersionTV;


    /**
     * Used only by setViews for the hardware, enrollment and keyguard checks; the separate utility
     * instance serves the permission check and the crypto object.
     */
    private FingerprintUtility fingerprintUtility;
    /**
     * When true, the next change of switch_access to checked came from code, so the listener
     * clears this flag instead of opening the fingerprint dialog.
     */
    private boolean isFingerprintSwitchCodeEnabled = false;
    /**
     * When true, the next change of switch_access to unchecked came from code, so the listener
     * clears this flag instead of writing false to the preference.
     */
    private boolean isFingerprintSwitchCodeDisabled = false;
    /**
     * Set when the account is already linked, so the checked change made by setViews is taken as
     * the starting state and not as a user request.
     */
    private boolean isFirstTimeAcuity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_settings);
        initViews();
        // Must run before setViews, which dereferences response.
        getDataFromIntent();
        setViews();
        setBuildNumber();
        // Created after setViews, which can only check the Acuity switch and so never reaches the
        // unlink branch that needs the presenter.
        setPresenter();

    }

    private void initViews() {
        change_passcode = findViewById(R.id.change_password_view);
        terms_view = findViewById(R.id.terms_view);
        privacy_view = findViewById(R.id.privacy_view);
        touch_view = findViewById(R.id.touch_view);
        switch_access = findViewById(R.id.switch_access);
        switch_acuity = findViewById(R.id.switch_acuity);
        back = findViewById(R.id.back);

        appVersionTV = findViewById(R.id.app_version_tv);

        mProgressBar=findViewById(R.id.progress_bar);
        parent_view=findViewById(R.id.parent_view);

        change_passcode.setOnClickListener(this);
        terms_view.setOnClickListener(this);
        privacy_view.setOnClickListener(this);
        back.setOnClickListener(this);

        fingerprintUtility = new FingerprintUtility(this);
        switch_access.setOnCheckedChangeListener(this);
        switch_acuity.setOnCheckedChangeListener(this);
        utility = new FingerprintUtility(this);
    }

    private void setViews() {

        // The fingerprint row is shown only on Android M or later with fingerprint hardware, at
        // least one enrolled fingerprint and a secure keyguard; otherwise it is hidden and the
        // switch is left as it is.
        if (fingerprintUtility.isBuildVersionGreaterEqualToM()) {
            if (fingerprintUtility.isFingerprintHardwareDetected() && fingerprintUtility.hasFingerprintEnrolled() && fingerprintUtility.isKeyguardSecure()) {
                touch_view.setVisibility(View.VISIBLE);
                PrefManager prefManager = new PrefManager(this, "pref_fingerprint_auth_status");
                if (prefManager.isFingerprintLockEnabled()) {
                    // The flag is set before setChecked so that the listener, which fires if this
                    // changes the state, clears it and does not show the dialog.
                    isFingerprintSwitchCodeEnabled = true;
                    switch_access.setChecked(true);
                } else {
                    // If the switch is already unchecked, the listener does not fire and this flag
                    // stays set until the user turns the switch on, where the enable branch clears
                    // it.
                    isFingerprintSwitchCodeDisabled = true;
                    switch_access.setChecked(false);
                }
            } else {
                touch_view.setVisibility(View.GONE);
            }
        } else {
            touch_view.setVisibility(View.GONE);
        }

        // The null check guards the Boolean before unboxing, and the flag is set before setChecked
        // fires the listener.
        if (response.isAcuityLinked() != null && response.isAcuityLinked()) {
            isFirstTimeAcuity = true;
            switch_acuity.setChecked(true);
        }

    }

    private void setBuildNumber() {
        // Joins the upper-cased version label with fixed build and version values, giving the
        // label followed by " (8) - 1.7".
        String version =
                getString(R.string.version).toUpperCase()
                        + " (8)"
                        + " - "
                        + "1.7";
        appVersionTV.setText(version);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back:
                super.onBackPressed();
                break;

            case R.id.change_password_view:
                moveToChangePasscodeActivity();
                break;

            case R.id.privacy_view:
                openLinks(getString(R.string.link_privacy));
                break;

            case R.id.terms_view:
                openLinks(getString(R.string.link_terms));
                break;
        }
    }

    private void moveToChangePasscodeActivity() {
        Intent intent = new Intent(this, ChangePasscodeActivity.class);
        // Passes the "change_passcode" extra with value 1 to the started screen.
        intent.putExtra("change_passcode", 1);
        startActivity(intent);
    }

    /**
     * This method is used to open links
     */
    private void openLinks(String url) {
        Uri uri = Uri.parse(url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_access:
                if (isChecked) {
                    // On a user turn-on, the dialog opens only if fingerprint permission is
                    // granted, and isAuthenticated writes true to the preference later. Clearing a
                    // leftover disabled flag from setViews lets a later user turn-off still write
                    // false.
                    if (!isFingerprintSwitchCodeEnabled) {
                        if (utility.isFingerprintPermissionGranted()) {

                            isFingerprintSwitchCodeDisabled = false;
                            displayFingerprintDialogFragment();
                        }
                    } else {
                        // The change came from code, so the flag is cleared and nothing else
                        // happens.
                        isFingerprintSwitchCodeEnabled = false;
                    }
                } else {
                    // A user turn-off writes false to the fingerprint preference at once, with no
                    // dialog.
                    if (!isFingerprintSwitchCodeDisabled) {
                        isFingerprintSwitchCodeEnabled = false;
                        PrefManager prefManager = new PrefManager(this, "pref_fingerprint_auth_status");
                        prefManager.setFingerprintAuthStatus(false);
                    } else {
                        // The change came from code, so the flag is cleared and the preference is
                        // left unchanged.
                        isFingerprintSwitchCodeDisabled = false;
                    }
                }
                break;

            case R.id.switch_acuity:

                if(isChecked){

                    // The first checked change comes from setViews for an already linked account,
                    // so it is accepted and the flag is cleared. Any later turn-on is reverted to
                    // off, and no linking starts from here.
                    if(isFirstTimeAcuity){
                        switch_acuity.setChecked(true);
                        isFirstTimeAcuity=false;

                    }else {
                        // Reverted with the listener off, so the revert doesn't unlink.
                        switch_acuity.setOnCheckedChangeListener(null);
                        switch_acuity.setChecked(false);
                        switch_acuity.setOnCheckedChangeListener(this);

                    }
                }else{
                    // Turning the switch off asks the presenter to unlink; progress and errors
                    // come back through the view methods below.
                    presenter.UnLinkAcuityAccount();
                }

                break;
        }
    }

    public void displayFingerprintDialogFragment() {

        FingerprintAuthenticationDialogFragment newFragment = FingerprintAuthenticationDialogFragment.newInstance();

        // If building the crypto object throws any of these exceptions, the trace is printed and
        // the dialog is still shown without a crypto object set.
        try {
            newFragment.setCryptoObject(utility.getCryptoObject());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnrecoverableEntryException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (FingerprintUtility.FingerprintException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }

        // The fragment manager to display the dialog fragment on top of the current activity or fragment
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Show the dialog fragment
        newFragment.show(fragmentManager, FINGERPRINT_DIALOG_FRAGMENT_TAG);
    }

    /**
     * when use presses back on fingerprint
     */
    public void fingerprintDialogDismiss() {
        // Reverts the switch to its state before the user's tap, setting the matching flag first
        // so the listener neither writes the preference nor reopens the dialog. Example: the user
        // turned it on, so it is checked; the disabled flag is set, and setChecked(false) fires
        // the listener, which clears the flag and leaves the preference as it was.
        if (switch_access.isChecked()) {
            isFingerprintSwitchCodeDisabled = true;
            switch_access.setChecked(false);
        } else {
            isFingerprintSwitchCodeEnabled = true;
            switch_access.setChecked(true);
        }
    }

    /**
     * When use presses cancel on fingerprint dialog
     */
    public void fingerprintDialogCancelPress() {
    }

    /**
     * After fingerprint authentication is successful
     */
    public void isAuthenticated() {

        // The preference becomes true only after a successful fingerprint check, not when the
        // switch is turned on.
        PrefManager prefManager = new PrefManager(this, "pref_fingerprint_auth_status");
        prefManager.setFingerprintAuthStatus(true);


    }

    private void getDataFromIntent() {
        // A missing extra gives a null string, which Gson turns into a null response.
        response = new Gson().fromJson(getIntent().getStringExtra("patient_info"), PatientInfoResponse.class);
    }

    /********************************Overridden Methods*****************************************************************/
    /**
     * Overridden method of AppSettingsContract
     */
    @Override
    public void showNoInternetSnackbar() {
        NetworkReachability.showInternetSnackBar(parent_view, this);
    }


    @Override
    public void showApiResponseError(String error) {
        WombApplication.showErrorSnackBar(parent_view, error);
    }


    @Override
    public void showLoadingIndicator() {
        mProgressBar.setVisibility(View.VISIBLE);

    }


    @Override
    public void hideLoadingIndicator() {
        mProgressBar.setVisibility(View.GONE);

    }

    /**
     * This is a method that initializes presenter
     */
    private void setPresenter() {
        presenter = new AppSettingsPresenter(this, this);
    }
}
