/*
 * Drives one fingerprint authentication and mirrors each sensor event in a text view and a
 * coloured oval. startListening checks availability and starts the sensor with a fresh
 * CancellationSignal. stopListening cancels it and sets mSelfCancelled so that the resulting error
 * is ignored. Error and help texts show in the alert colour for 1600 ms before mResetRunnable
 * restores the touch prompt. Work is posted on mIcon, so it runs on the UI thread, and outcome
 * callbacks come 1000 ms after a match or 1600 ms after an error.
 */
package com.evnorio.wombhealth.data.helperClasses;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evnorio.wombhealth.R;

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
 * Listens to the fingerprint sensor for the fingerprint dialog and shows its state in the dialog's
 * text and oval. A match is reported through Callback.onAuthenticated after a short pause, the
 * sensor lock-out through tooManyAttempts, and any other sensor error through onError.
 */
public class FingerprintUIHelper extends FingerprintManager.AuthenticationCallback {

    private static final long ERROR_TIMEOUT_MILLIS = 1600;
    private static final long SUCCESS_DELAY_MILLIS = 1000;

    private final FingerprintManager mFingerprintManager;
    private final ImageView mIcon;
    private final TextView mTouchResponseTV;
    private final LinearLayout mOvalBg;
    private final Callback mCallback;
    /**
     * Null when not listening or after a match; stopListening uses it to tell whether there is
     * anything to cancel.
     */
    private CancellationSignal mCancellationSignal;
    /**
     * Set before cancelling so that onAuthenticationError, which the sensor calls for the
     * cancellation, returns early.
     */
    private boolean mSelfCancelled;

    public interface Callback {
        void onAuthenticated() throws IOException, CertificateException, NoSuchAlgorithmException,
                UnrecoverableEntryException, InvalidKeyException, InvalidAlgorithmParameterException,
                NoSuchPaddingException, BadPaddingException, KeyStoreException, IllegalBlockSizeException,
                NoSuchProviderException;

        void tooManyAttempts();

        void onError();
    }

    public FingerprintUIHelper(FingerprintManager fingerprintManager, ImageView icon, TextView touchResponseTV,
                               LinearLayout ovalBg, Callback callback) {
        mFingerprintManager = fingerprintManager;
        mIcon = icon;
        mTouchResponseTV = touchResponseTV;
        mOvalBg = ovalBg;
        mCallback = callback;
    }

    public boolean isFingerprintAuthAvailable() {
        // The manager is null-checked first. The permission is checked before the hardware and
        // enrolment queries, which need it.
        return mFingerprintManager != null
                && ContextCompat.checkSelfPermission(mIcon.getContext(), Manifest.permission.USE_FINGERPRINT)
                == PackageManager.PERMISSION_GRANTED
                && mFingerprintManager.isHardwareDetected()
                && mFingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * The crypto object may be null; the sensor then only checks the finger.
     */
    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        if (!isFingerprintAuthAvailable()) {
            // Returns without starting the sensor, so no authentication callback follows; the user
            // only sees the message.
            showState(mIcon.getContext().getString(R.string.fingerprint_not_available), R.color.colorAlert);
            return;
        }
        mCancellationSignal = new CancellationSignal();
        // Reset on each start, so an earlier stopListening does not silence the errors of the new
        // attempt.
        mSelfCancelled = false;
        // Flags 0 and a null handler are passed; results arrive in this object's overrides.
        mFingerprintManager.authenticate(cryptoObject, mCancellationSignal, 0, this, null);
        showState(mIcon.getContext().getString(R.string.fingerprint_touch_sensor), R.color.colorPrimary);
    }

    public void stopListening() {
        if (mCancellationSignal != null) {
            mSelfCancelled = true;
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
        // Only the pending reset is dropped; stopping does not restore the prompt.
        mIcon.removeCallbacks(mResetRunnable);
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        if (mSelfCancelled) {
            return;
        }
        showError(errString);
        // Lockout, temporary or permanent, ends in tooManyAttempts. Any other error ends in
        // onError. Either way the error text first shows for 1600 ms.
        if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT
                || errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT) {
            mIcon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCallback.tooManyAttempts();
                }
            }, ERROR_TIMEOUT_MILLIS);
        } else {
            mIcon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCallback.onError();
                }
            }, ERROR_TIMEOUT_MILLIS);
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        // Help messages are shown like errors but do not end the authentication.
        showError(helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        // A finger that does not match only shows the message; the sensor keeps listening.
        showError(mIcon.getContext().getString(R.string.fingerprint_not_recognized));
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // Removing the pending reset keeps it from replacing the "recognized" text. Clearing the
        // signal means a later stopListening neither cancels nor marks the session as
        // self-cancelled.
        mIcon.removeCallbacks(mResetRunnable);
        mCancellationSignal = null;
        showState(mIcon.getContext().getString(R.string.fingerprint_recognized), R.color.colorPrimary);
        mIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mCallback.onAuthenticated();
                } catch (GeneralSecurityException | IOException e) {
                    e.printStackTrace();
                    showState(mIcon.getContext().getString(R.string.fingerprint_not_available), R.color.colorAlert);
                    mCallback.onError();
                }
            }
        }, SUCCESS_DELAY_MILLIS);
    }

    private void showError(CharSequence error) {
        showState(error, R.color.colorAlert);
        // Removing before posting restarts the timer, so each message stays a full 1600 ms: errors
        // at 0 and 1000 ms reset the prompt at 2600 ms, not at 1600 ms.
        mIcon.removeCallbacks(mResetRunnable);
        mIcon.postDelayed(mResetRunnable, ERROR_TIMEOUT_MILLIS);
    }

    private void showState(CharSequence text, int colorRes) {
        mTouchResponseTV.setText(text);
        mOvalBg.setBackgroundColor(ContextCompat.getColor(mOvalBg.getContext(), colorRes));
    }

    /**
     * A single shared instance, so removeCallbacks can find and drop the pending reset.
     */
    private final Runnable mResetRunnable = new Runnable() {
        @Override
        public void run() {
            showState(mIcon.getContext().getString(R.string.fingerprint_touch_sensor), R.color.colorPrimary);
        }
    };
}
