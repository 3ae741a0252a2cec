/*
 * Reads plain files from internal storage, writes encrypted text to external storage and decrypts
 * bundled assets. Encryption uses a password derived from the package name: keyEncrypt passes the
 * package name through AESUtils.encrypt, hashes the result with SHA-256 and hexes the first 8
 * bytes, and that 16-character string is the key encryptJSONAES and decryptJSONAES hand to
 * AES256Cipher. Most failures are logged and turned into an empty string instead of being thrown.
 */
package com.garbenex.klassy.vemberfashion.Security;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileHelper {
    /**
     * Shared instance, created by the first getInstance call.
     */
    private static FileHelper instance;

    public static FileHelper getInstance() {
        if (instance == null) {
            instance = new FileHelper();
        }
        return instance;
    }

    public void writeFile(Context context, String filename, String strJSON) {
    }


    public String readFile(Context context, String filename) {
        String strData = "";
        FileInputStream fis = null;
        InputStreamReader inputStreamReader = null;
        try {
            File file1 = getFile(context, filename);
            // A missing file falls through and returns "".
            if (file1.exists()) {
                fis = new FileInputStream(file1);
                inputStreamReader = new InputStreamReader(fis, "UTF-8");
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // Each line is trimmed and joined with no separator, so line breaks and edge
                    // whitespace are lost. For example, "  a\n b " becomes "ab".
                    sb.append(line.trim());
                }
                bufferedReader.close();
                fis.close();
                return sb.toString();
            }
        } catch (Exception e) {
            Log.e("error get text", e.getMessage() + "-");
        }
        return strData;
    }

    private File getFile(Context context, String filename) {
        // The name is resolved inside the app's private files directory.
        return new File(context.getFilesDir(), filename);
    }

    public String encryptJSONAES(String strJSON, String passwod) {
        try {
            // Any failure returns "". Since non-empty ciphertext comes back even for empty input,
            // an empty result signals failure.
            return AES256Cipher.AES_Encode(strJSON, passwod);

        } catch (Exception e) {
            Log.e("Err: ", "" + e.getMessage());
            return "";
        }
    }

    public String decryptJSONAES(String strJSON, String passwod) {
        try {
            return AES256Cipher.AES_Decode(strJSON, passwod);
        } catch (Exception e) {
            Log.e("Err: ", "" + e.getMessage());
            return "";
        }
    }

    public void saveTextToSdCard(Context context, String filename, String text) {
        try {
            // The file is written at the root of external storage. Any exception, such as one
            // caused by missing storage access, is only logged.
            File root = Environment.getExternalStorageDirectory();

            File file = new File(root, filename);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            OutputStreamWriter myoutwriter = new OutputStreamWriter(fileOutputStream);
            // The text written is Base64 ciphertext, which decryptJSONAES can read back with the
            // same keyEncrypt value.
            myoutwriter.write(encryptJSONAES(text, keyEncrypt(context)));
            myoutwriter.flush();
            myoutwriter.close();
        } catch (Exception e) {
            Log.e("Err saveTextToSdCard: ", "" + e.getMessage());
        }
    }

    public String getFileAsset(Context context, String filename) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader in = null;

        try {
            in = new BufferedReader(new InputStreamReader(context.getAssets().open(filename), "UTF-8"));
            String s = "";
            while ((s = in.readLine()) != null) {
                // Lines are joined without newlines, which still leaves valid Base64 for the
                // decoder.
                stringBuilder.append(s);
            }
        } catch (IOException e) {
            Log.e("Error: ", "" + e.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                Log.e("Error: ", "" + e.getMessage());
            }

        }
        // If the asset could not be read, the builder is empty, and that empty text is still
        // passed to decryption.
        return decryptJSONAES(stringBuilder.toString(), keyEncrypt(context));
    }

    public String keyEncrypt(Context context) {
        String result;
        try {
            // If AESUtils fails, the code falls back to the plain package name, so a key string is
            // always produced. Encryption and decryption match only if both take the same path.
            result = AESUtils.encrypt(context.getPackageName());
        } catch (Exception e) {
            result = context.getPackageName();
        }
        // SHA-256 gives 32 bytes, convertToHex keeps 8 of them, and the result is 16 lowercase hex
        // characters, which serve as a 16-byte AES key.
        return getHash(result);
    }

    //SHA-256
    private String getHash(String key) {
        byte[] output = null;

        if (key == null)
            return null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.reset();
            output = digest.digest(key.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If hashing throws, output stays null and convertToHex returns null. Encryption with that
        // null key then fails, and encryptJSONAES or decryptJSONAES returns "".
        return convertToHex(output);
    }

    static String convertToHex(byte[] data) {
        if (data == null) {
            return null;
        }

        StringBuffer buf = new StringBuffer();
        // Only the first 8 of the 32 digest bytes are used. For the byte 0xA3, the high nibble is
        // 0xA, which gives 'a', and the low nibble is 3, so the output is "a3".
        for (int i = 0; i < 8; i++) {
            int halfHash = (data[i] >>> 4) & 0x0F;
            int twoHalves = 0;
            do {
                if ((0 <= halfHash) && (halfHash <= 9))
                    buf.append((char) ('0' + halfHash));
                else
                    buf.append((char) ('a' + (halfHash - 10)));
                halfHash = data[i] & 0x0F;

            } while (twoHalves++ < 1);
        }
        return buf.toString();

    }
}
