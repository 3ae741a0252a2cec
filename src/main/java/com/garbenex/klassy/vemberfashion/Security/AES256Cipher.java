/*
 * Converts strings to and from Base64 text using AES in CBC mode with PKCS5 padding, with the key
 * taken as the UTF-8 bytes of a string the caller passes in. AES_Decode reverses AES_Encode only
 * when it gets the same key string, because both methods build the key spec and the 16-byte IV in
 * the same way.
 */
package com.garbenex.klassy.vemberfashion.Security;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES256Cipher {

    public static String AES_Encode(String str, String key)
            throws java.io.UnsupportedEncodingException,
            NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
        // AES accepts only 16-, 24- or 32-byte keys, and any other length makes cipher.init throw
        // InvalidKeyException. For example, the 16-character hex key from FileHelper.keyEncrypt
        // becomes 16 bytes and selects AES-128.
        byte[] keyData = key.getBytes("UTF-8");

        SecretKey secureKey = new SecretKeySpec(keyData, "AES");

        byte[] textBytes = str.getBytes("UTF-8");
        AlgorithmParameterSpec ivSpec = new IvParameterSpec(new byte[16]);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secureKey, ivSpec);
        // Flag 0 is Base64.DEFAULT, which breaks long output into lines. AES_Decode reads the text
        // back with the same flag.
        return Base64.encodeToString(cipher.doFinal(textBytes), 0);
    }

    public static String AES_Decode(String str, String key)
            throws java.io.UnsupportedEncodingException,
            NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
        byte[] textBytes = Base64.decode(str, 0);
        AlgorithmParameterSpec ivSpec = new IvParameterSpec(new byte[16]);
        SecretKeySpec newKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);
        // A wrong key or altered input usually fails in doFinal with BadPaddingException. Decoded
        // input whose length is not a multiple of 16 fails with IllegalBlockSizeException.
        return new String(cipher.doFinal(textBytes), "UTF-8");
    }

}
