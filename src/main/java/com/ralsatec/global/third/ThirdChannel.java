package com.ralsatec.global.third;

/**
 * The login ways besides account/suid. The value is the server's userType (0 guest, 16 e-mail, the
 * others a third-party account); the tag names the way in analytics and as the game's loginType.
 * A way is supported when its channel class is in the app.
 */
public enum ThirdChannel {
    TOURIST(0, "tourist", "com.ralsatec.global.third.tourist.ThirdTourist"),
    GOOGLE(1, "google", "com.ralsatec.global.third.google.ThirdGoogle"),
    FB(2, "facebook", "com.ralsatec.global.third.facebook.ThirdFacebook"),
    PLAY_GAME(3, "play_game", "com.ralsatec.global.third.playgame.ThirdPlayGame"),
    TWITTER(5, "twitter", "com.misaza.global.third.tweet.ThirdTwitter"),
    LINE(8, "line", "com.misaza.global.third.line.ThirdLine"),
    HMS_LOGIN(10, "hms", "com.ralsatec.global.third.hms.ThirdHmsLogin"),
    OPPO_LOGIN(11, "oppo", "com.ralsatec.global.third.oppo.ThirdOppo"),
    GAMEWITH(12, "gamewith", "com.ralsatec.global.third.gamewith.ThirdGameWith"),
    VKID(13, "vkid", "com.ralsatec.global.third.vkid.ThirdVkId"),
    EMAIL_LOGIN(16, "email", "com.ralsatec.global.third.email.ThirdEmail");

    private final int valueInt;
    private final String tag;
    private final String className;

    ThirdChannel(int valueInt, String tag, String className) {
        this.valueInt = valueInt;
        this.tag = tag;
        this.className = className;
    }

    public int getValueInt() {
        return valueInt;
    }

    public String getTag() {
        return tag;
    }

    String getClassName() {
        return className;
    }

    public boolean isSupport() {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Null for a value that is no third channel (6 suid, 9 account ...). */
    public static ThirdChannel create(int valueInt) {
        for (ThirdChannel channel : values()) {
            if (channel.valueInt == valueInt) {
                return channel;
            }
        }
        return null;
    }

    /** Name of a userType as the game and analytics see it ("google", "facebook" ..., "suid", "account"). */
    public static String getLoginType(int userType) {
        ThirdChannel channel = create(userType);
        if (channel != null) {
            return channel.tag;
        }
        return userType == 6 ? "suid" : userType == 9 ? "account" : String.valueOf(userType);
    }
}
