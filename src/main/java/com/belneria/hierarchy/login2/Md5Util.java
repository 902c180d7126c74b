/*
 * Hashes a string's bytes with MD5 and writes the 16-byte digest as 32 lowercase hex characters,
 * returning an empty string when the input is null or hashing fails.
 */
package com.belneria.hierarchy.login2;

import java.security.MessageDigest;

public final class Md5Util {
    /**
     * Index 0 to 15 gives the lowercase hex digit for that 4-bit value.
     */
    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 返回字符串的MD5值（小写十六进制），失败时返回空字符串
     */
    public static String getMd5Code(String text) {
        String value = "";
        try {
            // getBytes uses the platform default charset; a null text throws here, so value stays
            // empty.
            byte[] bytes = text.getBytes();
            value = toHexString(bytes);
        } catch (Exception e) {

        }
        return value;
    }

    /**
     * Hashes the bytes with MD5 and hex-encodes the digest, not the input bytes themselves.
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        try {
            int i = 0;
            char hexChars[] = new char[32];
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(bytes);
            byte digest[] = md5.digest();
            for (int j = 0; j < 16; j++) {
                byte b = digest[j];
                // The mask removes sign extension. Example: byte 0xA3 becomes int 0xFFFFFFA3;
                // after >>>4 and &0xf it gives 'a', and b & 0xf gives '3'.
                hexChars[i++] = HEX_DIGITS[b >>> 4 & 0xf];
                hexChars[i++] = HEX_DIGITS[b & 0xf];
            }
            return new String(hexChars);
        } catch (Exception e) {
            return "";
        }
    }
}
