/*
 * Holds shared constants: a value of 59, a run of integer codes from 103 to 109 named for user
 * account actions, and a network-failure message string.
 */
package com.quaratia.fair.sdk.otherlogin.common;

public class OtherAccountConst {
    public static final int ENCODE_TIME = 59;

    public static final int USER_LOGIN = 103;
    public static final int USER_BACKPSW = 104;
    public static final int USER_RESETPSW = 105;
    public static final int USER_REGISTER = 106;
    public static final int USER_AGREE = 107;
    public static final int USER_BIND = 108;
    public static final int USER_BINDING = 109;

    public static final String NET_ERROR = "网络异常";
}
