/*
 * Keeps AES keys by alias, preferring the platform AndroidKeyStore and falling back to Base64 text
 * in private SharedPreferences when that store is missing. getOrCreate and delete each call
 * androidKeyStore first, and a null result sends that call to the preferences branch, so one alias
 * lives in only one of the two places on a given runtime. Keystore keys are made for GCM with no
 * padding and may require user authentication. Fallback keys are 256-bit and never require it.
 */
package com.evnorio.wombhealth.data.helperClasses;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES keys for Cryptography and FingerprintUtility, kept in the AndroidKeyStore. Where the device
 * (or a test runtime) has no AndroidKeyStore, a software AES key is kept in private
 * SharedPreferences under the same alias instead.
 */
final class SecretKeys {

    /**
     * Used both to open the KeyStore and as the KeyGenerator provider, so a generated key lands in
     * the same store that containsAlias later searches.
     */
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    /**
     * Preferences file that maps each alias to its Base64-encoded raw key bytes.
     */
    private static final String SOFTWARE_KEYS_PREF = "womb_software_keys";

    private SecretKeys() {
    }

    /**
     * The AndroidKeyStore, loaded, or null when the platform has none.
     */
    static KeyStore androidKeyStore() throws CertificateException, NoSuchAlgorithmException, IOException {
        KeyStore keyStore;
        try {
            // A KeyStoreException here means the provider is missing. Returning null is the signal
            // callers use to switch to the preferences branch.
            keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        } catch (KeyStoreException e) {
            return null;
        }
        // A KeyStore must be loaded before containsAlias, getEntry or deleteEntry, which otherwise
        // throw. The null parameter loads the store without a stream.
        keyStore.load(null);
        return keyStore;
    }

    /**
     * Returns the key under alias, creating it first if needed. userAuthenticationRequired only
     * applies to AndroidKeyStore keys: such a key can only be used after a fingerprint match.
     */
    static SecretKey getOrCreate(Context context, String alias, boolean userAuthenticationRequired)
            throws CertificateException, NoSuchAlgorithmException, IOException, KeyStoreException,
            UnrecoverableEntryException, NoSuchProviderException, InvalidAlgorithmParameterException {
        KeyStore keyStore = androidKeyStore();
        if (keyStore != null) {
            if (keyStore.containsAlias(alias)) {
                // The alias must hold a secret-key entry. Any other entry type fails this cast.
                return ((KeyStore.SecretKeyEntry) keyStore.getEntry(alias, null)).getSecretKey();
            }
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
            // generateKey both creates the key and stores it under alias, so the next call finds
            // it in the containsAlias check above.
            keyGenerator.init(new KeyGenParameterSpec.Builder(alias,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setUserAuthenticationRequired(userAuthenticationRequired)
                    .build());
            return keyGenerator.generateKey();
        }

        SharedPreferences pref = context.getSharedPreferences(SOFTWARE_KEYS_PREF, Context.MODE_PRIVATE);
        // A missing alias yields null and falls through to generating a new key.
        String stored = pref.getString(alias, null);
        if (stored != null) {
            return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
        }
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        // 256 bits is 32 bytes. NO_WRAP Base64 turns that into 44 characters (11 groups of 3
        // bytes, 4 characters each).
        keyGenerator.init(256);
        SecretKey key = keyGenerator.generateKey();
        // commit writes synchronously, so the key is persisted before it is returned. Decoding
        // uses the same NO_WRAP flag.
        pref.edit().putString(alias, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).commit();
        return key;
    }

    /**
     * Removes the alias from whichever store androidKeyStore selects. A missing alias raises no
     * error in either branch.
     */
    static void delete(Context context, String alias)
            throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        KeyStore keyStore = androidKeyStore();
        if (keyStore != null) {
            if (keyStore.containsAlias(alias)) {
                keyStore.deleteEntry(alias);
            }
        } else {
            context.getSharedPreferences(SOFTWARE_KEYS_PREF, Context.MODE_PRIVATE).edit().remove(alias).commit();
        }
    }
}
