package com.belneria.hierarchy.view;

/**
 * View hook the account login page calls when its views are set up. Nothing in the tree sets a
 * value, so it has nothing to apply.
 */
public class ViewHelper {

    public static class Config {
        public static Object value;
    }

    public static void apply(Object value) {
    }
}
