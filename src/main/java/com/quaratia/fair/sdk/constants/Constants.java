/*
 * Holds the SDK's process-wide settings as public static fields: endpoint paths, request header
 * values, login and device state, app credentials and the current Activity. Every field is static
 * and all but two are non-final. A value written by one class is therefore seen by every other
 * class, and defaults apply from class load until something assigns them.
 */
package com.quaratia.fair.sdk.constants;

import android.app.Activity;

public class Constants {

	/**
	 * BASE_URL 请求网络地址
	 * IS_DEBUG 是否debug模式
	 * IS_SINGLE 是否单机版
	 */
	public static String BASE_URL ="";
	/**
	 * Debug mode starts enabled and the standalone flag starts disabled until some caller changes
	 * them.
	 */
	public static boolean IS_DEBUG =true;
	public static boolean IS_SINGLE = false;
	/**
	 * Login and certification state start false, while the phone-binding flag starts true.
	 */
	public static boolean IS_LOGIN = false;
	public static boolean isCertified = false;
	public static boolean toBingDingPhone = true;
	/**
	 * The header values start as empty strings and stay that way until a caller assigns them.
	 */
	public static String HEADER_TOKEN = "";
	public static String HEADER_UUID = "";
	public static String HEADER_DEVICEID = "";
	public static String LOGIN_TACTICS = "8";
	public static int    LOGIN_TYPE=4;
	/**
	 * APP_OS_TYPE 系统类型
	 * SDK_VERSION SDK版本
	 * CHANNEL_VERSION 客户端版本
	 * MEDIA_CHANNEL_CODE 渠道代码/广告ID
	 * GAME_VERSION  游戏版本
	 * CHANNEL_CODE 包编号
	 * NET_IS_CONNECT  网络连接
	 */
	public static  String APP_OS_TYPE = "android";
	/**
	 * These four version and channel fields have no initializer, so they read as null until
	 * assigned.
	 */
	public static String SDK_VERSION;
	public static String CHANNEL_VERSION;
	public static String MEDIA_CHANNEL_CODE;
	public static String GAME_VERSION;
	/**
	 * As a static final String with a literal value this is a compile-time constant, which Java
	 * inlines into the classes that use it, so changing it requires rebuilding those classes.
	 */
	public static final String CHANNEL_CODE = "1001";
	public static boolean NET_IS_CONNECT = true;

	/**
	 * CHECK_PHONE_URL 判断手机号码是否已注册
	 * LOGIN_URL 登陆
	 * REGISTER_URL 注册
	 * BIND_PHONE_URL 手机绑定
	 * CHECK_TOKEN_URL 验证token地址
	 * FORGOT_PASSWORD_URL 忘记密码
	 */
	public static String ACCOUNT_CHECK_PHONE_URL = "/api/user/ptuser/phone/check";
	/**
	 * Account endpoints are relative paths under /api/user/ptuser, split into phone and visitor
	 * variants.
	 */
	public static String ACCOUNT_LOGIN_URL = "/api/user/ptuser/phone/login";
	public static String ACCOUNT_REGISTER_URL = "/api/user/ptuser/phone/register";
	public static String ACCOUNT_BIND_PHONE_URL = "/api/user/ptuser/phone/binding";
	public static String ACCOUNT_CHECK_TOKEN_URL = "/api/user/ptuser/phone/token";
	public static String ACCOUNT_FORGOT_PASSWORD_URL="/api/user/ptuser/phone/findbackpassword";
	public static String ACCOUNT_LOGIN_VISITOR_URL="/api/user/ptuser/visitor/login";
	public static String ACCOUNT_AGREE_WEB_URL = "";

	/**
	 * SMS_SEND_SMS 获取验证码
	 */
	public static String SMS_SEND_SMS="/api/sys/sms/phone/sendnum";

	/**
	 * PAY_CHECK_ORDER_URL 验证订单
	 */
	public static final String PAY_CHECK_ORDER_URL = "/pay/queryOrder";
	public static String PAY_WEIXIN_H5_REFERER="";
	public static String PAY_WEIXIN_H5_REDIRECT="";

	public static String REPORT_LOG = "/api/log/info";

	/**
	 * INIT_CLIENT_HOST 初始化参数
	 */
	public static String INIT_CLIENT_HOST = "/api/sys/properties/client";
	public static String INIT_REGISTER_DEVICE = "/api/user/device/register";
	/**
	 * APP_KEY, APP_SECRET and ACTIVITY have no initializer and hold null until set.
	 */
	public static String APP_KEY;
	public static String APP_SECRET;
	public static Activity ACTIVITY;

	public static String PAY_SELECT_ORDER_DETAIL_URL = "/api/deal/order/selectOrderDetail";
	public static String PAY_PAYFORM_LIST_URL = "/api/deal/payway/list";
	public static String PAY_CREATE_ORDER_URL = "/api/deal/order/createOrder";

	public static String ACCOUNT_AUTONYM_URL = "/api/user/ptuser/phone/realnameCertify";
}
