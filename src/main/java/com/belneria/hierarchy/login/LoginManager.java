/*
 * Static entry points for every login path of the SDK: silent tourist or history re-login,
 * interactive third-party login through ThirdController, and password login by account, email or
 * username through NetworkClient, plus binding, bind-state queries, password setting and account
 * reset. Results land in the Global singleton, which holds the login result and pre-token, and
 * reach callers either through Global notice methods or through an OnResultListener Intent with
 * "state" and "msg" extras. Password logins run processLogin, which may show a protocol dialog
 * before finishLogin runs. Interactive third-party logins go startThirdLogin, then
 * checkThirdRegistered, then ThirdCheckCallback, which hands off to ThirdLoginCallback.
 * Credentials persist in shared preferences through ConfigUtil, and the account history list lives
 * in CacheStore.
 */
package com.belneria.hierarchy.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.belneria.hierarchy.model.ApiResponse;
import com.belneria.hierarchy.model.LoginResult2;
import com.belneria.hierarchy.bean.QueryBindResponse;
import com.belneria.hierarchy.config.ApiConfig;
import com.belneria.hierarchy.config.ExtraKeys;
import com.belneria.hierarchy.error.ErrorCode;
import com.belneria.hierarchy.feature.FeatureKey;
import com.belneria.hierarchy.feature.FeatureSwitch;
import com.belneria.hierarchy.http.ResultCallback;
import com.belneria.hierarchy.http.TypedResultCallback;
import com.belneria.hierarchy.loading.LoadingDialogHelper;
import com.belneria.hierarchy.login2.AesCipher;
import com.belneria.hierarchy.login2.CacheStore;
import com.belneria.hierarchy.login2.LoginFlow;
import com.belneria.hierarchy.login2.LoginStateHelper;
import com.belneria.hierarchy.login2.NetworkClient;
import com.belneria.hierarchy.login2.ParamChecks;
import com.belneria.hierarchy.login2.StringUtils;
import com.belneria.hierarchy.account.HistoryUser;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.listener.IStatusListener;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdController;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.ProtocolNewDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.ConstantUtils;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.global.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginManager {

    /**
     * Log tag made of a fixed prefix and the fully qualified class name; getLogTag exposes it to
     * the anonymous callbacks and to the other callback classes.
     */
    public static final String TAG = "hgsdk." + LoginManager.class.getName();

    /**
     * 切换帐号~~~~~~
     */
    public static void doLogin(final Context context, HistoryUser his) {
        // Replays a saved history entry with no login UI. Type 0 goes to the tourist flow. Any
        // other type apart from the two excluded ones is mapped to a ThirdChannel and re-sent
        // through doThirdLogin with the stored token.
        int loginType = his.loginType;
        Logger.d("UserManager...doLogin loginType:" + loginType);
        if (loginType == 0) {
            loginAsTourist(context);
        } else if (loginType != 9 && loginType != 11) {
            // 普通帐号(9)与类型 11 不在此处自动登录
            ThirdChannel thirdChannel = ThirdChannel.create(loginType);
            // ThirdChannel.create returns null for a type it does not recognise; such an entry is
            // only logged, and no result is reported to anyone.
            if (thirdChannel != null) {
                doThirdLogin(context, his, thirdChannel);
            } else {
                Logger.d("UserManager...doLogin thirdChannel is null");
            }
        }
    }

    /**
     * 自动游客登录~~~~~~
     *
     * @param context
     */
    public static void preGetToken(Context context) {
        Logger.d("preGetToken");
        // With no default history user the device falls back to a tourist login; otherwise that
        // user's saved login type decides the path in doLogin.
        final HistoryUser his = LoginFlow.findDefaultHistoryUser(context);
        if (his == null) {
            loginAsTourist(context);
        } else {
            LoginManager.doLogin(context, his);
        }
    }

    /**
     * 游客登录~~~~~
     *
     * @param context
     */
    public static void loginAsTourist(final Context context) {
        // The context is cast to Activity, so callers must pass an Activity or the cast throws
        // ClassCastException. Cancel and failure are ignored here, so no listener hears about
        // them.
        ThirdController.loginThird((Activity) context, ThirdChannel.TOURIST, new OnLoginListener() {
            @Override
            public void onLoginSucceed(ThirdChannel thirdChannel, LoginResult loginResult) {
                // While the START_LOGIN feature is marked, a successful tourist result is dropped:
                // nothing is stored and no pre-token listener is told.
                if (!FeatureSwitch.getInstance().isMarked(FeatureKey.START_LOGIN)) {
                    DataAnalyzeUtils.loginCallBack(context, "0", thirdChannel.getTag(), "0", "1", "success");
                    // The tourist channel puts its LoginResult2 under the "login_result" extra;
                    // the cast assumes that type.
                    LoginResult2 result = (LoginResult2) loginResult.getExtra("login_result");
                    // The pre-token must be set before noticeOnPreTokenListener runs further down,
                    // so listeners read the new value.
                    Global.getInstance().setPreToken(result.getAccessToken()); // 设置全局token
                    ConfigUtil.saveConfigInfo(context, Global.getInstance().getGameId(), result.getSuid());
                    // The user type is overwritten with the channel's numeric value before the
                    // result is stored in Global and persisted.
                    result.setUserType(thirdChannel.getValueInt());
                    DataAnalyzeUtils.track(context, "g_l_callcheck");
                    Global.getInstance().setLoginResult(result);
                    LoginFlow.saveLoginResult(context, result);
                    Global.getInstance().noticeOnPreTokenListener();
                    DataAnalyzeUtils.loginCheckCallBack(context, "0", thirdChannel.getTag(), "0", "1", "success");
                }
            }

            @Override
            public void onLoginCancel(ThirdChannel thirdChannel) {

            }

            @Override
            public void onLoginFailed(ThirdChannel thirdChannel, String s) {

            }
        });
    }

    /**
     * 绑定第三方帐号~~~~~
     *
     * @param activity
     * @param thirdChannel
     * @param userType
     * @param thirdAccesstoken
     * @param thirdloginResult
     */
    public static void bindThirdAccount(final Activity activity, final ThirdChannel thirdChannel, final int userType, String thirdAccesstoken, final LoginResult thirdloginResult) {
        // Links a third-party identity to the current session. "accessToken" carries the SDK
        // session token passed in by the caller, while "cToken" and "cUid" carry the third party's
        // token and open id. Success reports bind state 0 with the user type. Failure reports -2
        // with user type 0, and both paths close all dialogs.
        final String extra = CommonUtils.getThirdLoginExtra(thirdloginResult);
        HashMap<String, Object> params = new HashMap<>();
        params.put("userType", userType);
        params.put("accessToken", thirdAccesstoken);
        params.put("cToken", thirdloginResult.getAccessToken());
        params.put("cUid", thirdloginResult.getOpenId());
        params.put("extra", extra);
        NetworkClient.request(activity, ApiConfig.ApiEndpoint.THIRD_BIND.getUrl(), params, new ResultCallback<LoginResult2>() {
            @Override
            public LoginResult2 getResponseResultObject() {
                // The fallback object is built from the third-party result, user type and extra,
                // the same inputs the success handler later saves.
                return CommonUtils.getAutoLoginResult(thirdloginResult, userType, extra);
            }

            @Override
            public void onSuccess(LoginResult2 responseResultObject, boolean isCache) {
                CommonUtils.emailSpecial(thirdChannel, responseResultObject, thirdloginResult);
                // Config saved for this game id is cleared before the bound account's result
                // replaces the tourist data below.
                ConfigUtil.clear(activity, Global.getInstance().getGameId());
                Global.getInstance().updateLoginResult(responseResultObject, extra);
                Global.getInstance().noticeBindResult(0, responseResultObject.getMsg(), userType);
                // After a bind, the tourist option is hidden and the tourist cache for the
                // returned suid is removed, so the tourist identity stops being offered.
                CommonUtils.setHideTourist();
                CommonUtils.removeTouristCacheAfterBind(activity, responseResultObject.getSuid());
                LoginFlow.saveLoginResult(activity, responseResultObject);
                // ThirdChannel.create(userType) is used rather than the thirdChannel argument, so
                // the saved channel follows the numeric user type.
                CommonUtils.saveThirdLoginData(activity, ThirdChannel.create(userType), responseResultObject, thirdloginResult, extra);
                Global.getInstance().updateLoginUserCache();
                DialogManager.finishAll(activity);
            }

            @Override
            public void onFailure(int errorCode, String error) {
                Global.getInstance().noticeBindResult(-2, error, 0);
                DialogManager.finishAll(activity);
            }
        });
    }

    /**
     * 设置密码后同步到当前帐号的历史缓存
     */
    public static void saveHistoryPassword(Context context, String password) {
        // Called after a password is set, so the switch-account history holds the new password
        // too.
        updateHistoryPassword(context, password);
    }

    public static void updateHistoryPassword(Context context, String password) {
        // Loads the whole history list, replaces the encrypted password on every entry whose suid
        // equals the stored login suid for this game (written by finishLogin), and writes the full
        // list back under "loginSwitchAccount". A null list skips the write. Each entry must have
        // a non-null suid or equals throws.
        ArrayList<HistoryUser> historyUserList = CommonUtils.getHistoryUserList(context.getApplicationContext());
        if (historyUserList != null) {
            String loginSuid = ConfigUtil.getLoginSuid(context, Global.getInstance().getGameId());
            for (int i = 0; i < historyUserList.size(); i++) {
                HistoryUser item = historyUserList.get(i);
                if (item.suid.equals(loginSuid)) {
                    item.password = AesCipher.encryptPassword(password);
                }
                historyUserList.set(i, item);
            }
            CacheStore.getInstance(context.getApplicationContext()).putObject("loginSwitchAccount", historyUserList);
        }
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Public alias of startThirdLogin. tryAutoLogin falls back to it when a silent login request
     * fails.
     */
    public static void loginWithThirdChannel(Activity activity, ThirdChannel thirdChannel) {
        startThirdLogin(activity, thirdChannel);
    }

    /**
     * Alias of checkThirdRegistered, used by startThirdLogin for channels other than tourist and
     * email.
     */
    public static void checkThirdRegistration(Activity activity, ThirdChannel thirdChannel, LoginResult thirdLoginResult) {
        checkThirdRegistered(activity, thirdChannel, thirdLoginResult);
    }

    /**
     * Entry used by the account, email and username logins; the protocol dialog may run before the
     * login is finished.
     */
    public static void processLogin(Activity activity, LoginResult2 loginResult,
                                    int thirdChannel, String channelTag,
                                    String uid, String token, OnResultListener onResultListener) {
        showProtocolIfNeeded(activity, loginResult, thirdChannel, channelTag, uid, token, onResultListener);
    }

    /**
     * Alias of finishLogin, called from the protocol dialog's success callback.
     */
    public static void completeLogin(Context context, LoginResult2 loginResult,
                                     int thirdChannel, String channelTag,
                                     String uid, String token, OnResultListener onResultListener) {
        finishLogin(context, loginResult, thirdChannel, channelTag, uid, token, onResultListener);
    }

    /**
     * 根据渠道值绑定第三方帐号~~
     *
     * @param activity
     * @param thirdChannel
     */
    public static void bindWithUserType(Activity activity, int thirdChannel) {
        // An unsupported value fails ParamChecks.check with a false condition; the return keeps
        // the null channel from reaching bindWithChannel.
        ThirdChannel channel = ThirdChannel.create(thirdChannel);
        if (channel == null) {
            ParamChecks.check(channel != null, "userType is not support!");
            return;
        }
        bindWithChannel(activity, channel);
    }

    /**
     * 校验第三方帐号是否已注册~~~~~
     *
     * @param activity
     * @param thirdChannel
     * @param thirdloginResult
     */
    public static void checkThirdRegistered(final Activity activity, final ThirdChannel thirdChannel,
                                            final LoginResult thirdloginResult) {

        // The request goes to the registration-check endpoint. ThirdCheckCallback receives the
        // third-party result and extra so it can either mark the account unregistered or go on to
        // the THIRD_LOGIN request with the same parameters.
        final String extra = CommonUtils.getThirdLoginExtra(thirdloginResult);
        HashMap<String, Object> params = CommonUtils.getParams(thirdChannel.getValueInt(), thirdloginResult.getAccessToken(), thirdloginResult.getOpenId(), extra);
        DataAnalyzeUtils.track(activity, "g_l_callcheck");
        NetworkClient.request(activity, ApiConfig.ApiEndpoint.CHECK_REG.getUrl(), params, new ThirdCheckCallback(thirdloginResult, activity, thirdChannel, extra));
    }

    /**
     * 获取用户绑定状态
     *
     * @param activity
     * @param listener
     */
    public static void queryBindState(final Activity activity, final OnResultListener listener) {
        // Without a login result the listener gets state -2 and the LOGIN_FIRST message at once,
        // and no request is made. A null listener simply drops every result here.
        LoginResult2 infoResult = Global.getInstance().getLoginResult();
        if (infoResult == null) {
            Intent intent = new Intent();
            intent.putExtra("state", -2);
            String msg = ErrorCode.LOGIN_FIRST.getMessage(activity);
            intent.putExtra("msg", msg);
            if (listener != null) {
                listener.onResult(intent);
            }
            return;
        }
        String token = Global.getInstance().getLoginResult().getAccessToken();
        HashMap<String, Object> params = new HashMap<>();
        params.put("accessToken", token);
        NetworkClient.request(activity, ApiConfig.ApiEndpoint.QUERY_BIND.getUrl(), params, new ResultCallback<QueryBindResponse>() {

            @Override
            public QueryBindResponse getResponseResultObject() {
                return new QueryBindResponse();
            }

            @Override
            public void onSuccess(QueryBindResponse responseResultObject, boolean isCache) {
                Intent intent = new Intent();
                intent.putExtra("state", 0);
                intent.putExtra("msg", responseResultObject.getMsg());
                // Only a successful reply carries the extra "bindState", read from the server
                // response.
                intent.putExtra("bindState", responseResultObject.getBindState());
                if (listener != null) {
                    listener.onResult(intent);
                }
            }

            @Override
            public void onFailure(int errorCode, String error) {
                Intent intent = new Intent();
                intent.putExtra("state", -2);
                intent.putExtra("msg", error);
                if (listener != null) {
                    listener.onResult(intent);
                }
            }
        });
    }

    /**
     * 根据用户类型登录~~~
     *
     * @param activity
     * @param userType
     */
    public static void loginWithUserType(Activity activity, int userType) {
        // Tries a silent login from saved credentials first. A true return means a request is
        // already in flight and its outcome arrives through Global notices, so the interactive
        // login must not start as well.
        ThirdChannel channel = ThirdChannel.create(userType);
        if (channel == null) {
            ParamChecks.check(channel != null, "userType is not support!");
            return;
        }
        if (tryAutoLogin(activity, channel)) {
            return;
        }
        startThirdLogin(activity, channel);
    }

    /**
     * The Intent carries only "state" and "msg"; nothing happens when the listener is null.
     */
    public static void notifyResult(OnResultListener onResultListener, int state, String msg) {
        if (onResultListener != null) {
            Intent intent = new Intent();
            intent.putExtra("state", state);
            intent.putExtra("msg", msg);
            onResultListener.onResult(intent);
        }
    }

    // ==================== Protocol confirmation ====================

    public static void showProtocolIfNeeded(final Activity activity,
                                            final LoginResult2 loginResult,
                                            final int thirdChannel,
                                            final String channelTag,
                                            final String uid,
                                            final String token,
                                            final OnResultListener onResultListener) {
        // When the server's protocol items ask to be shown, login finishes only if the dialog
        // calls onSuccess. onFailed is empty, so a declined dialog leaves the login unfinished and
        // the listener is never called.
        if (loginResult.getProtocolItems().needShow()) {
            DialogManager.Params<String, Object> param = DialogManager.newParams().put("key_overlay", true)
                    .put("protocol_items", loginResult.getProtocolItems());
            IStatusListener listener = new IStatusListener() {
                @Override
                public void onFailed(String msg) {
                }

                @Override
                public void onSuccess() {
                    completeLogin(activity, loginResult, thirdChannel, channelTag, uid, token, onResultListener);
                }
            };
            // The listener travels to the dialog in the params under "k_callback", beside the
            // overlay flag and the protocol items.
            DialogManager.show(activity, ProtocolNewDialog.class, param.put("k_callback", listener));
        } else {
            finishLogin(activity, loginResult, thirdChannel, channelTag, uid, token, onResultListener);
        }
    }

    // ==================== Finalize login ====================

    public static void finishLogin(Context context, LoginResult2 loginResult,
                                   int thirdChannel, String channelTag,
                                   String uid, String token, OnResultListener onResultListener) {
        // The Intent is filled from the server result before setUserType, setPassword and
        // setUsername change it below. Its "userType" is therefore the server's value, while
        // Global keeps the channel value passed in.
        Intent intent = new Intent();
        intent.putExtra("state", 0);
        intent.putExtra("msg", loginResult.getMsg());
        intent.putExtra("uid", loginResult.getSuid());
        intent.putExtra("token", loginResult.getAccessToken());
        intent.putExtra("userType", loginResult.getUserType());
        intent.putExtra("pwdStatus", loginResult.getPwdStatus());

        // Stores the suid as the login suid for this game id; updateHistoryPassword later reads it
        // back to find the matching history entry.
        ConfigUtil.saveLoginSuid(context, Global.getInstance().getGameId(), loginResult.getSuid());

        LoginStateHelper.record(LoginStateHelper.Stage.LOGIN);
        loginResult.setUserType(thirdChannel);
        // The password field receives the token argument, which for password logins is the
        // password the user typed. The username field receives the uid argument, such as the login
        // name or email.
        loginResult.setPassword(token);
        loginResult.setUsername(uid);
        // The same object is stored by both Global setters.
        Global.getInstance().setOurLoginResult(loginResult);
        Global.getInstance().setLoginResult(loginResult);

        String dataResult = "1";
        String dataMsg = "success";

        // When ID verification is needed, the listener gets state 3 with the server message
        // instead of the full Intent, and analytics records result "0" with that message.
        // Otherwise the full Intent is sent and analytics records "1" and "success". Analytics is
        // sent after the listener in both cases.
        if (loginResult.needIdVerify()) {
            dataResult = "0";
            dataMsg = loginResult.getMsg();
            notifyResult(onResultListener, 3, loginResult.getMsg());
        } else {
            dataMsg = "success";
            if (onResultListener != null) {
                onResultListener.onResult(intent);
            }
        }

        DataAnalyzeUtils.loginCallBack(context, "0",
                channelTag, "0", dataResult, dataMsg);
    }

    public static void bindWithChannel(final Activity activity, ThirdChannel thirdChannel) {
        // Runs the third party's own login and then binds the result to the current account.
        // Cancel reports bind state -1 and failure -2, both with user type 0.
        ThirdController.loginThird(activity, thirdChannel, new OnLoginListener() {

            @Override
            public void onLoginSucceed(ThirdChannel thirdChannel, LoginResult thirdloginResult) {
                // Needs Global to hold a login result, since its access token is read here for the
                // bind request.
                bindThirdAccount(activity, thirdChannel, thirdChannel.getValueInt(), Global.getInstance().getLoginResult().getAccessToken(), thirdloginResult);
            }

            @Override
            public void onLoginCancel(ThirdChannel thirdChannel) {
                Global.getInstance().noticeBindResult(-1, null, 0);
                DialogManager.finishAll(activity);

            }

            @Override
            public void onLoginFailed(ThirdChannel thirdChannel, String s) {
                Global.getInstance().noticeBindResult(-2, s, 0);
                DialogManager.finishAll(activity);
            }
        });
    }

    public static void startThirdLogin(final Activity activity, final ThirdChannel thirdChannel) {
        // Analytics first records which channel was chosen. On success, tourist results finish
        // locally, email results skip the registration check because the email channel already
        // holds a LoginResult2, and every other channel goes through the server registration
        // check.
        DataAnalyzeUtils.callChooseLoginType(activity, "0", thirdChannel.getTag(), "0");
        ThirdController.loginThird(activity, thirdChannel, new OnLoginListener() {
            @Override
            public void onLoginSucceed(ThirdChannel thirdChannel, LoginResult result) {
                DataAnalyzeUtils.loginCallBack(activity, "0", thirdChannel.getTag(), "0", "1", "success");
                // The loading dialog is dismissed before any routing, so it closes on each
                // successful channel path.
                LoadingDialogHelper.getInstance(activity).dismiss();
                if (thirdChannel == ThirdChannel.TOURIST) {
                    completeTouristLogin(activity, thirdChannel, result);
                } else if (thirdChannel == ThirdChannel.EMAIL_LOGIN) {
                    Logger.d("email login not need third check");
                    // The email channel already carries the server LoginResult2 in its
                    // "login_result" extra, so it is stored and the third-party data is saved
                    // without another request.
                    final LoginResult2 loginResult = (LoginResult2) result.getExtra("login_result");
                    Global.getInstance().setLoginResult(loginResult);
                    final String extra = CommonUtils.getThirdLoginExtra(result);
                    CommonUtils.saveThirdLoginData(activity, thirdChannel, loginResult, result, extra);
                    // State 0 and success tracking apply only without ID verification; otherwise
                    // state 3 is reported with the server message. Dialogs close in both cases.
                    if (!loginResult.needIdVerify()) {
                        DataAnalyzeUtils.track(activity, "g_l_callcheck");
                        Global.getInstance().noticeLoginResult(0, loginResult.getMsg());
                        DataAnalyzeUtils.loginCheckCallBack(activity, "0", thirdChannel.getTag(), "0", "1", "success");
                        DialogManager.dismissAll(activity);
                    } else {
                        Global.getInstance().noticeLoginResult(3, loginResult.getMsg());
                        DialogManager.dismissAll(activity);
                    }
                } else {
                    checkThirdRegistration(activity, thirdChannel, result);
                }
            }

            @Override
            public void onLoginCancel(ThirdChannel thirdChannel) {
                DataAnalyzeUtils.loginCallBack(activity, "0", thirdChannel.getTag(), "0", "0", "cancel");
                // Cancel reports state -1 with a null message.
                Global.getInstance().noticeLoginResult(-1, null);
                DialogManager.dismissAll(activity);
            }

            @Override
            public void onLoginFailed(ThirdChannel thirdChannel, String s) {
                DataAnalyzeUtils.loginCallBack(activity, "0", thirdChannel.getTag(), "0", "0", s);
                // For the LINE channel only, the LINE token saved for the current game id is
                // cleared when login fails.
                if (thirdChannel.getValueInt() == ThirdChannel.LINE.getValueInt()) {
                    ConfigUtil.clearLineToken(activity, Global.getInstance().getGameId());
                }
                Global.getInstance().noticeLoginResult(-2, s);
                DialogManager.dismissAll(activity);
            }
        });
    }

    public static void doThirdLogin(final Context context, final HistoryUser his, final ThirdChannel channel) {
        // Silent re-login from a history entry: the saved token, open id and extra are replayed to
        // THIRD_LOGIN, with no third-party UI. A failure is ignored, so no one is told.
        HashMap<String, Object> params = CommonUtils.getParams(channel.getValueInt(), his.token, his.openId, his.extra);
        NetworkClient.request(context, ApiConfig.ApiEndpoint.THIRD_LOGIN.getUrl(), params, new ResultCallback<LoginResult2>() {

            @Override
            public LoginResult2 getResponseResultObject() {
                // The fallback result is built from the same saved history values, including the
                // history username.
                return CommonUtils.getAutoLoginResult(channel.getValueInt(), his.token, his.openId, his.extra, his.username);
            }

            @Override
            public void onSuccess(LoginResult2 loginResult, boolean isCache) {
                // This mirrors the tourist handler in loginAsTourist and, like it, does nothing
                // while START_LOGIN is marked.
                if (!FeatureSwitch.getInstance().isMarked(FeatureKey.START_LOGIN)) {
                    DataAnalyzeUtils.loginCallBack(context, "0", channel.getTag(), "0", "1", "success");
                    Global.getInstance().setPreToken(loginResult.getAccessToken()); // 设置全局token
                    DataAnalyzeUtils.track(context, "g_l_callcheck");
                    Global.getInstance().setLoginResult(loginResult);
                    LoginFlow.saveLoginResult(context, loginResult);
                    // An account whose result is flagged cancelled is still stored and persisted,
                    // but pre-token listeners are not told about it.
                    if (!loginResult.cancelled) {
                        Log.d(getLogTag(), "pre token notice cp");
                        Global.getInstance().noticeOnPreTokenListener();
                    } else {
                        Log.d(getLogTag(), "pre token, this account is cancelation not notice cp");
                    }
                    DataAnalyzeUtils.loginCheckCallBack(context, "0", channel.getTag(), "0", "1", "success");
                }
            }

            @Override
            public void onFailure(int errorCode, String error) {

            }
        });
    }

    private static void completeTouristLogin(final Activity activity, ThirdChannel thirdChannel, LoginResult result) {
        // A code of 1 on the tourist result is treated as failure: state -2 with the server
        // message, and nothing is stored.
        LoginResult2 loginResult = (LoginResult2) result.getExtra("login_result");
        if (loginResult.getCode() == 1) {
            Global.getInstance().noticeLoginResult(-2, loginResult.getMsg());
            DialogManager.dismissAll(activity);
            return;
        }

        Global.getInstance().setLoginResult(loginResult);
        // When ID verification is needed, the result is kept in Global but the suid config and
        // user type are not saved, and state 3 is reported.
        if (loginResult.needIdVerify()) {
            Global.getInstance().noticeLoginResult(3, loginResult.getMsg());
            DialogManager.dismissAll(activity);
        } else {
            DataAnalyzeUtils.track(activity, "g_l_callcheck");
            ConfigUtil.saveConfigInfo(activity, Global.getInstance().getGameId(), loginResult.getSuid());
            // The user type is set after setLoginResult, on the same object reference that was
            // passed to Global.
            loginResult.setUserType(thirdChannel.getValueInt());
            Global.getInstance().noticeLoginResult(0, loginResult.getMsg());
            DataAnalyzeUtils.loginCheckCallBack(activity, "0", thirdChannel.getTag(), "0", "1", "success");
            DialogManager.dismissAll(activity);
        }
    }

    // ==================== Unregistered / reset / password ====================

    public static void loginUnRegisteredAccount(final Activity activity) {
        // Finishes the login of a third-party account that the registration check found
        // unregistered. ThirdCheckCallback stored that result in Global, and without it the call
        // reports -2 with a null message.
        final LoginResult loginResult = Global.getInstance().getUnRegLoginResult();
        if (loginResult == null) {
            Global.getInstance().noticeLoginResult(-2, null);
            return;
        }
        final String extra = CommonUtils.getThirdLoginExtra(loginResult);
        // The third-party data is saved with a null LoginResult2 before the request, so it is kept
        // even if the request fails.
        CommonUtils.saveThirdLoginData(activity, ThirdChannel.create(loginResult.getChannel().getValueInt()), null, loginResult, extra);
        HashMap<String, Object> params = CommonUtils.getParams(loginResult.getChannel().getValueInt(), loginResult.getAccessToken(),
                loginResult.getOpenId(), extra);
        NetworkClient.request(activity, ApiConfig.ApiEndpoint.THIRD_LOGIN.getUrl(), params, new ResultCallback<LoginResult2>() {
            @Override
            public LoginResult2 getResponseResultObject() {
                return CommonUtils.getAutoLoginResult(loginResult, loginResult.getChannel().getValueInt(), extra);
            }

            @Override
            public void onSuccess(LoginResult2 responseResultObject, boolean isCache) {
                Global.getInstance().setLoginResult(responseResultObject);
                Global.getInstance().noticeLoginResult(0, responseResultObject.getMsg());
                // The pending result is cleared on both success and failure, so each one can be
                // used only once.
                Global.getInstance().setUnRegLoginResult(null);
            }

            @Override
            public void onFailure(int errorCode, String error) {
                Global.getInstance().noticeLoginResult(-2, error);
                Global.getInstance().setUnRegLoginResult(null);
            }
        });
    }

    public static void resetAllAccount(final Activity activity, final OnResultListener onResultListener) {
        Log.d(TAG, "resetAllAccountWithSuccess....start");
        final Global global = Global.getInstance();
        // Reset needs an active login; otherwise the listener gets -2 with the PAY_NEED_LOGIN
        // default message and no request is made.
        if (!global.isLogin()) {
            Log.d(TAG, "resetAllAccountWithSuccess....is not login");
            global.noticeResetResult(-2, ErrorCode.PAY_NEED_LOGIN.getDefaultMessage(), onResultListener);
            return;
        }
        String token = global.getLoginResult().getAccessToken();
        HashMap<String, Object> params = new HashMap<>();
        params.put("accessToken", token);
        NetworkClient.request(activity, ApiConfig.ApiEndpoint.TOURIST_RESET.getUrl(), params, new TypedResultCallback<ApiResponse>(ApiResponse.class) {
            @Override
            public void onFailure(final int code, final String err) {
                Log.d(LoginManager.getLogTag(), "resetAllAccountWithSuccess....back..onFailure...:" + code + " err:" + err);
                global.noticeResetResult(-2, err, onResultListener);
            }

            @Override
            public void onSuccess(ApiResponse responseResultObject, boolean isCache) {
                Log.d(LoginManager.getLogTag(), "resetAllAccountWithSuccess....back..onSuccess...:" + responseResultObject.getCode() + " msg:" + responseResultObject.getMsg());
                // A transport success is not enough: only a response code of 0 clears all cached
                // accounts and reports 0. Any other code reports -2 with the server message.
                if (responseResultObject.getCode() == 0) {
                    CommonUtils.removeAllCacheAfterReset(activity);
                    global.noticeResetResult(0, responseResultObject.getMsg(), onResultListener);
                } else {
                    global.noticeResetResult(-2, responseResultObject.getMsg(), onResultListener);
                }
            }
        });
    }

    public static void setPassword(final Activity activity, final String password, final OnResultListener onResultListener) {
        // Without a login result the listener gets -2 with the LOGIN_FIRST message and no request
        // is made.
        LoginResult2 infoResult = Global.getInstance().getLoginResult();
        if (infoResult == null) {
            notifyResult(onResultListener, -2, ErrorCode.LOGIN_FIRST.getMessage(activity));
            return;
        }
        String token = Global.getInstance().getLoginResult().getAccessToken();
        HashMap<String, Object> params = new HashMap<>();
        params.put("accessToken", token);
        params.put("password", password);
        NetworkClient.request(activity, ApiConfig.ApiEndpoint.SET_PWD.getUrl(), params, new ResultCallback<ApiResponse>() {

            @Override
            public ApiResponse getResponseResultObject() {
                return new ApiResponse();
            }

            @Override
            public void onSuccess(ApiResponse responseResultObject, boolean isCache) {
                if (onResultListener != null) {
                    LoginResult2 loginResult = Global.getInstance().getLoginResult();
                    if (loginResult != null) {
                        loginResult.setPwdStatus(1);
                        // User type 9 is the value loginWithAccount stores, so the password goes
                        // to the account-password key. Every other type uses the suid-password
                        // key. Both store the output of AesCipher.encryptPassword.
                        if (loginResult.getUserType() == 9) {
                            ConfigUtil.writeConfig2SharedPreferences(activity, ExtraKeys.ACCOUNT_PASSWORD, AesCipher.encryptPassword(password));
                        } else {
                            ConfigUtil.writeConfig2SharedPreferences(activity, ExtraKeys.SUID_PASSWORD, AesCipher.encryptPassword(password));
                        }
                    }
                    // Keeps the history entry of the current suid in step with the new password.
                    LoginManager.saveHistoryPassword(activity, password);
                    Intent intent = new Intent();
                    intent.putExtra("state", 0);
                    intent.putExtra("msg", responseResultObject.getMsg());
                    onResultListener.onResult(intent);
                }
            }

            @Override
            public void onFailure(int errorCode, String error) {
                if (onResultListener != null) {
                    Intent intent = new Intent();
                    intent.putExtra("state", -2);
                    intent.putExtra("msg", error);
                    onResultListener.onResult(intent);
                }
            }
        });
    }

    // ==================== Account login methods ====================

    public static void loginWithAccount(final Activity activity, final String uid, final String token,
                                        final OnResultListener onResultListener) {
        // Posts the login name and password to the account endpoint. On success it records login
        // type 9, the name and the encrypted password, then continues through processLogin with
        // channel value 9.
        DataAnalyzeUtils.track(activity, "startLoginWithAccount");
        DataAnalyzeUtils.chooseLoginType(activity, "0", "account", "0");

        HashMap<String, Object> params = new HashMap<>();
        params.put("loginName", uid);
        params.put("password", token);

        NetworkClient.request(activity, ApiConfig.ApiEndpoint.ACCOUNT_PSD_LOGIN.getUrl(), params, new TypedResultCallback<LoginResult2>(LoginResult2.class) {
            @Override
            public void onSuccess(LoginResult2 response, boolean isCached) {
                if (onResultListener != null) {
                    ConfigUtil.writeConfig2SharedPreferences(activity, ExtraKeys.LOGIN_TYPE, 9);
                    ConfigUtil.writeConfig2SharedPreferences(activity, ExtraKeys.ACCOUNT_NAME, uid);
                    ConfigUtil.writeConfig2SharedPreferences(activity, ExtraKeys.ACCOUNT_PASSWORD, AesCipher.encryptPassword(token));
                    processLogin(activity, response, 9,
                            "acount", uid, token, onResultListener);
                }
            }

            @Override
            public void onFailure(int errorCode, String error) {
                // On failure the listener gets -2 with the transport error, and analytics records
                // the failure with that error as the message.
                notifyResult(onResultListener, -2, error);
                DataAnalyzeUtils.loginCallBack(activity, "0", "acount", "0", "0", error);
            }
        });
    }

    public static void loginWithEmail(final Activity activity, final String email, final String password,
                                      final OnResultListener onResultListener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);

        // Unlike the account and username logins, success also requires a response code of 0
        // before anything is saved.
        NetworkClient.request(activity, ApiConfig.ApiEndpoint.EMAIL_LOGIN.getUrl(), params, new TypedResultCallback<LoginResult2>(LoginResult2.class) {
            @Override
            public void onSuccess(LoginResult2 response, boolean isCached) {
                if (response.getCode() == 0) {
                    ConfigUtil.writeConfig2SharedPreferences(activity, ExtraKeys.LOGIN_TYPE, ThirdChannel.EMAIL_LOGIN.getValueInt());
                    ConfigUtil.writeConfig2SharedPreferences(activity, ExtraKeys.EMAIL, email);
                    ConfigUtil.writeConfig2SharedPreferences(activity, ExtraKeys.EMAIL_PASSWORD, AesCipher.encryptPassword(password));
                    processLogin(activity, response, ThirdChannel.EMAIL_LOGIN.getValueInt(),
                            ThirdChannel.EMAIL_LOGIN.getTag(), email, password, onResultListener);
                } else {
                    // A non-zero code gives state -2 with the code and message joined with no
                    // separator; for example, code 1001 and message "x" give "1001x".
                    notifyResult(onResultListener, -2, response.getCode() + response.getMsg());
                }
            }

            @Override
            public void onFailure(int errorCode, String error) {
                notifyResult(onResultListener, -2, error);
                DataAnalyzeUtils.loginCallBack(activity, "0", ThirdChannel.EMAIL_LOGIN.getTag(), "0", "0", error);
            }
        });
    }

    public static void loginWithUsername(final Activity activity, final String uid, final String token,
                                         final OnResultListener onResultListener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("suid", uid);
        params.put("password", token);

        // Posts suid and password to the username endpoint. On success it records login type 6,
        // the suid and the encrypted password, then continues through processLogin with channel
        // value 6.
        NetworkClient.request(activity, ApiConfig.ApiEndpoint.UN_NAME_LOGIN.getUrl(), params, new TypedResultCallback<LoginResult2>(LoginResult2.class) {
            @Override
            public void onSuccess(LoginResult2 response, boolean isCached) {
                if (onResultListener != null) {
                    ConfigUtil.writeConfig2SharedPreferences(activity, ExtraKeys.LOGIN_TYPE, 6);
                    ConfigUtil.writeConfig2SharedPreferences(activity, ExtraKeys.SUID, uid);
                    ConfigUtil.writeConfig2SharedPreferences(activity, ExtraKeys.SUID_PASSWORD, AesCipher.encryptPassword(token));
                    processLogin(activity, response, 6,
                            "suid", uid, token, onResultListener);
                }
            }

            @Override
            public void onFailure(int errorCode, String error) {
                notifyResult(onResultListener, -2, error);
                DataAnalyzeUtils.loginCallBack(activity, "0", "suid", "0", "0", error);
            }
        });
    }

    // ==================== Channel-type based login ====================

    public static void loginWithChannelType(Activity activity, int thirdChannel) {
        // Same check as loginWithUserType, but it always starts the interactive third-party login
        // and never tries saved credentials.
        ThirdChannel channel = ThirdChannel.create(thirdChannel);
        if (channel == null) {
            ParamChecks.check(channel != null, "userType is not support!");
            return;
        }

        startThirdLogin(activity, channel);
    }

    /**
     * Returns true once a login request has been sent; its outcome arrives through Global notices,
     * or, if the request fails, through a fallback to the interactive login. Returns false when
     * the caller must start the interactive login itself. The OPPO channel always returns false.
     */
    public static boolean tryAutoLogin(final Activity activity, final ThirdChannel channel) {
        if (channel.getValueInt() == ThirdChannel.OPPO_LOGIN.getValueInt()) {
            return false;
        }

        // Keys for saved credentials start with the channel value; for channel value 7 the prefix
        // is "hg.account.type.7", giving keys such as "hg.account.type.7openid".
        final String prefix = "hg.account.type." + channel.getValueInt();
        // Email credentials are read from prefix + "username" and prefix + "password". This branch
        // returns true as soon as the request is sent.
        if (channel.getValueInt() == ThirdChannel.EMAIL_LOGIN.getValueInt()) {
            DataAnalyzeUtils.chooseLoginType(activity, "0", channel.getTag(), "0");
            String email = ConfigUtil.readConfigFromSharedPreferences(activity, prefix + "username");
            String password = AesCipher.decryptPassword(ConfigUtil.readConfigFromSharedPreferences(activity, prefix + "password"));
            final HashMap<String, Object> params = new HashMap<>();
            params.put("email", email);
            params.put("password", password);
            NetworkClient.request(activity, ApiConfig.ApiEndpoint.EMAIL_LOGIN.getUrl(), params, new TypedResultCallback<LoginResult2>(LoginResult2.class) {

                @Override
                public void onSuccess(LoginResult2 result, boolean isCache) {
                    Global.getInstance().setLoginResult(result);
                    if (result.needIdVerify()) {
                        Global.getInstance().noticeLoginResult(3, result.getMsg());
                    } else {
                        Global.getInstance().noticeLoginResult(0, result.getMsg());
                    }
                    DialogManager.dismissAll(activity);
                }

                @Override
                public void onFailure(int errorCode, String error) {
                    Log.d(getLogTag(), "thirdAutoLogin failed start third login");
                    loginWithThirdChannel(activity, channel);
                }
            });
            return true;
        }

        // Other channels keep the encrypted token under the bare prefix; when nothing is stored
        // the method returns false.
        String encodeStr = ConfigUtil.readConfigFromSharedPreferences(activity, prefix);
        if (TextUtils.isEmpty(encodeStr)) {
            return false;
        }

        String token = "";
        try {
            // A decryption failure is printed and swallowed, so the token stays empty and the
            // check below returns false.
            byte[] decodeByte = AesCipher.decrypt(encodeStr.getBytes(), ConstantUtils.AES_ENC_KEY);
            token = new String(decodeByte);

        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
        }

        String openId = ConfigUtil.readConfigFromSharedPreferences(activity, prefix + "openid");
        String extra = ConfigUtil.readConfigFromSharedPreferences(activity, prefix + "extra");
        if (StringUtils.isEmpty(token)) {
            return false;
        }

        // The prebuilt result uses an empty username and is returned as the response object for
        // the THIRD_LOGIN request.
        final LoginResult2 result = CommonUtils.getAutoLoginResult(channel.getValueInt(), token, openId, extra, "");
        DataAnalyzeUtils.chooseLoginType(activity, "0", channel.getTag(), "0");
        NetworkClient.request(activity, ApiConfig.ApiEndpoint.THIRD_LOGIN.getUrl(), CommonUtils.getParams(channel.getValueInt(), token, openId, extra), new ResultCallback<LoginResult2>() {
            @Override
            public LoginResult2 getResponseResultObject() {
                return result;
            }

            @Override
            public void onSuccess(LoginResult2 responseResultObject, boolean isCache) {
                Global.getInstance().setLoginResult(responseResultObject);
                if (responseResultObject.needIdVerify()) {
                    Global.getInstance().noticeLoginResult(3, responseResultObject.getMsg());
                } else {
                    // The loading dialog is dismissed only when no ID verification is needed,
                    // while all dialogs are dismissed in both cases.
                    LoadingDialogHelper.getInstance(activity).dismiss();
                    Global.getInstance().noticeLoginResult(0, responseResultObject.getMsg());
                }
                DialogManager.dismissAll(activity);
            }

            @Override
            public void onFailure(int errorCode, String error) {
                Log.d(getLogTag(), "thirdAutoLogin failed start third login");
                loginWithThirdChannel(activity, channel);
            }
        });
        return true;
    }
}
