package com.syvinor.market.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Scrambles log-file lines: each byte XORed with the key's bytes, then Base64.
 */
public class EncryptUtils {
    public static String encrypt(String msg, String key) {
        byte[] data = String.valueOf(msg).getBytes(StandardCharsets.UTF_8);
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) {
            data[i] ^= k[i % k.length];
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
