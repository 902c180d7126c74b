package com.syvinor.market.utils;

public class StringUtils {
    /**
     * True for null, empty or whitespace only.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
