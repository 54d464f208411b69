package com.obvitor.storeapp.utilities;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256-CBC (PKCS5 padding) of the passwords the app sends: the key is {@link #SHA256} of the api key,
 * the key and iv texts are copied into 32- and 16-byte buffers, and the result is Base64.
 */
public class CryptLib {

    /**
     * A Cipher keeps state between init and doFinal, so one instance must not be shared across
     * threads without outside locking.
     */
    private final Cipher cipher;

    public CryptLib() throws Exception {
        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    }

    public String encrypt(String plainText, String key, String iv) throws Exception {
        byte[] keyBytes = new byte[32];
        byte[] ivBytes = new byte[16];
        byte[] keyText = key.getBytes(StandardCharsets.UTF_8);
        byte[] ivText = iv.getBytes(StandardCharsets.UTF_8);
        // Shorter texts are zero-filled and longer ones cut: a 64-character SHA256 hex gives only
        // its first 32 bytes as the key.
        System.arraycopy(keyText, 0, keyBytes, 0, Math.min(keyText.length, keyBytes.length));
        System.arraycopy(ivText, 0, ivBytes, 0, Math.min(ivText.length, ivBytes.length));
        // Re-initialising on each call lets one instance encrypt repeatedly.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(ivBytes));
        byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the output on a single line.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /** The first {@code length} hex characters of the SHA-256 of {@code text}. */
    public static String SHA256(String text, int length) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            hex.append(String.format("%02x", b));
        }
        // Any length over 64 gives all 64 characters, and a negative length throws. For example,
        // length 32 yields 32 ASCII hex bytes, exactly filling the key buffer.
        return hex.length() > length ? hex.substring(0, length) : hex.toString();
    }
}
