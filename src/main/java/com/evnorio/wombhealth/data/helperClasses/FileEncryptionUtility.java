/*
 * Encrypts attachment bytes into a file in the app's cache and decrypts such a file into a
 * plaintext copy beside it. Both directions get their key from getSecretKey, so a file can only be
 * read back with the key that wrote it. That key is the keystore key, or the software key from
 * preferences on runtimes without AndroidKeyStore. encryptFile names its file with
 * getFinalFileName, and decryptFile reuses that name in the "decrypted" subfolder, replacing any
 * older copy. The cache is the external one when available, else the internal one.
 */
package com.evnorio.wombhealth.data.helperClasses;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps downloaded attachments encrypted at rest. encryptFile stores the bytes with AES-GCM in the
 * external cache directory under "name_attachmentId.ext" (where doesFileExist looks for them);
 * decryptFile writes a plaintext copy into a "decrypted" folder there, which the FileProvider
 * shares. The key lives in the AndroidKeyStore; where that store does not exist, a software AES key
 * kept in SharedPreferences is used instead. File layout: IV length (1 byte), IV, ciphertext.
 */
public class FileEncryptionUtility {

    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    private static final String KEY_ALIAS = "womb_attachment_key";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int TAG_LENGTH_BITS = 128;
    private static final String PREF_NAME = "pref_name_file_encryption";
    private static final String PREF_KEY = "software_aes_key";
    private static final String DECRYPTED_DIR = "decrypted";

    public static File encryptFile(Context context, byte[] fileData, String fileName, String attachmentId)
            throws NoSuchPaddingException, NoSuchAlgorithmException, UnrecoverableEntryException,
            CertificateException, KeyStoreException, IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(context));
        // GCM given no IV picks a random one. It must be read from the cipher and stored, because
        // decryption cannot work without it.
        byte[] iv = cipher.getIV();
        byte[] encrypted = cipher.doFinal(fileData);

        File file = new File(getCacheDirectory(context), getFinalFileName(fileName, attachmentId));
        OutputStream out = new FileOutputStream(file);
        try {
            // write(int) keeps only the low 8 bits, so the length fits in one byte while the IV is
            // shorter than 256 bytes. With a 12-byte IV and 1000 input bytes the file holds the
            // byte 12, then the 12 IV bytes, then 1016 bytes of ciphertext and tag: 1029 bytes in
            // all.
            out.write(iv.length);
            out.write(iv);
            out.write(encrypted);
        } finally {
            out.close();
        }
        return file;
    }

    public static File decryptFile(Context context, File encryptedFile)
            throws NoSuchPaddingException, NoSuchAlgorithmException, UnrecoverableEntryException,
            CertificateException, KeyStoreException, IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException {
        byte[] content = readAllBytes(encryptedFile);
        // Rejects an empty file and one too short to hold its declared IV: a first byte of 12
        // needs at least 13 bytes. A cut-off ciphertext still passes here and then fails the tag
        // check in doFinal.
        if (content.length < 1 || content.length < 1 + (content[0] & 0xff)) {
            throw new IOException("Not an encrypted attachment: " + encryptedFile);
        }
        int ivLength = content[0] & 0xff;
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The IV is read in place from bytes 1 to ivLength, and the ciphertext starts right after
        // it.
        cipher.init(Cipher.DECRYPT_MODE, getSecretKey(context),
                new GCMParameterSpec(TAG_LENGTH_BITS, content, 1, ivLength));
        byte[] plain = cipher.doFinal(content, 1 + ivLength, content.length - 1 - ivLength);

        File dir = new File(getCacheDirectory(context), DECRYPTED_DIR);
        // mkdirs runs only when the folder is missing. A failure is reported rather than writing
        // to a path that does not exist.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        // The copy keeps the encrypted file's name, so decrypting the same file again overwrites
        // the earlier copy.
        File tempFile = new File(dir, encryptedFile.getName());
        OutputStream out = new FileOutputStream(tempFile);
        try {
            out.write(plain);
        } finally {
            out.close();
        }
        return tempFile;
    }

    /**
     * Same name as the presenters' getFinalFileName: the id goes before the last dot, and path
     * separators become '_'.
     */
    private static String getFinalFileName(String fileName, String attachmentId) {
        int dot = fileName.lastIndexOf(".");
        // Example: "report.pdf" with id "42" gives "report_42.pdf", and "notes" gives "notes_42".
        // Only the last dot counts, so "a.tar.gz" gives "a.tar_42.gz".
        String result = dot >= 0
                ? fileName.substring(0, dot) + "_" + attachmentId + fileName.substring(dot)
                : fileName + "_" + attachmentId;
        // Keeps a name containing '/' or '\' from pointing outside the cache directory: "x/y.txt"
        // with id "42" becomes "x_y_42.txt".
        return result.replace('/', '_').replace('\\', '_');
    }

    private static File getCacheDirectory(Context context) {
        // getExternalCacheDir returns null when external storage is unavailable, and the internal
        // cache is used then.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static SecretKey getSecretKey(Context context)
            throws NoSuchAlgorithmException, UnrecoverableEntryException, CertificateException,
            KeyStoreException, IOException, InvalidAlgorithmParameterException, NoSuchProviderException {
        KeyStore keyStore;
        try {
            keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        } catch (KeyStoreException e) {
            // No AndroidKeyStore on this runtime (e.g. a JVM test): fall back to a software key.
            return getSoftwareKey(context);
        }
        // A KeyStore must be loaded before use. AndroidKeyStore takes null because it needs no
        // stream or password.
        keyStore.load(null);
        // The first call makes a 256-bit GCM key under the alias inside the keystore; later calls
        // read that same key back.
        if (!keyStore.containsAlias(KEY_ALIAS)) {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
            keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setKeySize(256)
                    .build());
            return keyGenerator.generateKey();
        }
        KeyStore.SecretKeyEntry entry = (KeyStore.SecretKeyEntry) keyStore.getEntry(KEY_ALIAS, null);
        return entry.getSecretKey();
    }

    /**
     * Synchronized so that concurrent first calls cannot store two different keys. apply updates
     * the in-memory preferences at once, so the next caller finds the stored key.
     */
    private static synchronized SecretKey getSoftwareKey(Context context) throws NoSuchAlgorithmException {
        SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String stored = preferences.getString(PREF_KEY, null);
        if (stored != null) {
            // The key is read back from the Base64 form, without line breaks, that is written
            // below.
            return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
        }
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        keyGenerator.init(256);
        SecretKey key = keyGenerator.generateKey();
        preferences.edit().putString(PREF_KEY, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).apply();
        return key;
    }

    private static byte[] readAllBytes(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // The whole file is read into memory, sized by File.length. The loop keeps reading
            // because one read call may return fewer bytes than asked.
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            while (offset < data.length) {
                int read = in.read(data, offset, data.length - offset);
                if (read < 0) {
                    throw new IOException("Unexpected end of " + file);
                }
                offset += read;
            }
            return data;
        } finally {
            in.close();
        }
    }
}
