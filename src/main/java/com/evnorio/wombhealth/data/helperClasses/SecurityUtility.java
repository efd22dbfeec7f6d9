/*
 * Hashes a password with SHA-512 over its ISO-8859-1 bytes and returns the digest as lowercase
 * hexadecimal text, two characters per digest byte.
 */
package com.evnorio.wombhealth.data.helperClasses;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtility {


    /**
     * The same password always yields the same 128-character string, because SHA-512 gives 64
     * bytes.
     */
    public static String getPasswordHash(String password) {
        //Encoding and hashing the password
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA512");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        byte[] hash = new byte[0];
        try {
            hash = password.getBytes("iso-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        digest.update(hash, 0, hash.length);

        return convertToHex(digest.digest());
    }

    private static String convertToHex(byte[] buf) {
        StringBuilder strbuf = new StringBuilder();

        for (byte b : buf) {
            // The byte is sign-extended before the shift, but the 0x0f mask keeps only its high
            // nibble; 0xAF gives 10.
            int c = (b >>> 4) & 0x0f;

            int d = 0;

            // Runs twice (d is 0, then 1): first the high nibble, then the low nibble set at the
            // loop's end, so 0xAF becomes "af".
            do {
                if ((0 <= c) && (c <= 9)) {
                    // 0x30 is '0' and 0x61 is 'a', so values 10 to 15 map to a to f.
                    strbuf.append((char) (c + 0x30));
                } else {
                    strbuf.append((char) ((c - 10) + 0x61));
                }

                c = b & 0x0f;
            } while (d++ < 1);
        }

        return strbuf.toString().toLowerCase();
    }
}
