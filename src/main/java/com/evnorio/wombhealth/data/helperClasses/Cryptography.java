/*
 * Turns short strings into one storable string and back, using an AES-GCM key fetched from
 * SecretKeys under a single alias. encryptData and decryptData look up the same key on every call.
 * encode and decode are package-level so that FingerprintUtility can write the same format with
 * its own keys. removeKeys deletes the key under that alias.
 */
package com.evnorio.wombhealth.data.helperClasses;

import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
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
import javax.crypto.spec.GCMParameterSpec;

/**
 * Encrypts small values (the user's phone number) with an AES-GCM key of this app. The result is
 * "base64(iv):base64(ciphertext)", so it can be stored as one preference string.
 */
public class Cryptography {

    private static final String KEY_ALIAS = "womb_data_key";
    /**
     * TAG_LENGTH_BITS is used by decode to check the 16-byte tag that doFinal appends on
     * encryption; a different value makes decoding fail.
     */
    static final String TRANSFORMATION = "AES/GCM/NoPadding";
    static final int TAG_LENGTH_BITS = 128;
    /**
     * ":" is not in the Base64 alphabet, so splitting well-formed output yields exactly one IV
     * part and one ciphertext part.
     */
    static final String SEPARATOR = ":";

    private final Context context;

    public Cryptography(Context context) {
        this.context = context.getApplicationContext();
    }

    public String encryptData(String data) throws NoSuchPaddingException, NoSuchAlgorithmException,
            UnrecoverableEntryException, CertificateException, KeyStoreException, IOException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchProviderException,
            BadPaddingException, IllegalBlockSizeException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // No parameters are passed, so the cipher picks a fresh IV, and the same input gives a
        // different string on each call.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeys.getOrCreate(context, KEY_ALIAS, false));
        return encode(cipher, data);
    }

    public String decryptData(String encryptedData) throws NoSuchPaddingException, NoSuchAlgorithmException,
            UnrecoverableEntryException, CertificateException, KeyStoreException, IOException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchProviderException,
            BadPaddingException, IllegalBlockSizeException {
        return decode(encryptedData, SecretKeys.getOrCreate(context, KEY_ALIAS, false));
    }

    public void removeKeys() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        SecretKeys.delete(context, KEY_ALIAS);
    }

    static String encode(Cipher initialisedCipher, String data) throws BadPaddingException, IllegalBlockSizeException {
        // The cipher must already be initialised for encryption, and getIV returns the IV it
        // chose. Example with a 12-byte IV: a 12-character number is 12 UTF-8 bytes and becomes 28
        // bytes with the tag. The result is 16 Base64 characters, ":", then 40 more, 57 characters
        // in all.
        byte[] encrypted = initialisedCipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(initialisedCipher.getIV(), Base64.NO_WRAP) + SEPARATOR
                + Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    static String decode(String encryptedData, java.security.Key key) throws NoSuchPaddingException,
            NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException {
        // A null or empty value, one without a colon, or one with a trailing colon is rejected
        // before any key work. In the last case split drops the empty final part and leaves one
        // part.
        String[] parts = encryptedData == null ? new String[0] : encryptedData.split(SEPARATOR);
        if (parts.length != 2) {
            throw new BadPaddingException("Not data encrypted by this app");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key,
                new GCMParameterSpec(TAG_LENGTH_BITS, Base64.decode(parts[0], Base64.NO_WRAP)));
        // If the key or the data differ from those used for encryption, the GCM tag check in
        // doFinal throws AEADBadTagException, which is a BadPaddingException.
        return new String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
