package com.belneria.hierarchy.login2;

import java.security.MessageDigest;

public final class Md5Util {
    public static final char[] cArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 返回字符串的MD5值（小写十六进制），失败时返回空字符串
     */
    public static String getMd5Code(String bByte) {
        String value = "";
        try {
            byte[] bytes = bByte.getBytes();
            value = toHexString(bytes);
        } catch (Exception e) {

        }
        return value;
    }

    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        try {
            int i = 0;
            char cChars[] = new char[32];
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(bytes);
            byte byte0[] = md5.digest();
            for (int j = 0; j < 16; j++) {
                byte b = byte0[j];
                cChars[i++] = cArray[b >>> 4 & 0xf];
                cChars[i++] = cArray[b & 0xf];
            }
            return new String(cChars);
        } catch (Exception e) {
            return "";
        }
    }
}
