/*
 * Checks user input strings against regular expressions: an ID number, a phone number, a user name
 * and a password. checkPsw and checkPhone also show a long toast naming the problem before they
 * return false. The pattern checks go through checkInput, which returns false when the input is
 * null.
 */
package com.quaratia.fair.sdk.otherlogin.common.common;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	/**
	 * 验证用户的身份证号码
	 */
	public static boolean checkIdCardNo(String idNoStr) {
		boolean isFormat = false;
		// Accepts exactly 15 or 18 characters, all digits except the last, which may be a digit or
		// an ASCII letter. String.matches needs the whole string to match, and a null idNoStr
		// throws NullPointerException.
		String regex = "(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])";
		if (!idNoStr.matches(regex)) {// 身份证号格式不正确
			isFormat = false;
		} else {
			isFormat = true;
		}
		return isFormat;
	}

	/**
	 * 判断密码与确认密码
	 */
	public static boolean checkPsw(Context mContext, String pwds, String rePwds) {
		// An empty first password is reported before any comparison; an empty confirmation, or one
		// that differs, gets the second toast.
		if (TextUtils.isEmpty(pwds)) {
                ToastUtils.showLongToast(mContext , "请填写您的重置密码");
			return false;
		} else if (TextUtils.isEmpty(rePwds) || !pwds.equals(rePwds)) {
                ToastUtils.showLongToast(mContext , "请确认您的重置密码");
			return false;
		}
		return true;
	}

	public static boolean checkPhone(Context mContext, String phone , int loginIn) {
		if (TextUtils.isEmpty(phone)) {
			// loginIn equal to 1 selects the login wording; any other value uses the registration
			// wording.
			if (loginIn == 1) {
                    ToastUtils.showLongToast(mContext , "请填写您的登录手机号码");
			} else {
                    ToastUtils.showLongToast(mContext , "请填写您要注册的手机号码");
			}
			return false;
		} else if (!isMobileNumber(phone)) {
                ToastUtils.showLongToast(mContext , "请填写正确的手机号码");
			return false;
		}
		return true;
	}


	/**
	 * 验证手机格式
	 */
	public static boolean isMobileNumber(String mobiles) {
		// Eleven characters in total: a three-character prefix (13x, 15x with x any digit but 4,
		// 18x, or 17 followed by one character of the class [0|7|8]) and then eight digits. For
		// example, 15412345678 fails on its third digit.
		String telRegex = "^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0|7|8]))\\d{8}$";

		return checkInput(mobiles,telRegex);
	}

    public static boolean isUserName(String nameStr) {
        return checkInput(nameStr, "^[A-Za-z0-9_]{1,32}$");
    }

    public static boolean isPassword(String passwdStr) {
        return checkInput(passwdStr, "^[A-Za-z0-9_]{6,32}$");
    }

    public static boolean checkInput(String checkStr, String regex) {

        if(checkStr != null && regex != null) {
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(checkStr);

            // matches() runs twice; each call restarts matching from the beginning, so the printed
            // result and the returned result agree.
            System.out.println(matcher.matches()+"---");

            return matcher.matches();
        }
        return false;
    }
}
