/*
 * Handles the reply to a third-party registration check and keeps the third-party result,
 * activity, channel and extra so the follow-up login can reuse them. An unregistered account is
 * kept in Global for loginUnRegisteredAccount and reported with state 2. A registered account has
 * its data saved and is sent to THIRD_LOGIN with a ThirdLoginCallback that wraps this object.
 */
package com.belneria.hierarchy.login;

import android.app.Activity;

import com.belneria.hierarchy.bean.ThirdCheckResponse;
import com.belneria.hierarchy.config.ApiConfig;
import com.belneria.hierarchy.http.ResultCallback;
import com.belneria.hierarchy.login2.NetworkClient;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConfigUtil;

import java.util.HashMap;

public class ThirdCheckCallback implements ResultCallback<ThirdCheckResponse> {
    /**
     * These fields are public because ThirdLoginCallback reads them through its reference to this
     * callback.
     */
    public final LoginResult result;
    public final Activity activity;
    public final ThirdChannel channel;
    public final String extra;

    public ThirdCheckCallback(LoginResult loginResult, Activity activity, ThirdChannel thirdChannel, String extra) {
        this.result = loginResult;
        this.activity = activity;
        this.channel = thirdChannel;
        this.extra = extra;
    }

    @Override
    public ThirdCheckResponse getResponseResultObject() {
        return new ThirdCheckResponse();
    }

    @Override
    public void onSuccess(ThirdCheckResponse responseResultObject, boolean isCache) {
        // 0 表示该第三方帐号尚未注册
        if (responseResultObject.getRegState() == 0) {
            // The pending result is picked up later by LoginManager.loginUnRegisteredAccount.
            Global.getInstance().setUnRegLoginResult(result);
            Global.getInstance().noticeLoginResult(2,
                    responseResultObject.getMsg());
            DataAnalyzeUtils.loginCheckCallBack(activity, "0", channel.getTag(), "0", "1", "success");
            DialogManager.dismissAll(activity);
        } else {
            // The third-party data is saved with a null LoginResult2 before the login request,
            // matching loginUnRegisteredAccount.
            CommonUtils.saveThirdLoginData(activity, channel, null,
                    result, extra);
            DataAnalyzeUtils.chooseLoginType(activity, "0", channel.getTag(), "0");
            HashMap<String, Object> params = CommonUtils.getParams(channel.getValueInt(), result.getAccessToken(),
                    result.getOpenId(), extra);
            NetworkClient.request(activity, ApiConfig.ApiEndpoint.THIRD_LOGIN.getUrl(), params, new ThirdLoginCallback(this));
        }
    }

    @Override
    public void onFailure(int errorCode, String error) {
        DataAnalyzeUtils.loginCheckCallBack(activity, "0", channel.getTag(), "0", "0", error);
        // A LINE failure clears the LINE token saved for the current game id, as in
        // startThirdLogin.
        if (channel.getValueInt() == ThirdChannel.LINE.getValueInt()) {
            ConfigUtil.clearLineToken(activity, Global.getInstance().getGameId());
        }
        Global.getInstance().noticeLoginResult(-2, error);
        DialogManager.dismissAll(activity);
    }
}
