/*
 * Handles the THIRD_LOGIN reply that follows a successful registration check, reading the channel,
 * third-party result, extra and activity from the ThirdCheckCallback it wraps. Success stores the
 * result in Global and reports state 0, or state 3 when ID verification is needed. Failure reports
 * state -2.
 */
package com.belneria.hierarchy.login;

import com.belneria.hierarchy.model.LoginResult2;
import com.belneria.hierarchy.http.ResultCallback;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConfigUtil;

public class ThirdLoginCallback implements ResultCallback<LoginResult2> {
    public final ThirdCheckCallback checkCallback;

    public ThirdLoginCallback(ThirdCheckCallback callback) {
        this.checkCallback = callback;
    }

    @Override
    public LoginResult2 getResponseResultObject() {
        // The fallback object uses the same third-party result, channel value and extra that built
        // the request parameters.
        return CommonUtils.getAutoLoginResult(checkCallback.result,
                checkCallback.channel.getValueInt(), checkCallback.extra);
    }

    @Override
    public void onSuccess(LoginResult2 responseResultObject, boolean isCache) {
        Global.getInstance().setLoginResult(responseResultObject);
        // Success analytics is recorded only on the non-verification path; dialogs are dismissed
        // either way.
        if (responseResultObject.needIdVerify()) {
            Global.getInstance().noticeLoginResult(3, responseResultObject.getMsg());
        } else {
            Global.getInstance().noticeLoginResult(0, responseResultObject.getMsg());
            DataAnalyzeUtils.loginCheckCallBack(checkCallback.activity, "0", checkCallback.channel.getTag(), "0", "1", "success");
        }
        DialogManager.dismissAll(checkCallback.activity);
    }

    @Override
    public void onFailure(int errorCode, String error) {
        DataAnalyzeUtils.loginCheckCallBack(checkCallback.activity, "0", checkCallback.channel.getTag(), "0", "0", error);
        // Like the registration-check failure, a LINE login failure clears the LINE token saved
        // for this game id.
        if (checkCallback.channel.getValueInt() == ThirdChannel.LINE.getValueInt()) {
            ConfigUtil.clearLineToken(checkCallback.activity, Global.getInstance().getGameId());
        }
        Global.getInstance().noticeLoginResult(-2, error);
        DialogManager.dismissAll(checkCallback.activity);
    }
}
