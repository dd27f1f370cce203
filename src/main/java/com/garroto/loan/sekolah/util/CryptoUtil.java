/*
 * Symmetric encryption for request and response bodies: encode and decode share cipher, which
 * builds a fresh AES cipher from the fixed key and the caller's IV, and text moves as UTF-8 bytes
 * wrapped in single-line Base64.
 */
package com.garroto.loan.sekolah.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the key shared with the lender API; the 16-character IV travels with
 * each request and response, and the cipher text as Base64.
 */
public class CryptoUtil {
    private static final String KEY = "sekolah-lender16";

    public static String encode(String data, String iv) throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // PKCS5 pads to whole 16-byte blocks, so 20 bytes of JSON become 32 bytes of cipher text
        // and 44 Base64 characters; NO_WRAP keeps them on one line for a form field.
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, iv).doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decode(String data, String iv) throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // Decoding with the wrong IV garbles only the first 16-byte block and raises no error,
        // while a wrong key or cut text usually fails the padding check with BadPaddingException.
        return new String(cipher(Cipher.DECRYPT_MODE, iv).doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
    }

    private static Cipher cipher(int mode, String iv) throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV must be exactly 16 bytes or init throws InvalidAlgorithmParameterException; a new
        // Cipher per call keeps concurrent calls from sharing state.
        cipher.init(mode, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"), new IvParameterSpec(iv.getBytes("UTF-8")));
        return cipher;
    }
}
