/*
 * A null argument throws IllegalArgumentException, e.g. "config must not be null".
 */
package com.syvinor.market.utils;

public class Asserts {
    public static void notNull(Object object, String name) {
        if (object == null) {
            throw new IllegalArgumentException(name + " must not be null");
        }
    }
}
