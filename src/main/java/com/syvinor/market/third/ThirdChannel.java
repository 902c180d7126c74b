package com.syvinor.market.third;

/**
 * The analytics channels the market SDK can send to; the tag is the name used in settings.
 */
public enum ThirdChannel {
    APPSFLYER(1, "appsflyer"),
    FIREBASE(2, "firebase"),
    FACEBOOK(3, "facebook"),
    ADJUST(4, "adjust"),
    UNIFIED(5, "unified"),
    APPMETRICA(6, "appmetrica");

    private final int valueInt;
    private final String tag;

    ThirdChannel(int valueInt, String tag) {
        this.valueInt = valueInt;
        this.tag = tag;
    }

    public int getValueInt() {
        return valueInt;
    }

    public String getTag() {
        return tag;
    }
}
