/*
 * Builds a time-based token. The branch code, app key, one of eight prefixes chosen at random and
 * the current timestamp are joined and hashed with SHA-256. The hex digest is then rehashed a
 * number of times taken from the clock, and the prefix index and timestamp are appended. Any
 * exception ends in a null return.
 */
package com.garbenex.klassy.vemberfashion.Helper;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class TokenGenerator {

    public static  String getSecurityToken(){
       try {
           String[] prefix = {"SALT_PLACEHOLDER_0","SALT_PLACEHOLDER_1","SALT_PLACEHOLDER_2","SALT_PLACEHOLDER_3","SALT_PLACEHOLDER_4","SALT_PLACEHOLDER_5","SALT_PLACEHOLDER_6","SALT_PLACEHOLDER_7"};
           Random random = new Random();
           int prefix_select = random.nextInt(prefix.length);

           String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

           Calendar c = Calendar.getInstance();

           // number of extra hashing rounds
           int resull = c.get(Calendar.MINUTE) + c.get(Calendar.SECOND);

           String temp = Constant.branchCode + Constant.appKey + prefix[prefix_select] + timeStamp;
           String token = getHash(temp.toString());

           for(int i = 0; i < resull; i++) {
               token = getHash(token.toString());
           }

           // The result is 64 hex characters, "@", the one-digit prefix index, then the
           // 19-character timestamp with no separator.
           String result = token.concat("@").concat(String.valueOf(prefix_select)).concat(timeStamp);

           return result.trim();
       }catch (Exception e){
           e.printStackTrace();
       }
        return null;
    }

    private static String getHash(String txt) {
        if (txt == null) return null;

        byte[] hash = null;

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.reset();
            hash = digest.digest(txt.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return convertToHex(hash);
    }

    /**
     * Writes two lowercase hex digits per byte, so 0xA3 gives "a" then "3", since 10 maps to ('a'
     * - 10) + 10. Masking with 0x0F drops the sign bits that widening and >>> bring in from
     * negative bytes.
     */
    static String convertToHex(final byte[] messageDigest) {
        if (messageDigest == null) return null;

        final StringBuffer hexString = new StringBuffer();
        for (byte aMessageDigest : messageDigest) {
            // high nibble first, then low nibble
            for (int i = 0; i < 2; i++) {
                final int value = (aMessageDigest >>> (4 * (1 - i))) & 0x0F;
                final int base = (value <= 9) ? '0' : 'a' - 10;
                final char c = (char) (base + value);
                hexString.append(c);
            }
        }
        return hexString.toString();
    }
}
