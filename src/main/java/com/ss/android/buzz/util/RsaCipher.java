/*
 * Static RSA helpers using PKCS#1 v1.5 padding. `decodePublicKey` turns Base64 X.509 text into a
 * `PublicKey`, which `encrypt` then uses. Crypto failures in both come back as null instead of
 * exceptions, so callers must check for null.
 */
package com.ss.android.buzz.util;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaCipher {
    private static String algorithm = "RSA/ECB/PKCS1Padding";
    /**
     * Flags 0 is `Base64.DEFAULT`, so the decoder accepts standard-alphabet input that may contain
     * line breaks.
     */
    private static int base64Flags = 0;


    /**
     * Runs the cipher in the given mode; returns null on any cipher error.
     */
    private static byte[] crypt(byte[] content, Key key, int mode) {
        byte[] result = null;
        try {
            // A new `Cipher` is made on every call, so no cipher state is shared between calls or
            // threads.
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(mode, key);
            // RSA encrypts the whole input as one block. With PKCS#1 padding, a 2048-bit key takes
            // at most 256 − 11 = 245 bytes. Longer input throws `IllegalBlockSizeException`, which
            // is caught, so the result stays null.
            result = cipher.doFinal(content);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | BadPaddingException |
                        IllegalBlockSizeException e) {
        }
        return result;
    }

    public static byte[] encrypt(byte[] content, PublicKey key) {
        return crypt(content, key, Cipher.ENCRYPT_MODE);
    }

    /**
     * Decodes a Base64 X.509 encoded RSA public key; returns null if it can't be parsed.
     */
    public static PublicKey decodePublicKey(String publicKey) {
        // Malformed Base64 throws `IllegalArgumentException` here. It is not among the caught
        // exceptions, so it reaches the caller.
        byte[] bytes = Base64.decode(publicKey, base64Flags);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(bytes);
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException ignore) {
        }
        return null;
    }
}
