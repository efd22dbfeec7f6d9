/*
 * Records whether the user wants fingerprint unlock for a passcode received as the "pass_code"
 * intent extra. jumpToDashboard encrypts that passcode with FingerprintUtility, saves it and the
 * fingerprint flag through PrefManager, then opens DashboardActivity and finishes. Choosing
 * fingerprint first checks the USE_FINGERPRINT permission and requests it at runtime if needed.
 * onRequestPermissionsResult only records the outcome in flags, and onResume reads them once to
 * show the settings dialog, the retry dialog or the fingerprint dialog fragment.
 */
package com.evnorio.wombhealth.ui.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.helperClasses.FingerprintUtility;
import com.evnorio.wombhealth.ui.fragments.FingerprintAuthenticationDialogFragment;
import com.evnorio.wombhealth.utils.PrefManager;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppNumerics;

import java.io.IOException;
import java.security.GeneralSecurityException;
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

/**
 * FingerprintAuthActivity gets displayed when user is first navigated to the dashboard. It ask the
 * user to store his passcode with a fingerprint. If user press use fingerprint a dialog with
 * dialog window appears which gives him option to use fingerprint other wise it jumps into dashboard
 */
public class FingerprintAuthActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tag under which the fingerprint dialog fragment is added to the support fragment manager.
     */
    private final String FINGERPRINT_DIALOG_FRAGMENT_TAG = "fingerprint_dialog_fragment";
    private LinearLayout notNowBtn, useFingerprintBtn;
    private FingerprintUtility utility;
    /**
     * Set by a permission result or by the Settings button, then consumed in onResume, so each
     * outcome is acted on when this activity is back in the foreground.
     */
    private boolean shouldResolve = false;
    /**
     * shouldRetry marks a denial the system can still ask about again. externalGrantNeeded marks a
     * denial where no rationale should be shown, so only app settings can grant it.
     */
    private boolean shouldRetry = false, externalGrantNeeded = false;
    /**
     * True once the user has left for app settings, so that on return the settings dialog
     * reappears only if the permission is still missing.
     */
    private boolean appSettingClicked = false;

    /**
     * Views must be looked up before listeners are attached, because setOnClickListeners
     * dereferences both buttons.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_auth);
        initViews();
        setOnClickListeners();
        initObjects();
    }

    private void initViews() {
        notNowBtn = findViewById(R.id.not_now_btn);
        useFingerprintBtn = findViewById(R.id.use_fingerprint_btn);
    }


    private void setOnClickListeners() {
        notNowBtn.setOnClickListener(this);
        useFingerprintBtn.setOnClickListener(this);
    }

    private void initObjects() {
        utility = new FingerprintUtility(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // shouldResolve is cleared once acted on, so a later resume shows no further dialog; the
        // settings button sets it again so the return from app settings is still checked.
        if (shouldResolve) {
            shouldResolve = false;
            // An external grant takes precedence over a retry. For example, after "don't ask
            // again" the settings dialog shows. If the user returns from Settings with the
            // permission granted, nothing is shown and the button must be tapped again.
            if (externalGrantNeeded) {
                if (appSettingClicked) {
                    if (!utility.isFingerprintPermissionGranted()) {
                        showAppSettingDialog();
                    }
                } else {
                    showAppSettingDialog();
                }
            } else if (shouldRetry) {
                showRetryDialog();
            } else {
                // Permission was granted: neither flag is set, so the fingerprint dialog opens
                // directly.
                displayFingerprintDialogFragment();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.not_now_btn:
                //Save the fingerprint auth status to false
                new PrefManager(this, "pref_fingerprint_auth_status").setFingerprintAuthStatus(false);

                //User doesn't want to store the fingerprint hence jump to dashboard with status false
                try {
                    // The passcode is encrypted and saved even when fingerprint is declined; on
                    // any exception the user stays on this screen and is told so.
                    jumpToDashboard(false);
                } catch (GeneralSecurityException | IOException ex) {
                    ex.printStackTrace();
                    displayFingerprintError();
                }
                break;

            case R.id.use_fingerprint_btn:

                //Check whether permission has been granted
                if (utility.isFingerprintPermissionGranted()) {
                    displayFingerprintDialogFragment();
                    return;
                }

                //If permission has not been granted, request it at runtime
                requestFingerprintPermission();
                break;
        }
    }

    /**
     * Reports a failed save as an error snackbar anchored to the Not now button.
     */
    public void displayFingerprintError() {
        WombApplication.showErrorSnackBar(notNowBtn, "Your passcode could not be saved on this device. Please try again.");
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are only passed to super.
        if (requestCode == AppNumerics.REQUEST_FINGERPRINT_REQUEST_CODE) {
            // An empty result means the request was interrupted. No flags change, so onResume
            // shows nothing.
            if (grantResults.length == 0) {
                return;
            }
            // For example, a grant sets shouldResolve true and shouldRetry false, which leads
            // onResume to the fingerprint dialog while externalGrantNeeded is false.
            shouldResolve = true;
            shouldRetry = false;
            //Check if external grant is even needed or not. If permission was denied always or not
            if (!shouldShowRequestPermissionRationale(permissions[0]) && grantResults[0] != PackageManager
                    .PERMISSION_GRANTED) {
                externalGrantNeeded = true;
                return;
            } else if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                shouldRetry = true;
            }
        }
    }

    /**
     * Builds the authentication dialog with a crypto object from FingerprintUtility. Each
     * exception from getCryptoObject is printed, and show() runs in every case.
     */
    public void displayFingerprintDialogFragment() {
        FingerprintAuthenticationDialogFragment fingerprintDialogFragment = FingerprintAuthenticationDialogFragment
                .newInstance();
        try {
            fingerprintDialogFragment.setCryptoObject(utility.getCryptoObject());
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (CertificateException ex) {
            ex.printStackTrace();
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        } catch (InvalidKeyException ex) {
            ex.printStackTrace();
        } catch (UnrecoverableEntryException ex) {
            ex.printStackTrace();
        } catch (InvalidAlgorithmParameterException ex) {
            ex.printStackTrace();
        } catch (NoSuchPaddingException ex) {
            ex.printStackTrace();
        } catch (NoSuchProviderException ex) {
            ex.printStackTrace();
        } catch (FingerprintUtility.FingerprintException ex) {
            ex.printStackTrace();
        } catch (KeyStoreException ex) {
            ex.printStackTrace();
        }
        fingerprintDialogFragment.show(getSupportFragmentManager(), FINGERPRINT_DIALOG_FRAGMENT_TAG);
    }

    /**
     * Completes setup. The passcode is encrypted and stored before any navigation, so any thrown
     * exception leaves the user on this screen with nothing started.
     */
    public void jumpToDashboard(boolean fingerprintAuthStatus) throws IOException, CertificateException,
            NoSuchAlgorithmException, UnrecoverableEntryException, InvalidKeyException,
            InvalidAlgorithmParameterException, NoSuchPaddingException, BadPaddingException,
            KeyStoreException, IllegalBlockSizeException, NoSuchProviderException {

        //Encrypt the passcode and store into our pref
        String passcode = utility.encryptData(getIntent().getStringExtra("pass_code"), this);

        //Store passcode
        new PrefManager(this, "pref_womb_passcode").savePasscode(passcode);

        // Both branches write the same preference and differ only in the stored value, which
        // equals fingerprintAuthStatus.
        if (fingerprintAuthStatus) {
            new PrefManager(this, "pref_fingerprint_auth_status").setFingerprintAuthStatus(true);
        } else {
            new PrefManager(this, "pref_fingerprint_auth_status").setFingerprintAuthStatus(false);
        }

        // finish() removes this screen from the back stack, so Back from the dashboard does not
        // return here.
        Intent intent = new Intent(this, DashboardActivity.class);
        startActivity(intent);
        finish();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestFingerprintPermission() {
        // Asks for exactly one permission, which is why the result handler reads only index 0.
        requestPermissions(new String[]{Manifest.permission.USE_FINGERPRINT},
                AppNumerics.REQUEST_FINGERPRINT_REQUEST_CODE);
    }

    /**
     * This dialog cannot be dismissed by tapping outside, so the user must choose. Retry sends a
     * new request whose result returns through onRequestPermissionsResult. Cancel leaves the user
     * on this screen.
     */
    private void showRetryDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Fingerprint Permission Required")
                .setMessage(
                        "In order to provide you fingerprint lock feature app needs your permission. "
                                + "Please enable fingerprint permission.")
                .setPositiveButton("Retry",
                        new DialogInterface.OnClickListener() {
                            @RequiresApi(api = Build.VERSION_CODES.M)
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestFingerprintPermission();
                            }
                        })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Shown when the system will no longer prompt for the permission, so the only remaining path
     * is the app details page in settings.
     */
    private void showAppSettingDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Fingerprint Permission Required")
                .setMessage("In order to provide you fingerprint lock feature app needs your"
                        + " permission. Please enable fingerprint permission from app "
                        + "settings")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both flags are set before leaving because onResume already cleared
                        // shouldResolve, and the return from settings must be checked again.
                        appSettingClicked = true;
                        shouldResolve = true;
                        Intent settingsIntent = new Intent();
                        settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package URI built from this app's own package name opens its details
                        // page.
                        settingsIntent.setData(Uri.fromParts("package", getApplicationContext()
                                .getPackageName(), null));
                        // Starts the settings screen in a new task separate from this activity.
                        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(settingsIntent);
                        dialog.dismiss();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        })
                .setCancelable(false)
                .create()
                .show();
    }
}
