package com.belneria.hierarchy.config;

/**
 * The SDK's look settings: the logo the login pages show. This game keeps the layouts' own logo
 * ("hg_sdk_img_logo"); CommonUtils.setLogoWithName can name another drawable.
 */
public class SdkConfigManager {
    private static final SdkConfigManager instance = new SdkConfigManager();

    public static SdkConfigManager getInstance() {
        return instance;
    }

    public String getLogoName() {
        return "hg_sdk_img_logo";
    }
}
