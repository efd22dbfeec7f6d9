/*
 * Shows a fingerprint prompt dialog that can be hosted by three different activities and reports
 * the outcome to whichever one it is attached to. onAttach records the host, and onCreateView
 * builds a FingerprintUIHelper from that host's FingerprintManager and the dialog's status views.
 * The helper listens between onResume and onPause, using the crypto object supplied beforehand.
 * The success, cancel and too-many-attempts paths all end by dismissing the dialog, and the
 * isAuthenticated flag tells onDismiss whether the settings host should hear about a close without
 * success.
 */
package com.evnorio.wombhealth.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.helperClasses.FingerprintUIHelper;
import com.evnorio.wombhealth.ui.activities.AppSettingsActivity;
import com.evnorio.wombhealth.ui.activities.FingerprintAuthActivity;
import com.evnorio.wombhealth.ui.activities.SignInPasscodeActivity;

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

public class FingerprintAuthenticationDialogFragment extends DialogFragment implements FingerprintUIHelper.Callback, View.OnClickListener

{


    /**
     * Set by setCryptoObject and passed to startListening on every resume; it stays null unless
     * the host sets it before the dialog resumes.
     */
    private FingerprintManager.CryptoObject mCryptoObject;

    private FingerprintUIHelper mFingerprintUIHelper;
    /**
     * onAttach sets at most one of these three host fields; the others stay null, and which one is
     * set decides the branch taken on create, success and cancel.
     */
    private FingerprintAuthActivity mFingerprintAuthActivity;
    private View view;
    private SignInPasscodeActivity mSignInPasscodeActivity;
    private AppSettingsActivity appSettingsActivity;
    /**
     * Set before dismiss() in onAuthenticated, so onDismiss can tell a successful close from a
     * cancel or back-press.
     */
    private boolean isAuthenticated = false;
    private TextView cancelBtn;
    private ImageView mStatusIcon;
    private TextView mTouchResponseTV;
    private LinearLayout mOvalIconBG;

    public static FingerprintAuthenticationDialogFragment newInstance() {
        return new FingerprintAuthenticationDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fingerprint_dialog_fragment, container, false);

        initViews();

        // The final else assumes the host is AppSettingsActivity; with any other host that field
        // is null and this call fails.
        if (mFingerprintAuthActivity != null) {
            mFingerprintUIHelper = new FingerprintUIHelper(
                    mFingerprintAuthActivity.getSystemService(FingerprintManager.class),
                    mStatusIcon, mTouchResponseTV, mOvalIconBG, this);
        } else if (mSignInPasscodeActivity != null) {
            mFingerprintUIHelper = new FingerprintUIHelper(
                    mSignInPasscodeActivity.getSystemService(FingerprintManager.class),
                    mStatusIcon, mTouchResponseTV, mOvalIconBG, this);
        } else {
            mFingerprintUIHelper = new FingerprintUIHelper(
                    appSettingsActivity.getSystemService(FingerprintManager.class),
                    mStatusIcon, mTouchResponseTV, mOvalIconBG, this);
        }
        return view;
    }

    private void initViews() {

        // These views must exist before the helper is built in onCreateView, because they are
        // passed to its constructor.
        mTouchResponseTV = (TextView) view.findViewById(R.id.touch_response_tv);
        cancelBtn = (TextView) view.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(FingerprintAuthenticationDialogFragment.this);
        mOvalIconBG = (LinearLayout) view.findViewById(R.id.fingerprint_oval_bg);
        mStatusIcon = (ImageView) view.findViewById(R.id.fingerprint_icon);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FingerprintAuthActivity) {
            mFingerprintAuthActivity = (FingerprintAuthActivity) context;
        } else if (context instanceof SignInPasscodeActivity) {
            mSignInPasscodeActivity = (SignInPasscodeActivity) context;
        } else if (context instanceof AppSettingsActivity) {
            appSettingsActivity = (AppSettingsActivity) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listening restarts each time the dialog returns to the foreground and is stopped in
        // onPause, so the sensor is only held while the dialog is visible.
        mFingerprintUIHelper.startListening(mCryptoObject);
    }

    @Override
    public void onPause() {
        super.onPause();
        mFingerprintUIHelper.stopListening();
    }

    public void setCryptoObject(FingerprintManager.CryptoObject cryptoObject) {
        this.mCryptoObject = cryptoObject;
    }

    @Override
    public void onAuthenticated() throws IOException, CertificateException, NoSuchAlgorithmException, UnrecoverableEntryException, InvalidKeyException, InvalidAlgorithmParameterException, NoSuchPaddingException, BadPaddingException, KeyStoreException, IllegalBlockSizeException, NoSuchProviderException {
        // The flag is set first because dismiss() below leads to onDismiss, which reads it.
        isAuthenticated = true;
        if (mFingerprintAuthActivity != null) {
            // FingerprintAuthActivity receives jumpToDashboard(true), while the sign-in and
            // settings hosts each get their own callback.
            mFingerprintAuthActivity.jumpToDashboard(true);
        } else if (mSignInPasscodeActivity != null) {
            mSignInPasscodeActivity.fingerPrintAuthenticated();
        } else {
            appSettingsActivity.isAuthenticated();
        }
        dismiss();
    }

    @Override
    public void tooManyAttempts() {
        // Reuses the cancel path, so the dialog closes and a sign-in or settings host is told as
        // if the user had pressed cancel.
        cancelBtn.performClick();
    }

    @Override
    public void onError() {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only the settings host is told about a close without success; after a cancel press it
        // can therefore receive both this call and fingerprintDialogCancelPress.
        if (appSettingsActivity != null && !isAuthenticated) {
            appSettingsActivity.fingerprintDialogDismiss();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_btn) {
            dismiss();
            // FingerprintAuthActivity gets no cancel callback; for that host the dialog simply
            // closes.
            if (mSignInPasscodeActivity != null) {
                mSignInPasscodeActivity.fingerprintDialogCancelPress();
            } else if (appSettingsActivity != null) {
                appSettingsActivity.fingerprintDialogCancelPress();
            }
        }
    }
}
