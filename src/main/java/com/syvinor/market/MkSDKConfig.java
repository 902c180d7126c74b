package com.syvinor.market;

/**
 * Switches the channels' SDK debug logging; set from MkConfig.isLog at init.
 */
public class MkSDKConfig {
    public static boolean LOG = false;
}
