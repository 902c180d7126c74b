/*
 * Dispatches third-party account work by the global Constants.LOGIN_TYPE. Value 1 is Google, 2 is
 * Facebook, 3 is Twitter, 4 is the visitor path in AccountAction, and 5 is the "fan" login, whose
 * token and uid live in the otherlogin preferences. init restores the persisted login type and
 * prepares the Google and Facebook managers. doInit then hands them the LoginCallback, which
 * doFanLogin, doCheckToken, logoff and doLogout invoke later. doFanLogin and logoff both force the
 * type to 5 and persist it under "login_type". The login, binding and agreement dialogs are built
 * lazily and reused, and activity results are routed by LOGIN_TYPE_RE instead of LOGIN_TYPE.
 */
package com.quaratia.fair.sdk.otherlogin.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.quaratia.fair.sdk.account.action.AccountAction;
import com.quaratia.fair.sdk.api.dto.ResultDto;
import com.quaratia.fair.sdk.api.dto.resp.LoginRespDto;
import com.quaratia.fair.sdk.api.manager.callback.InitCallback;
import com.quaratia.fair.sdk.api.manager.callback.LoginCallback;
import com.quaratia.fair.sdk.constants.Constants;
import com.quaratia.fair.sdk.otherlogin.common.OtherAccountConst;
import com.quaratia.fair.sdk.otherlogin.common.bean.FanLoginData;
import com.quaratia.fair.sdk.otherlogin.common.bean.FanRpData;
import com.quaratia.fair.sdk.otherlogin.common.bean.logOffData;
import com.quaratia.fair.sdk.otherlogin.common.common.NetUtil;
import com.quaratia.fair.sdk.otherlogin.common.common.ResourcesUtils;
import com.quaratia.fair.sdk.otherlogin.common.common.Sharedpreference;
import com.quaratia.fair.sdk.otherlogin.common.common.ToastUtils;
import com.quaratia.fair.sdk.otherlogin.manager.FacebookLoginManager;
import com.quaratia.fair.sdk.otherlogin.manager.GoogleLoginManager;
import com.quaratia.fair.sdk.otherlogin.manager.TwitterLoginManager;
import com.quaratia.fair.sdk.otherlogin.service.OtherAccountServiceImpl;
import com.quaratia.fair.sdk.otherlogin.view.OtherAgreeDialog;
import com.quaratia.fair.sdk.otherlogin.view.OtherBingdingDialog;
import com.quaratia.fair.sdk.otherlogin.view.OtherLoginDialog;
import com.quaratia.httputils.callback.StringCallback;
import com.quaratia.httputils.model.Response;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 第三方平台帐号管理类
 */
public class OtherAccountAction {

    /**
     * Not volatile; creation is guarded only by the synchronized getInstance.
     */
    private static OtherAccountAction mInstance = null;
    /**
     * Static and set by init. Every preference, network and dialog call here uses it, so init must
     * run before any other method.
     */
    private static Activity activity;

    /**
     * Each dialog is built once, with the activity current at that moment, and reused on later
     * doShow calls.
     */
    private OtherLoginDialog mLoginDialog;
    private OtherAgreeDialog mAgreeDialog;
    private OtherBingdingDialog mBinDingDialog;

    private InitCallback initCallback;
    /**
     * Set by doInit. It must be non-null before logoff and before doLogout for type 5, which call
     * it without a null check.
     */
    private LoginCallback loginCallback;

    /**
     * Set by switchAccout and cleared by doLogin. It only affects which dialog constructor runs
     * the first time the login dialog is built.
     */
    public static boolean isSW = false;//是否为切换账号

    /**
     * Copy of the login type used only by onActivityResult. init copies the persisted value into
     * it, and OtherAccountManagerImpl.login sets 4 for a visitor login.
     */
    public static int LOGIN_TYPE_RE = 1;

    public static synchronized OtherAccountAction getInstance() {
        if (mInstance == null) {
            mInstance = new OtherAccountAction();
        }
        return mInstance;
    }


    public void init(final Activity context, InitCallback initCallback) {
        this.activity = context;
        this.initCallback = initCallback;
        try {
            GoogleLoginManager.getInstance().init(activity);
            FacebookLoginManager.getInstance().init(activity);


            // Defaults to 4 when nothing is saved, so a fresh install starts on the visitor path.
            Constants.LOGIN_TYPE = Sharedpreference.getInstance().getInt(activity, "login_type", 4);
            LOGIN_TYPE_RE = Constants.LOGIN_TYPE;
            if (initCallback != null) {
                // Reported only when both manager inits succeed; any exception goes to onError
                // instead.
                initCallback.onSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (initCallback != null) {
                initCallback.onError("初始化异常 error:\n" + e.toString());
            }
        }
        // Logged after init whether or not init succeeded; getKeyHash returns null if the lookup
        // fails.
        Log.e("FBKey","当前签名下facebook登录key为："+getKeyHash());

    }

    /**
     * 获取当前 打正式包用FB登录要用的 key
     */
    public String getKeyHash(){
        // Holds the SHA digest of the signing certificate, Base64-encoded with DEFAULT flags,
        // which end the text with a newline. The loop overwrites it each pass, so with several
        // signatures the last one's hash is returned; it stays null if the package or algorithm
        // lookup fails.
        String key = null;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;

            for (Signature signature : signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }

        return key;

    }

    public void doInit(LoginCallback loginCallback) {
        // Both Google and Facebook managers get the same callback, which is also kept here for the
        // fan and type-5 paths.
        this.loginCallback = loginCallback;
        GoogleLoginManager.getInstance().initLogin(this.loginCallback);
        FacebookLoginManager.getInstance().initLogin(this.loginCallback);
    }

    public void doFanLogin(FanLoginData fanLoginData) {
        // The type is set to 5 and persisted before the request is sent, so it stays 5 even when
        // the login fails.
        Constants.LOGIN_TYPE = 5;
        Sharedpreference.getInstance().putInt(activity, "login_type", Constants.LOGIN_TYPE);
        OtherAccountServiceImpl.fanLogin(fanLoginData, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LoginRespDto data = new LoginRespDto();
                    FanRpData fanRpData = JSON.parseObject(response.body(), FanRpData.class);
                    // Success is either the message "成功" or code 0. Parse or field errors end in
                    // the catch below, which reports a failure.
                    if ("成功".equals(fanRpData.getERROR_MSG()) || fanRpData.getERROR() == 0) {
                        // The server's srcuid is stored as the token and its PUID as the uid, and
                        // the nickname is cleared. doCheckToken and getUid read these same keys
                        // for type 5.
                        data.setToken(fanRpData.getSrcuid());
                        data.setUid(fanRpData.getPUID());

                        Sharedpreference.getInstance().putString(activity, "token", fanRpData.getSrcuid());
                        Sharedpreference.getInstance().putString(activity, "uid", fanRpData.getPUID());
                        Sharedpreference.getInstance().putString(activity, "nickname", "");

                        if (loginCallback != null) {
                            loginCallback.onSuccess(data);
                        }

                    } else {
                        // Shows the server message, then reports failure code 1000 through the
                        // callback.
                        ToastUtils.showShortToast(activity, fanRpData.getERROR_MSG());

                        ResultDto resultDto = new ResultDto();
                        resultDto.setStatusCode(1000);
                        resultDto.setMessage("登錄失敗");

                        if (loginCallback != null) {
                            loginCallback.onFailed(resultDto);
                        }

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    ResultDto resultDto = new ResultDto();
                    resultDto.setStatusCode(1000);
                    resultDto.setMessage("登錄失敗");
                    if (loginCallback != null) {
                        loginCallback.onFailed(resultDto);
                    }
                }
            }
        });
    }

    /**
     * Clears the switch-account flag first, so a login dialog built after this uses the
     * constructor without a callback.
     */
    public void doLogin() {
        isSW = false;
        if (!NetUtil.isNetworkAvailable(activity)) {
            ToastUtils.showLongToast(activity, ResourcesUtils.getString(activity, "dt_internet_error"));
            return;
        }
        // getIdToken(true) starts a sign-in, while bingdingAccount passes false for binding. Type
        // 5 and unknown types do nothing.
        switch (Constants.LOGIN_TYPE) {
            case 1:
                GoogleLoginManager.getInstance().getIdToken(true);
                break;
            case 2:
                FacebookLoginManager.getInstance().getIdToken(true);
                break;
            case 3:
                TwitterLoginManager.getInstance().getIdToken(true);
                break;
            case 4:
                AccountAction.getInstance().doLoginForVisitor();
                break;
            default:
                break;
        }
    }

    public void bingdingAccount(int type) {
        if (!NetUtil.isNetworkAvailable(activity)) {
            ToastUtils.showLongToast(activity, ResourcesUtils.getString(activity, "dt_internet_error"));
            return;
        }
        // The type here picks the provider to bind and is independent of Constants.LOGIN_TYPE.
        // Google and Facebook revoke their existing binding access before requesting a token.
        switch (type) {
            case 1:
                GoogleLoginManager.getInstance().revokeBindingAccess();
                GoogleLoginManager.getInstance().getIdToken(false);
                break;
            case 2:
                FacebookLoginManager.getInstance().revokeBindingAccess();
                FacebookLoginManager.getInstance().getIdToken(false);
                break;
            case 3:
                TwitterLoginManager.getInstance().getIdToken(false);
                break;
            default:
                break;
        }
    }

    public void switchAccout() {
        // Set before doShow so that, if the login dialog is built now, it gets the LoginCallback.
        isSW = true;
        try {
            doShow(OtherAccountConst.USER_LOGIN);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void destroy() {
        // Types 5 and unknown have nothing to release.
        switch (Constants.LOGIN_TYPE) {
            case 1:
                GoogleLoginManager.getInstance().destroy();
                break;
            case 2:
                FacebookLoginManager.getInstance().destroy();
                break;
            case 3:
                TwitterLoginManager.getInstance().destroy();
                break;
            case 4:
                AccountAction.getInstance().destroy();
                break;
            default:
                break;
        }
    }

    public String getUid() {
        String uid = "";
        switch (Constants.LOGIN_TYPE) {
            case 1:
                uid = GoogleLoginManager.getInstance().getUid();
                break;
            case 2:
                uid = FacebookLoginManager.getInstance().getUid();
                break;
            case 3:
                uid = TwitterLoginManager.getInstance().getUid();
                break;
            case 4:
                uid = AccountAction.getInstance().getUid();
                break;
            case 5:
                // For a fan login the uid comes from preferences; unknown types return "".
                uid = Sharedpreference.getInstance().getString(activity, "uid", "");
                break;
            default:
                break;
        }
        return uid;
    }

    public void doCheckToken() {
        switch (Constants.LOGIN_TYPE) {
            case 1:
                GoogleLoginManager.getInstance().refreshIdToken();
                break;
            case 2:
                // Facebook re-runs a full getIdToken(true), while Google and Twitter refresh.
                FacebookLoginManager.getInstance().getIdToken(true);
                break;
            case 3:
                TwitterLoginManager.getInstance().refreshIdToken();
                break;
            case 4:
                AccountAction.getInstance().doCheckToken();
                break;
            case 5:
                // Type 5 needs no network: a saved token reports success with the stored token and
                // uid, and an empty one reports failure code 1000.
                if (TextUtils.isEmpty(Sharedpreference.getInstance().getString(activity, "token", ""))) {
                    ResultDto resultDto = new ResultDto();
                    resultDto.setStatusCode(1000);
                    resultDto.setMessage("登录失败");

                    if (loginCallback != null) {
                        loginCallback.onFailed(resultDto);
                    }
                } else {
                    LoginRespDto data = new LoginRespDto();
                    data.setToken(Sharedpreference.getInstance().getString(activity, "token", ""));
                    data.setUid(Sharedpreference.getInstance().getString(activity, "uid", ""));
                    if (loginCallback != null) {
                        loginCallback.onSuccess(data);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void logoff(final Context context, final int type) {
        try {
            // The caller is told of the logoff before the server request is even sent, whatever
            // the server later replies. Any exception in this method is caught and ignored, which
            // skips the remaining steps.
            loginCallback.onLogoffSuccess(type);

            OtherAccountServiceImpl.logoff(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        logOffData rd = JSON.parseObject(response.body(), logOffData.class);
                        if (rd != null) {
                            // On replaceDevice the new device id is written to the common
                            // preference store, not the otherlogin one.
                            if (rd.getData().isReplaceDevice()) {
                                //更換設備，修改設備ID
                                com.quaratia.fair.sdk.common.Sharedpreference.getInstance().putString(context, "header_deviceId", rd.getData().getDeviceId());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ResultDto resultDto = new ResultDto();
                        resultDto.setStatusCode(1000);
                        resultDto.setMessage(e.toString());
                        loginCallback.onFailed(resultDto);
                    }
                }
            });

            // Type 3 only clears the token. Type 5 clears it and also revokes Google, Facebook and
            // Twitter access and logs the visitor account out.
            if (type == 1) {
                Sharedpreference.getInstance().putString(activity, "token", "");
                GoogleLoginManager.getInstance().revokeBindingAccess();
            } else if (type == 2) {
                Sharedpreference.getInstance().putString(activity, "token", "");
                FacebookLoginManager.getInstance().revokeBindingAccess();
            } else if (type == 3) {
                Sharedpreference.getInstance().putString(activity, "token", "");
            } else if (type == 5) {
                Sharedpreference.getInstance().putString(activity, "token", "");
                GoogleLoginManager.getInstance().revokeBindingAccess();
                Sharedpreference.getInstance().putString(activity, "token", "");
                FacebookLoginManager.getInstance().revokeBindingAccess();
                TwitterLoginManager.getInstance().revokeAccess();
                AccountAction.getInstance().doLogout();
                Sharedpreference.getInstance().putString(activity, "token", "");
                Sharedpreference.getInstance().putString(activity, "token", "");
            }
            // Whatever type was logged off, the login type afterwards is 5 and is persisted.
            Constants.LOGIN_TYPE = 5;
            Sharedpreference.getInstance().putInt(activity, "login_type", Constants.LOGIN_TYPE);

        } catch (Exception e) {

        }

    }

    public void doLogout() {
        // With no network nothing happens, not even a toast.
        if (NetUtil.isNetworkAvailable(activity)) {
            switch (Constants.LOGIN_TYPE) {
                case 1:
                    Sharedpreference.getInstance().putString(activity, "token", "");
                    GoogleLoginManager.getInstance().revokeAccess();
                    break;
                case 2:
                    Sharedpreference.getInstance().putString(activity, "token", "");
                    FacebookLoginManager.getInstance().revokeAccess();
                    break;
                case 3:
                    TwitterLoginManager.getInstance().revokeAccess();
                    break;
                case 4:
                    AccountAction.getInstance().doLogout();
                    break;
                case 5:
                    Sharedpreference.getInstance().putString(activity, "token", "");
                    // For a fan login there is no provider to revoke, so the callback is told
                    // directly after the token is cleared.
                    loginCallback.onLogout();
                    break;
                default:
                    break;
            }
        }
    }

    public void doShow(int type) {
        // For each kind of dialog, one already on screen is dismissed and shown again. Unknown
        // types are ignored.
        switch (type) {
            case OtherAccountConst.USER_LOGIN:
                if (mLoginDialog == null) {
                    if (isSW) {
                        mLoginDialog = new OtherLoginDialog(activity, loginCallback);
                    } else {
                        mLoginDialog = new OtherLoginDialog(activity);
                    }

                }
                if (mLoginDialog.isShowing()) {
                    mLoginDialog.dismiss();
                }
                mLoginDialog.show();
                break;
            case OtherAccountConst.USER_BINDING:
                if (mBinDingDialog == null) {
                    mBinDingDialog = new OtherBingdingDialog(activity);
                }
                if (mBinDingDialog.isShowing()) {
                    mBinDingDialog.dismiss();
                }
                mBinDingDialog.show();
                break;
            case OtherAccountConst.USER_AGREE:
                if (mAgreeDialog == null) {
                    mAgreeDialog = new OtherAgreeDialog(activity);
                }
                if (mAgreeDialog.isShowing()) {
                    mAgreeDialog.dismiss();
                }
                mAgreeDialog.show();
                break;
            default:
                break;
        }

    }

    /**
     * @see Activity#onActivityResult(int, int, Intent)
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Types 4, 5 and unknown types ignore activity results.
        switch (LOGIN_TYPE_RE) {
            case 1:
                GoogleLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
                break;
            case 2:
                FacebookLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
                break;
            case 3:
                TwitterLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

}
