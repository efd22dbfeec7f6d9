/*
 * Answers whether fingerprint login can be offered, and manages two keys under fixed aliases. The
 * checks build on each other: the hardware and enrolment queries also need a non-null
 * FingerprintManager and the permission. getCryptoObject readies a cipher on the fingerprint key
 * for the sensor. encryptData and decryptData use the passcode key in Cryptography's
 * "iv:ciphertext" format. Each delete method removes one key by its alias.
 */
package com.evnorio.wombhealth.data.helperClasses;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyPermanentlyInvalidatedException;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Fingerprint support checks and the two keys of the fingerprint login: the secret key that a
 * fingerprint match unlocks (its cipher is the CryptoObject the sensor authenticates), and the
 * passcode key that keeps the user's passcode in "pref_womb_passcode" for the fingerprint login.
 */
public class FingerprintUtility {

    /**
     * The fingerprint key is requested with true as the last argument of SecretKeys.getOrCreate,
     * and the passcode key with false.
     */
    private static final String FINGERPRINT_SECRET_KEY_ALIAS = "womb_fingerprint_secret_key";
    private static final String FINGERPRINT_PASSCODE_KEY_ALIAS = "womb_fingerprint_passcode_key";

    /**
     * The application context, so holding this object keeps no activity alive.
     */
    private final Context context;

    /**
     * Thrown when no CryptoObject can be made for the fingerprint sensor, e.g. on devices older
     * than Android M, or after a new fingerprint was enrolled (the old key is then deleted).
     */
    public static class FingerprintException extends Exception {
        public FingerprintException(String message) {
            super(message);
        }
    }

    public FingerprintUtility(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isBuildVersionGreaterEqualToM() {
        // M (API 23) is the first level with FingerprintManager, which getFingerprintManager
        // relies on.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public boolean isFingerprintPermissionGranted() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT)
                == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isFingerprintHardwareDetected() {
        FingerprintManager fingerprintManager = getFingerprintManager();
        // The permission is checked before isHardwareDetected, which needs it; any missing piece
        // gives false.
        return fingerprintManager != null && isFingerprintPermissionGranted() && fingerprintManager.isHardwareDetected();
    }

    public boolean hasFingerprintEnrolled() {
        FingerprintManager fingerprintManager = getFingerprintManager();
        return fingerprintManager != null && isFingerprintPermissionGranted() && fingerprintManager.hasEnrolledFingerprints();
    }

    public boolean isKeyguardSecure() {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A device without a PIN, pattern or password gives false, and so does a missing
        // KeyguardManager.
        return keyguardManager != null && keyguardManager.isKeyguardSecure();
    }

    /**
     * A cipher on the fingerprint secret key, ready to encrypt once the sensor authenticates it.
     */
    public FingerprintManager.CryptoObject getCryptoObject() throws IOException, CertificateException,
            NoSuchAlgorithmException, InvalidKeyException, UnrecoverableEntryException,
            InvalidAlgorithmParameterException, NoSuchPaddingException, NoSuchProviderException,
            FingerprintException, KeyStoreException {
        // Checked first, so older devices get a FingerprintException rather than a failure from
        // the keystore or cipher calls.
        if (!isBuildVersionGreaterEqualToM()) {
            throw new FingerprintException("Fingerprint authentication needs Android M or newer");
        }
        Cipher cipher = Cipher.getInstance(Cryptography.TRANSFORMATION);
        try {
            // The cipher is initialised here, and the sensor then authenticates this cipher
            // through the returned CryptoObject.
            cipher.init(Cipher.ENCRYPT_MODE,
                    SecretKeys.getOrCreate(context, FINGERPRINT_SECRET_KEY_ALIAS, true));
        } catch (KeyPermanentlyInvalidatedException e) {
            // The keystore has invalidated the key for good, so it is deleted before
            // FingerprintException tells the caller.
            deleteFingerprintSecretKey();
            throw new FingerprintException("Fingerprints changed since the key was made");
        }
        return new FingerprintManager.CryptoObject(cipher);
    }

    public String encryptData(String data, Context context) throws IOException, CertificateException,
            NoSuchAlgorithmException, InvalidKeyException, UnrecoverableEntryException,
            InvalidAlgorithmParameterException, NoSuchPaddingException, NoSuchProviderException,
            KeyStoreException, BadPaddingException, IllegalBlockSizeException {
        // Looks up the passcode key through the context parameter, which shadows the field. The
        // result has the same "iv:ciphertext" form as Cryptography.encryptData, but only the
        // passcode key decrypts it.
        Cipher cipher = Cipher.getInstance(Cryptography.TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE,
                SecretKeys.getOrCreate(context, FINGERPRINT_PASSCODE_KEY_ALIAS, false));
        return Cryptography.encode(cipher, data);
    }

    public String decryptData(String encryptedData, Context context) throws IOException, CertificateException,
            NoSuchAlgorithmException, InvalidKeyException, UnrecoverableEntryException,
            InvalidAlgorithmParameterException, NoSuchPaddingException, NoSuchProviderException,
            KeyStoreException, BadPaddingException, IllegalBlockSizeException {
        // A value not made by encryptData with this key fails in decode, either as malformed input
        // or at the GCM tag check.
        return Cryptography.decode(encryptedData,
                SecretKeys.getOrCreate(context, FINGERPRINT_PASSCODE_KEY_ALIAS, false));
    }

    public void deleteFingerprintSecretKey() throws CertificateException, NoSuchAlgorithmException,
            IOException, KeyStoreException {
        // Removes only the fingerprint secret key; the passcode key and the data encrypted with it
        // are untouched.
        SecretKeys.delete(context, FINGERPRINT_SECRET_KEY_ALIAS);
    }

    public void deleteFingerprintPassCodeKey() throws CertificateException, NoSuchAlgorithmException,
            IOException, KeyStoreException {
        SecretKeys.delete(context, FINGERPRINT_PASSCODE_KEY_ALIAS);
    }

    private FingerprintManager getFingerprintManager() {
        // getSystemService(Class) needs API 23 and may return null, which every caller in this
        // class checks.
        return context.getSystemService(FingerprintManager.class);
    }
}
