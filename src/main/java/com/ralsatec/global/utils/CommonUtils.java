/*
 * Provides the static helpers behind the SDK's login, account-cache, payment-retry and small UI
 * chores. Cached replays (cacheAutoLogin), third-party sign-ins (loginThird, checkThirdData,
 * touristCheck) and login callbacks (onLoginBack, onAutoLoginBack) all end in loginNext, then
 * onLoginSuccess, which may first wait on a protocol dialog, then onLoginSuccessImpl, which stores
 * the result in Global and picks the follow-up dialog. The recent-account list lives in CacheStore
 * under "loginSwitchAccount", and each method that edits it reads the whole list, changes it and
 * writes it back. One static LoadingDialog is shared by showLoadingProgress and
 * dismissLoadingProgress, and pkgHash keeps the signing-certificate digest after it is first
 * computed.
 */
package com.ralsatec.global.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belneria.hierarchy.analytics.Analytics;
import com.belneria.hierarchy.config.SdkConfigManager;
import com.belneria.hierarchy.config.ApiConfig;
import com.belneria.hierarchy.config.ExtraKeys;
import com.belneria.hierarchy.dialog.LoadingDialog;
import com.belneria.hierarchy.error.ErrorCode;
import com.ralsatec.error.ErrorUtils;
import com.belneria.hierarchy.loading.LoadingDialogHelper;
import com.belneria.hierarchy.http.ResultCallback;
import com.belneria.hierarchy.login.LoginManager;
import com.belneria.hierarchy.login2.AesCipher;
import com.belneria.hierarchy.login2.CacheStore;
import com.belneria.hierarchy.login2.LoginFlow;
import com.belneria.hierarchy.login2.NetworkClient;
import com.belneria.hierarchy.login2.ResourceLookup;
import com.belneria.hierarchy.login2.StringUtils;
import com.belneria.hierarchy.login2.SwitchConfig;
import com.belneria.hierarchy.model.ApiResponse;
import com.belneria.hierarchy.model.InitConfig;
import com.belneria.hierarchy.model.LoginResult2;
import com.belneria.hierarchy.account.HistoryUser;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.bean.NotifyOrderFailPurchase;
import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.listener.IStatusListener;
import com.ralsatec.global.oversea.PurchaseTable;
import com.ralsatec.global.reflect.GoogleUtil;
import com.ralsatec.global.reflect.MtsUtil;
import com.ralsatec.global.reflect.OneStoreUtil;
import com.ralsatec.global.reflect.RuStoreUtil;
import com.ralsatec.global.reflect.SamsungUtil;
import com.ralsatec.global.reflect.TapTapUtil;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdController;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.AccountCancellatingTipDialog;
import com.ralsatec.global.ui.dialog.BindDialog;
import com.ralsatec.global.ui.dialog.EmailBindDialog;
import com.ralsatec.global.ui.dialog.LoginDialog;
import com.ralsatec.global.ui.dialog.MoreTouristDialog;
import com.ralsatec.global.ui.dialog.ProtocolNewDialog;
import com.ralsatec.global.ui.dialog.RelationDialog;
import com.ralsatec.global.ui.dialog.SaveAccountDialog;
import com.ralsatec.global.ui.dialog.email.EmailSendVerifyCodeDialog;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members, so every field below is process-wide state shared by all callers and
 * activities.
 */
public class CommonUtils {
    private static final String TAG = "CommonUtils";

    /**
     * Starts true. isRunLoginFirst returns true once and flips it to false until isRunLoginReset
     * sets it back. getAndSet does the read and the write as one atomic step, so two threads can't
     * both get true.
     */
    private static final AtomicBoolean mRunLoginFirst = new AtomicBoolean(true);


    /**
     * Bound to the main looper. runOnMainThread posts through it when the caller is off the main
     * thread and has no Activity to use.
     */
    private static Handler sMainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Read once when the class loads, but setImageLogo reads the config value again at the start
     * of every call and may cut off its file extension.
     */
    private static String sLogoName = SdkConfigManager.getInstance().getLogoName();

    /**
     * An empty value means no override. Once setLogoWithName stores a non-empty name, setImageLogo
     * uses it instead of the configured logo name.
     */
    private static String sUserSetLogoName = "";

    /**
     * null means no digest has been computed yet. After a NameNotFoundException it holds "" and
     * that empty value is returned from then on. The early "" return for a null manager or package
     * name does not set it.
     */
    private static String pkgHash = null;

    /**
     * Reads the app's own package with GET_SIGNATURES and hashes the first certificate's bytes
     * through encryptionMD5, which gives 32 lowercase hex characters. The method is not
     * synchronized, so two threads making the first call at once can both compute the hash, and
     * both store the same value.
     */
    public static String getSignMd5Str(Context context) {
        if (pkgHash != null) return pkgHash;
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            int flags = PackageManager.GET_SIGNATURES;
            if (packageManager == null || packageName == null) {
                return "";
            }
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, flags);
            Signature[] signatures = packageInfo.signatures;
            // Only the first entry of the signatures array goes into the hash.
            byte[] cert = signatures[0].toByteArray();
            pkgHash = encryptionMD5(cert);
            Logger.d("getSignMd5Str: " + pkgHash);
            return pkgHash;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        pkgHash = "";
        return pkgHash;
    }

    /**
     * Hashes the bytes with MD5 and writes each of the 16 digest bytes as two hex digits. If
     * MessageDigest has no MD5, the exception is printed and an empty string is returned.
     */
    public static String encryptionMD5(byte[] byteStr) {
        MessageDigest messageDigest = null;
        StringBuffer md5StrBuff = new StringBuffer();
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            //通过使用 update 方法处理数据,使指定的 byte数组更新摘要
            messageDigest.update(byteStr);
            //通过执行诸如填充之类的最终操作完成哈希计算。调用此方法后,摘要被重置
            byte[] byteArray = messageDigest.digest();
            for (int i = 0; i < byteArray.length; i++) {
                // Masking with 0xFF turns a signed byte into 0..255: byte -1 gives "ff". A value
                // below 16, such as 0x0A, gives one digit, "a", which gets a leading "0" to become
                // "0a", so every byte adds exactly two characters.
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5StrBuff.toString();
    }

    /**
     * Builds the request body for the THIRD_LOGIN endpoint: the channel's int value, the channel
     * token, the channel user id and the JSON extra. loginThird, thirdCheck and cacheAutoLogin all
     * send the same four keys.
     */
    public static HashMap<String, Object> getParams(int type, String token, String openId, String baseInfo) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userType", type);//登录渠道类型
        params.put("cToken", token);//token
        params.put("cUid", openId);//用户id
        params.put("extra", baseInfo);//用户信息
        return params;
    }

    /**
     * 是否有此包
     */
    public static synchronized boolean isContainPkgName(Context context, String pkgName) {
        // Walks the full installed-package list from getInstalledPackages(0) and compares each
        // name exactly. A null list or any exception gives false. The method locks the CommonUtils
        // class, the same lock setInitFlags uses.
        try {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> appFilter = pm.getInstalledPackages(0);
            if (appFilter != null) {
                //根据包名判断是否安装了该应用
                for (int i = 0; i < appFilter.size(); i++) {
                    if (appFilter.get(i).packageName.equals(pkgName)) {
                        return true;
                    }
                }
                return false;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds the LoginResult2 that cacheAutoLogin's callback hands over through
     * getResponseResultObject. It wraps the cached token and uid in a new LoginResult and fills in
     * the type, extra JSON and username from the cached entry.
     */
    public static LoginResult2 getAutoLoginResult(int type, String token, String cUid, String baseInfo, String username) {
        LoginResult2 result = new LoginResult2();
        LoginResult loginResult = new LoginResult();
        loginResult.setAccessToken(token);
        loginResult.setOpenId(cUid);
        result.setUserType(type);
        result.setThirdResult(loginResult);
        result.setExtraInfo(baseInfo);
        result.setUsername(username);
        return result;
    }

    /**
     * Same shape as the overload above, but it reuses the LoginResult the channel just returned
     * and copies that result's own username.
     */
    public static LoginResult2 getAutoLoginResult(LoginResult loginResult, int type, String baseInfo) {
        LoginResult2 result = new LoginResult2();
        result.setUserType(type);
        result.setThirdResult(loginResult);
        result.setExtraInfo(baseInfo);
        result.setUsername(loginResult.getUsername());
        return result;
    }

    /**
     * Missing "state" reads as -1 and counts as failure. On state 0 or 3, login goes on with the
     * result Global holds from getOurLoginResult; any other state only shows the "msg" extra.
     * context must be an Activity, because the success path casts it.
     */
    public static void onLoginBack(final Context context, final Intent data, String type) {
        int state = data.getIntExtra("state", -1);
        if (state == 0 || state == 3) {
            CommonUtils.loginNext((Activity) context, type, Global.getInstance().getOurLoginResult());
        } else {
            CommonUtils.showToast(context, data.getStringExtra("msg"), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Same branching as onLoginBack. On failure it also reopens LoginDialog, so after a failed
     * silent replay the user is sent back to manual login and the toast appears over it.
     */
    public static void onAutoLoginBack(final Activity context, final Intent data, String type) {
        int state = data.getIntExtra("state", -1);
        if (state == 0 || state == 3) {
            loginNext(context, type, Global.getInstance().getOurLoginResult());
        } else {
            // LoginDialog is shown before the toast is queued.
            startLoginDialog(context);
            CommonUtils.showToast(context, data.getStringExtra("msg"), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Runs a full interactive channel login when no cached token can be replayed. Failure and
     * cancel both dismiss the shared loading dialog, report the event, show a toast and reopen
     * LoginDialog. On success, a tourist result goes to touristCheck. Any other result is saved
     * locally, sent to THIRD_LOGIN, and continues through the Activity form of loginNext.
     */
    private static void loginThird(final Activity activity, final ThirdChannel channel) {
        Logger.d("hgsdk", "loginThird");
        ThirdController.loginThird(activity, channel, new OnLoginListener() {
            @Override
            public void onLoginFailed(ThirdChannel channel, String errorMsg) {
                dismissLoadingProgress();
                Logger.d("hgsdk", "cacheAutoLogin...third.login..error..error:" + errorMsg);
                DataAnalyzeUtils.loginCallBack(activity, "0", channel.getTag(), "0", "0", errorMsg);
                CommonUtils.showToast(activity, errorMsg, Toast.LENGTH_LONG);
                startLoginDialog(activity);
            }

            @Override
            public void onLoginSucceed(ThirdChannel channel, LoginResult result) {
                DataAnalyzeUtils.loginCallBack(activity, "0", channel.getTag(), "0", "1", "success");
                LoadingDialogHelper.getInstance(activity).reset();
                // The loading dialog is closed here because touristCheck gets a null dialog. Its
                // more-tourist branch never reaches loginNext, so nothing else would close it.
                if (channel == ThirdChannel.TOURIST) {//游客登录
                    Logger.d("hgsdk","loginThird...if TOURIST");
                    dismissLoadingProgress();
                    touristCheck(activity, channel, result, null);
                } else {
                    // The extra JSON is built once and used for the local save, the request body
                    // and the callback's result object, so all three carry the same string.
                    String extraObj = getThirdLoginExtra(result);
                    saveThirdLoginData(activity, channel, null, result, extraObj);
                    // Only whether a token exists is logged: "***" when it has a value and "" when
                    // it is empty.
                    Logger.d("hgsdk", "loginThird write token:" + (TextUtils.isEmpty(result.getAccessToken()) ? "" : "***"));
                    Logger.d("hgsdk", "loginThird write getOpenId:" + result.getOpenId());
                    Logger.d("hgsdk", "loginThird write extraObj:" + extraObj);
                    DataAnalyzeUtils.track(activity, "g_l_callcheck");
                    // A server rejection sends the user back to LoginDialog with the error as a
                    // toast. Success goes through the loginNext form that closes the shared
                    // loading dialog, not a dialog's own progress.
                    NetworkClient.request(activity, ApiConfig.ApiEndpoint.THIRD_LOGIN.getUrl(),
                            getParams(channel.getValueInt(), result.getAccessToken(), result.getOpenId(), extraObj),
                            new ResultCallback<LoginResult2>() {
                                @Override
                                public LoginResult2 getResponseResultObject() {
                                    return getAutoLoginResult(result, channel.getValueInt(), extraObj);
                                }

                                @Override
                                public void onSuccess(LoginResult2 loginResult2, boolean isCache) {
                                    Logger.d("hgsdk", "loginThird onSuccess getUsername:" + result.getUsername());
                                    loginNext(activity, channel.getTag(), loginResult2);
                                }

                                @Override
                                public void onFailure(int statusCode, String errorResponse) {
                                    DataAnalyzeUtils.loginCheckCallBack(activity, "1", channel.getTag(), "0", "0", errorResponse);
                                    dismissLoadingProgress();
                                    CommonUtils.showToast(activity, errorResponse, Toast.LENGTH_LONG);
                                    Logger.d("hgsdk", "cacheAutoLogin...third.login..error..code:" + statusCode + " error:" + errorResponse);
                                    startLoginDialog(activity);
                                }
                            });
                }
            }

            @Override
            public void onLoginCancel(ThirdChannel channel) {
                dismissLoadingProgress();
                DataAnalyzeUtils.loginCallBack(activity, "0", channel.getTag(), "0", "0", "cancel");
                Logger.d("hgsdk", "cacheAutoLogin...third.login..error..cancel");
                CommonUtils.showToast(activity, activity.getResources().getString(R.string.hg_str_login_cancle), Toast.LENGTH_LONG);
                startLoginDialog(activity);
            }
        });
    }

    /**
     * Every failure path of the auto-login flow ends here. key_overlay true is passed with each
     * call.
     */
    private static void startLoginDialog(Activity activity) {
        //显示登录对话框
        DialogManager.showDialog(activity, LoginDialog.class,
                DialogManager.newParams().with("key_overlay", true));
    }

    /**
     * 分流第三方渠道
     */
    public static void checkThirdData(final Context context, final ThirdChannel channel, LoginResult result, final BaseDialog dialog) {

        // Email login does not need the THIRD_LOGIN check: its LoginResult2 is already under the
        // "login_result" extra and goes straight to loginNext. Every other channel is saved
        // locally and then checked with the server in thirdCheck.
        if (channel == ThirdChannel.EMAIL_LOGIN) {
            Logger.d("email login not need third check");
            LoginResult2 data = (LoginResult2) result.getExtra("login_result");
            DataAnalyzeUtils.track(context, "g_l_callcheck");
            loginNext(context, channel.getTag(), data, dialog);
        } else {
            // The extra JSON is built before saving so the saved copy and the one sent by
            // thirdCheck match.
            String extraObj = getThirdLoginExtra(result);
            saveThirdLoginData(context, channel, null, result, extraObj);
            DataAnalyzeUtils.track(context, "g_l_callcheck");
            thirdCheck(context, channel, result, extraObj, dialog);
        }
    }

    /**
     * Dialog-driven version of the server check in loginThird. A success continues through the
     * loginNext form that closes the dialog's own progress. A failure reports the error through
     * the dialog, so the dialog must not be null when the request fails.
     */
    private static void thirdCheck(final Context context, final ThirdChannel channel, final LoginResult result, final String extraObj, final BaseDialog dialog) {
        NetworkClient.request(context, ApiConfig.ApiEndpoint.THIRD_LOGIN.getUrl(),
                getParams(channel.getValueInt(), result.getAccessToken(), result.getOpenId(), extraObj),
                new ResultCallback<LoginResult2>() {
                    @Override
                    public LoginResult2 getResponseResultObject() {
                        return getAutoLoginResult(result, channel.getValueInt(), extraObj);
                    }

                    @Override
                    public void onSuccess(LoginResult2 loginResult2, boolean isCache) {
                        loginNext(context, channel.getTag(), loginResult2, dialog);
                    }

                    @Override
                    public void onFailure(int statusCode, String errorResponse) {
                        DataAnalyzeUtils.loginCheckCallBack(context, "1", channel.getTag(), "0", "0", errorResponse);
                        // Here the error appears as the dialog's toast and the user stays on that
                        // dialog; LoginDialog is not reopened as it is in loginThird.
                        dialog.showToast(errorResponse);
                        dialog.closeProgress();
                    }
                });
    }

    /**
     * Expects a LoginResult2 under the result's "login_result" extra. Code 1 stops the login and
     * opens MoreTouristDialog with the server message. Any other code saves the suid for the
     * current game, sets the user type to the channel's value and continues to loginNext.
     */
    public static void touristCheck(final Context context, final ThirdChannel channel, LoginResult result, final BaseDialog dialog) {
        LoginResult2 loginResult = (LoginResult2) result.getExtra("login_result");
        // The progress is closed only when a dialog is passed; loginThird passes null and closes
        // the shared loading dialog itself before calling this.
        if (loginResult.getCode() == 1) {
            if (dialog != null) dialog.closeProgress();
            DialogManager.show((Activity) context, MoreTouristDialog.class,
                    DialogManager.newParams().with("key_overlay", true).with("more_tourist", loginResult.getMsg()),
                    true);
        } else {
            DataAnalyzeUtils.track(context, "g_l_callcheck");
            // The suid is saved before loginNext so later reads by game id, such as the
            // ConfigUtil.getSuid check in onLoginSuccessImpl, can find it.
            ConfigUtil.saveConfigInfo(context, Global.getInstance().getGameId(), loginResult.getSuid());
            loginResult.setUserType(channel.getValueInt());
            loginNext(context, channel.getTag(), loginResult, dialog);
        }
    }

    /**
     * 保存第三方登陆后的数据
     */
    public static void saveThirdLoginData(Context context, ThirdChannel channel, LoginResult2 loginResult, LoginResult result, String extraObj) {
        // Keys are built from the channel's int value: a channel with value 5 writes
        // hg.account.type.5 for the token, and hg.account.type.5openid and hg.account.type.5extra
        // for the open id and extra JSON.
        if (channel == null) {
            return;
        }
        String key = "hg.account.type." + channel.getValueInt();
        String saveToken = "";
        try {
            // The token is AES-encrypted with ConstantUtils.AES_ENC_KEY before it is stored. If
            // the token is empty or encryption throws, "" is written, which replaces any token
            // stored before under that key.
            if (!TextUtils.isEmpty(result.getAccessToken())) {
                saveToken = new String(AesCipher.encrypt(result.getAccessToken().getBytes(), ConstantUtils.AES_ENC_KEY));
            }
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
        }
        ConfigUtil.writeConfig2SharedPreferences(context, key, saveToken);
        ConfigUtil.writeConfig2SharedPreferences(context, key + "openid", result.getOpenId());
        ConfigUtil.writeConfig2SharedPreferences(context, key + "extra", extraObj);
        // Username and password keys are written only for the email channel and only when a
        // LoginResult2 is passed; the password goes through AesCipher.encryptPassword first.
        if (channel.getValueInt() == ThirdChannel.EMAIL_LOGIN.getValueInt() && loginResult != null) {
            ConfigUtil.writeConfig2SharedPreferences(context, key + "username", loginResult.getUsername());
            ConfigUtil.writeConfig2SharedPreferences(context, key + "password", AesCipher.encryptPassword(loginResult.getPassword()));
        }

    }


    /**
     * 登录入口
     */
    private static void loginNext(Activity activity, String loginTag, LoginResult2 loginResult) {
        // This form is used by the flows without a dialog: cached replay, callbacks and
        // loginThird. It closes the shared loading dialog and reports isDialogPage as false.
        dismissLoadingProgress();
        onLoginSuccess(activity, loginTag, loginResult, false);
    }

    /**
     * This form is used from dialogs: it closes only the dialog's own progress, reports
     * isDialogPage as true, and needs a context that is an Activity.
     */
    private static void loginNext(Context context, String loginTag, LoginResult2 loginResult, BaseDialog dialog) {
        if (dialog != null) {
            dialog.closeProgress();
        }
        onLoginSuccess((Activity) context, loginTag, loginResult, true);
    }

    /**
     * When the result's protocol items need to be shown, the rest of the login waits until
     * ProtocolNewDialog reports onSuccess. If the dialog reports failure, nothing more runs here,
     * so the result is not stored in Global.
     */
    public static void onLoginSuccess(Activity activity, String loginTag, LoginResult2 loginResult, boolean isDialogPage) {
        if (loginResult.getProtocolItems().needShow()) {
            DialogManager.showDialog(activity, ProtocolNewDialog.class,
                    DialogManager.newParams().with("key_overlay", true).with("protocol_items", loginResult.getProtocolItems()).with("k_callback", new IStatusListener() {
                        @Override
                        public void onSuccess() {
                            onLoginSuccessImpl(activity, loginTag, loginResult, isDialogPage);
                        }

                        @Override
                        public void onFailed(String string) {
                        }
                    }));
        } else {
            onLoginSuccessImpl(activity, loginTag, loginResult, isDialogPage);
        }
    }

    /**
     * Reports the successful check, stores the result in Global and through LoginFlow, and picks
     * one follow-up dialog, or closes every dialog, from the flags computed below.
     */
    public static void onLoginSuccessImpl(Activity activity, String loginTag, LoginResult2 loginResult, boolean isDialogPage) {
        Logger.d("hgsdk", "loginNext");
        DataAnalyzeUtils.loginCheckCallBack(activity, isDialogPage ? "1" : "0", loginTag, "0", "1", "success");
        Global.getInstance().setLoginResult(loginResult);
        LoginFlow.saveLoginResult(activity, loginResult);
        // This preference decides whether a tourist is offered BindDialog: a missing value or "0"
        // both turn the offer on.
        String hgIsShowTourist = ConfigUtil.readConfigFromSharedPreferences(activity, ExtraKeys.KEY_SHOW_TOURIST);
        boolean isTouristLogin = loginResult.getUserType() == ThirdChannel.TOURIST.getValueInt();

        boolean isTouristBindEmail = false;
        // Applies to any user type: it is true whenever the global force-bind switch is on and the
        // account's bind-email state is 0.
        if(Global.getInstance().isForceBindEmail() && loginResult.getBindEmailState() == 0) {//强制绑定邮箱
            isTouristBindEmail = true;
        }
        boolean isTouristShowBind = isTouristLogin && ((hgIsShowTourist == null || hgIsShowTourist.equals("0")));
        // True only for a non-tourist whose saveAccountState is 1 and who already has a stored
        // suid for the current game id. It leads to SaveAccountDialog or to the save-account
        // relation of the cancellation dialog.
        boolean isUserShowThirdChannel = !isTouristLogin && (loginResult.getSaveAccountState() == 1) && !StringUtils.isEmpty(ConfigUtil.getSuid(activity, Global.getInstance().getGameId()));
        // Runs only while the tourist button is hidden, and only once: hgIsFirstLaunch is 0 on the
        // first successful login and is set to 1 right after.
        if (!Global.getInstance().isShowTouristButton()) {
            Logger.d("hgsdk", "is not show tourist");
            int isFirstLaunch = ConfigUtil.readConfigFromSharedPreferences(activity, "hgIsFirstLaunch", 0);
            if (isFirstLaunch == 0) {
                // Tourist logins and user types 6 and 9 keep the tourist state. Any other type
                // calls setHideTourist, which reads Global's login result, already set a few lines
                // above.
                if (loginResult.getUserType() != ThirdChannel.TOURIST.getValueInt()
                        && loginResult.getUserType() != 6
                        && loginResult.getUserType() != 9) {
                    setHideTourist();
                }
                ConfigUtil.writeConfig2SharedPreferences(activity, "hgIsFirstLaunch", 1);
            }
        }
        // Tourist logins: forced email binding through RelationDialog comes first, then the
        // optional BindDialog, otherwise every dialog is closed. Example: a tourist with
        // force-bind on and bind state 0 gets RelationDialog with RELATION_FORCE_BIND_EMAIL even
        // when BindDialog would also apply.
        if (isTouristLogin) {//游客登陆
            if (isTouristBindEmail) {
                Logger.d("hgsdk", "tourist bind mail");
                //直接小窗口绑定邮箱
                DialogManager.showDialog(activity, RelationDialog.class,
                        DialogManager.newParams().with("key_overlay", true).with(ExtraKeys.KEY_RELATION_TYPE, ExtraKeys.RELATION_FORCE_BIND_EMAIL));
            } else if (isTouristShowBind) {
                DialogManager.showDialog(activity, BindDialog.class,
                        DialogManager.newParams().with("key_overlay", true)
                                .with("key_not_show", loginResult.getNotShow()));
            } else {
                DialogManager.finishAll(activity);
            }
        } else if (loginResult.isAccountCancelling()) {
                // An account being cancelled always gets AccountCancellatingTipDialog. The
                // relation extras tell it what comes next: save account then bind email when both
                // flags are set, otherwise whichever single flag is set, or neither.
                Logger.i("hgsdk","isAccountCancellation");//账号销毁
                DialogManager.Params<String, Object> dialogParam = DialogManager.newParams().with("global_login_result", loginResult);
                if (isUserShowThirdChannel && isTouristBindEmail) {
                    Logger.d("hgsdk", "save account then bind email");
                    dialogParam.with(ExtraKeys.KEY_RELATION_TYPE, ExtraKeys.RELATION_SAVE_ACCOUNT);
                    dialogParam.with(ExtraKeys.KEY_RELATION_NEXT, ExtraKeys.RELATION_FORCE_BIND_EMAIL);
                } else if (isUserShowThirdChannel) {
                    Logger.d("hgsdk", "save account");
                    dialogParam.with(ExtraKeys.KEY_RELATION_TYPE, ExtraKeys.RELATION_SAVE_ACCOUNT);
                } else if (isTouristBindEmail) {
                    Logger.d("hgsdk", "bind email");
                    dialogParam.with(ExtraKeys.KEY_RELATION_TYPE, ExtraKeys.RELATION_FORCE_BIND_EMAIL);
                }
                DialogManager.showDialog(activity, AccountCancellatingTipDialog.class, dialogParam);
        } else {
            Logger.i("hgsdk","not isAccountCancellation");
            // Example: a non-tourist with saveAccountState 1, a stored suid, force-bind on and
            // bind state 0 gets SaveAccountDialog carrying suid, accessToken and
            // RELATION_FORCE_BIND_EMAIL. Without the save flag only the forced EmailBindDialog
            // would open.
            if (isUserShowThirdChannel) {//绑定第三方或邮箱
                Logger.d("hgsdk", "save account");
                // SaveAccountDialog gets the suid and access token here because it receives no
                // LoginResult2 object.
                DialogManager.Params<String, Object> dialogParam = DialogManager.newParams().with("key_overlay", true).with("suid",loginResult.getSuid()).with("accessToken",loginResult.getAccessToken());
                if (isTouristBindEmail) {
                    Logger.d("hgsdk", "bind email");
                    dialogParam.with(ExtraKeys.KEY_RELATION_TYPE, ExtraKeys.RELATION_FORCE_BIND_EMAIL);
                }
                DialogManager.show(activity, SaveAccountDialog.class,
                        dialogParam, true);
            } else if (isTouristBindEmail) {
                Logger.d("hgsdk", "bind mail");
                //只直接跳绑定邮箱窗口
                DialogManager.showDialog(activity, EmailBindDialog.class, DialogManager.newParams().with("key_overlay", true).with(ExtraKeys.KEY_FORCE_BIND, true));
            } else {
                DialogManager.finishAll(activity);
            }
        }
        Logger.i("hgsdk","loginNext end");
    }

    /**
     * Does nothing while Global says the tourist button is shown. Otherwise it writes
     * hgIsShowTourist = 0 through the application context and, when the current login is a
     * tourist, clears the stored config for the game id. Global's login result must be set before
     * this is called.
     */
    public static void setHideTourist() {
        if (Global.getInstance().isShowTouristButton()) {
            return;
        }
        // The application context is used so the write does not depend on an activity that may be
        // finishing.
        Context appContext = Global.getInstance().getApplicationContext();
        ConfigUtil.writeConfig2SharedPreferences(appContext, "hgIsShowTourist", 0);
        if (Global.getInstance().getLoginResult().getUserType() == ThirdChannel.TOURIST.getValueInt()) {
            ConfigUtil.clear(appContext, Global.getInstance().getGameId());
        }
    }

    /**
     * Opens the email-binding dialog for the signed-in account when the user asks for it. With no
     * login result, the listener, if given, gets a failed Intent with the LOGIN_FIRST message and
     * no dialog opens.
     */
    public static void bindEmail(Activity activity, OnResultListener listener){
        Logger.i("hgsdk","bindEmail start");
        LoginResult2 loginResult = Global.getInstance().getLoginResult();
        if (loginResult == null) {
            if (listener != null) {
                Intent data = new Intent();
                data.putExtra("state", OnResultListener.V_STATE_FAILED);
                data.putExtra("msg", ErrorCode.LOGIN_FIRST.getMessage(activity));
                listener.onResult(data);
            }
            return;
        }
        boolean isTouristLogin = loginResult.getUserType() == ThirdChannel.TOURIST.getValueInt();
        Logger.i("hgsdk","bindEmail...isTourist:" + isTouristLogin);
        // Uses RELATION_BIND_EMAIL and KEY_FORCE_BIND false: the optional counterparts of the
        // forced values that onLoginSuccessImpl passes.
        if (isTouristLogin) {
            Logger.d("hgsdk", "tourist bind mail");
            //直接小窗口绑定邮箱
            DialogManager.showDialog(activity, RelationDialog.class,
                    DialogManager.newParams().with("key_overlay", true).with(ExtraKeys.KEY_RELATION_TYPE, ExtraKeys.RELATION_BIND_EMAIL));
        } else {
            Logger.d("hgsdk", "bind mail");
            //只直接跳绑定邮箱窗口
            DialogManager.showDialog(activity, EmailBindDialog.class, DialogManager.newParams().with("key_overlay", true).with(ExtraKeys.KEY_FORCE_BIND, false));
        }
        Logger.i("hgsdk","bindEmail end");
    }

    /**
     * Removes the first tourist entry whose suid equals userName, then writes the list back even
     * when nothing matched. Any exception, such as a null suid, is printed and the stored list
     * stays as it was.
     */
    public static void removeTouristCacheAfterBind(Context context, String userName) {
        try {
            ArrayList<HistoryUser> userList = getHistoryUserList(context);
            if (userList != null) {
                for (int i = 0; i < userList.size(); i++) {
                    // The loop stops after the first removal, so duplicate tourist entries with
                    // the same suid are left in the list.
                    if (userList.get(i).loginType == ThirdChannel.TOURIST.getValueInt() && userList.get(i).suid.equals(userName)) {
                        userList.remove(i);
                        break;
                    }
                }
                CacheStore.getInstance(context).putObject("loginSwitchAccount", userList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the recent-account list from CacheStore and logs each entry's login type. It returns
     * null both when nothing is stored and when the read or a cast throws, so callers cannot tell
     * these cases apart.
     */
    public static ArrayList<HistoryUser> getHistoryUserList(Context context) {
        ArrayList<HistoryUser> userList = null;
        try {
            // The cast is unchecked for the element type; a wrong element type only fails inside
            // the logging loop, which the catch turns into null.
            userList = (ArrayList<HistoryUser>) CacheStore.getInstance(context).getObject("loginSwitchAccount");
            if (userList != null) {
                Log.i("hgsdk", "s_d_k_u_s_e_r list start");
                Iterator it = userList.iterator();
                while (it.hasNext()) {
                    HistoryUser user = (HistoryUser) it.next();
                    Log.i("hgsdk", "s_d_k_u_s_e_r list loginType:" + user.loginType);
                }
                Log.i("hgsdk", "s_d_k_u_s_e_r list end");
            }
        } catch (Exception e) {
            return null;
        }
        return userList;
    }

    /**
     * Replays the login of a saved account without showing LoginDialog. Types 6 and 9 and email
     * log in again with the stored, decrypted password. Every other type either runs the full
     * channel login again or sends the cached token to THIRD_LOGIN. An exception anywhere
     * dismisses the loading dialog and falls back to LoginDialog.
     */
    public static void cacheAutoLogin(final Activity activity, HistoryUser sdkUser) {
        try {
            DataAnalyzeUtils.track(activity, "cacheAutoLogin");
            Logger.d("hgsdk", "cacheAutoLogin");
            // A null entry returns before the loading dialog opens, so no dismiss is needed.
            if (sdkUser == null) {
                Logger.d("hgsdk", "cacheAutoLogin sdkUser is null, return");
                return;
            }
            // The loading dialog is shown before branching. Each branch closes it in its callback,
            // or loginThird's success path does so through loginNext.
            showLoadingProgress(activity);
            String token = sdkUser.token;
            String cUid = sdkUser.openId;
            String baseInfo = sdkUser.extra;
            String username = sdkUser.username;
            int loginType = sdkUser.loginType;
            Logger.d("hgsdk", "cacheAutoLogin loginType:" + loginType);
            // Type 6 logs in with the entry's suid, while type 9 and email use its username; the
            // tags "suid" and "acount" are the ones passed on to onAutoLoginBack.
            if (loginType == 6) {
                LoginManager.loginWithUsername(activity, sdkUser.suid, AesCipher.decryptPassword(sdkUser.password), new OnResultListener() {
                    @Override
                    public void onResult(Intent data) {
                        dismissLoadingProgress();
                        onAutoLoginBack(activity, data, "suid");
                    }
                });
            } else if (loginType == 9) {
                LoginManager.loginWithAccount(activity, sdkUser.username, AesCipher.decryptPassword(sdkUser.password), new OnResultListener() {
                    @Override
                    public void onResult(Intent data) {
                        dismissLoadingProgress();
                        onAutoLoginBack(activity, data, "acount");
                    }
                });
            } else if(loginType == ThirdChannel.EMAIL_LOGIN.getValueInt()) {
                LoginManager.loginWithEmail(activity, sdkUser.username, AesCipher.decryptPassword(sdkUser.password), new OnResultListener() {
                    @Override
                    public void onResult(Intent data) {
                        dismissLoadingProgress();
                        onAutoLoginBack(activity, data, ThirdChannel.EMAIL_LOGIN.getTag());
                    }
                });
            } else {
                ThirdChannel channel = ThirdChannel.create(loginType);
                // A login type that ThirdChannel.create does not know is treated as a tourist
                // login.
                if (channel == null) channel = ThirdChannel.TOURIST;
                // With no cached token there is nothing to send, so the channel's own login runs
                // again. OPPO_LOGIN always takes this full-login path, even when a token is
                // cached.
                if (TextUtils.isEmpty(token)) {
                    Logger.d("hgsdk", "cacheAutoLogin token is null...go...third");
                    loginThird(activity, channel);
                    return;
                } else if (channel.getValueInt() == ThirdChannel.OPPO_LOGIN.getValueInt()) {
                    Logger.d("hgsdk", "cacheAutoLogin oppo.third.login");
                    loginThird(activity, channel);
                    return;
                }
                DataAnalyzeUtils.chooseLoginType(activity, "0", channel.getTag(), "0");
                // The anonymous callback needs an effectively final variable, and channel was
                // reassigned above.
                ThirdChannel loginChannel = channel;
                NetworkClient.request(activity, ApiConfig.ApiEndpoint.THIRD_LOGIN.getUrl(),
                        getParams(channel.getValueInt(), token, cUid, baseInfo),
                        new ResultCallback<LoginResult2>() {
                            @Override
                            public LoginResult2 getResponseResultObject() {
                                return getAutoLoginResult(loginChannel.getValueInt(), token, cUid, baseInfo, username);
                            }

                            @Override
                            public void onSuccess(LoginResult2 loginResult2, boolean isCache) {
                                loginNext(activity, loginChannel.getTag(), loginResult2);
                            }

                            @Override
                            public void onFailure(int statusCode, String errorResponse) {
                                autoLoginFailed(activity, statusCode, errorResponse, loginChannel);
                            }
                        });
            }
        } catch (Exception e) {
            dismissLoadingProgress();
            startLoginDialog(activity);
            e.printStackTrace();
        }
    }

    /**
     * Called when the server rejects a cached token. It closes the loading dialog, clears the
     * stored credentials of the entry marked lastLogin, reports the failure, and shows
     * LoginDialog.
     */
    private static void autoLoginFailed(Activity activity, int statusCode, String errorResponse, ThirdChannel channel) {
        Logger.d("hgsdk", "cacheAutoLogin...cache.login..error..code:" + statusCode + " error:" + errorResponse);
        dismissLoadingProgress();
        updateCacheUser(activity);
        DataAnalyzeUtils.loginCallBack(activity, "0", channel.getTag(), "0", "0", errorResponse);
        startLoginDialog(activity);
    }

    /**
     * Replaces the stored list with an empty one only when a list could be read. A null read,
     * whether missing or failed, writes nothing.
     */
    public static void removeAllCacheAfterReset(Context context) {
        try {
            List<HistoryUser> userList = getHistoryUserList(context);
            if (userList != null) {
                CacheStore.getInstance(context).putObject("loginSwitchAccount", new ArrayList<HistoryUser>());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears only the first entry marked lastLogin: its flag, token, open id, extra, password and
     * username. Its suid and login type stay. The list is then written back, and nothing is
     * written when the read returned null.
     */
    public static void updateCacheUser(Context context) {
        List<HistoryUser> userList = getHistoryUserList(context);
        if (userList != null) {
            for (int i = 0; i < userList.size(); i++) {
                HistoryUser user = userList.get(i);
                if (user.lastLogin) {
                    user.lastLogin = false;
                    user.token = "";
                    user.openId = "";
                    user.extra = "";
                    user.password = "";
                    user.username = "";
                    break;
                }
            }
            CacheStore.getInstance(context).putObject("loginSwitchAccount", userList);
        }
    }

    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                // A key the manifest does not define reads as null, not "null".
                Object value = appInfo.metaData.get(key);
                // Non-string metadata becomes text: an integer value 123 comes back as "123". Any
                // failure in the lookup gives null, the same as a missing key.
                return value == null ? null : value + "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true only to the first caller after start-up or after isRunLoginReset.
     */
    public static boolean isRunLoginFirst() {
        return mRunLoginFirst.getAndSet(false);
    }

    public static void isRunLoginReset() {
        mRunLoginFirst.set(true);
    }

    /**
     * Takes effect on the next setImageLogo call; an empty name brings back the configured logo.
     */
    public static void setLogoWithName(String name) {
        sUserSetLogoName = name;
    }

    /**
     * Resolves the logo name, with the value from setLogoWithName winning over config, and sets
     * the image. It also installs a tap counter that keeps its state in the view's tag, so that
     * tag must not be used for anything else.
     */
    public static void setImageLogo(final Context context, ImageView logo) {
        sLogoName = SdkConfigManager.getInstance().getLogoName();
        if (!TextUtils.isEmpty(sUserSetLogoName)) {
            sLogoName = sUserSetLogoName;
        }
        try {
            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object obj = v.getTag();
                    // The first tap sets the tag to 1 and clears it after 1000 ms. Later taps in
                    // that window count up, so the third tap within about a second shows a short
                    // fixed-text toast.
                    if (null == obj) {
                        v.setTag(1);
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                v.setTag(null);
                            }
                        }, 1000);
                    } else if (obj instanceof Integer){
                        int count = (int) obj + 1;
                        // On reaching 3 the tag stays at 2, so each further tap before the delayed
                        // reset shows the toast again.
                        if (count == 3) {
                            Toast.makeText(context, "4.5.8.24", Toast.LENGTH_SHORT).show();
                        } else {
                            v.setTag(count);
                        }
                    }
                }
            });
            Logger.d("hgsdk", "setImageLogo sLogoName1:" + sLogoName);
            if (!TextUtils.isEmpty(sLogoName)) {
                // The two default names return early and the image already set on the view is
                // kept.
                if (sLogoName.equals("hg_sdk_img_logo") || sLogoName.equals("hg_sdk_img_logo.png")) {
                    return;
                }
                // Cuts at the last dot to get a resource name: "game_logo.png" becomes
                // "game_logo".
                if (sLogoName.contains(".png") || sLogoName.contains(".jpg")) {
                    sLogoName = sLogoName.substring(0, sLogoName.lastIndexOf("."));
                }
                Logger.d("hgsdk", "setImageLogo sLogoName2:" + sLogoName);
                try {
                    // Looks for a drawable first and, if none exists, a mipmap. If the mipmap
                    // lookup also fails, the outer catch only logs it and the view keeps its
                    // image.
                    logo.setImageDrawable(context.getResources().getDrawable(ResourceLookup.getDrawableId(context, sLogoName)));
                } catch (Resources.NotFoundException e) {
                    Logger.d("hgsdk", "setImageLogo Exception1:" + e.getMessage());
                    logo.setImageDrawable(context.getResources().getDrawable(ResourceLookup.getMipmapId(context, sLogoName)));
                }
            }
        } catch (Exception e) {
            Logger.d("hgsdk", "setImageLogo Exception2:" + e.getMessage());
        }
    }

    /**
     * A null TextView is skipped; the text comes from getUserTypeName.
     */
    public static void setUserTypeName(Context context, TextView tv, HistoryUser user) {
        if (tv != null) {//用户名
            String showName = getUserTypeName(context, user);
            tv.setText(showName);
        }
    }

    /**
     * Copies every entry of the result's extra map into a JSON object and returns its text: an
     * extra {"nick": "a"} becomes {"nick":"a"}. Entries JSONObject rejects, such as NaN doubles,
     * are printed and left out.
     */
    public static String getThirdLoginExtra(LoginResult loginResult) {
        JSONObject extraObj = new JSONObject();
        Map<String, Object> loginExtra = loginResult.getExtra();
        Iterator<Map.Entry<String, Object>> it = loginExtra.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            try {
                extraObj.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return extraObj.toString();
    }

    /**
     * Five channel types, email among them, show a display name. Every other type shows the suid,
     * masked when longer than seven characters.
     */
    public static String getUserTypeName(Context context, HistoryUser user) {
        String showName = "";
        if (user.loginType == ThirdChannel.GOOGLE.getValueInt()
                || user.loginType == ThirdChannel.FB.getValueInt()
                || user.loginType == ThirdChannel.TWITTER.getValueInt()
                || user.loginType == ThirdChannel.LINE.getValueInt()
                || user.loginType == ThirdChannel.EMAIL_LOGIN.getValueInt()) {
            showName = getThirdDisplayName(context, user);
        } else {
            if (user.suid.length() <= 7) {
                showName = user.suid;
            } else {
                // Keeps the first three characters and everything from index 7: "123456789012"
                // becomes "123****89012". Characters 3 to 6 are hidden.
                showName = user.suid.substring(0, 3) + "****" + user.suid.substring(7);
            }
        }
        return showName;
    }

    /**
     * Falls back in order: the stored username, then the display name ConfigUtil keeps for the
     * suid, then the suid masked the same way as in getUserTypeName.
     */
    public static String getThirdDisplayName(Context context, HistoryUser user) {
        String showName = "";
        if (!TextUtils.isEmpty(user.username)) {
            showName = user.username;
        } else {
            showName = ConfigUtil.getThirdDisplayName(context, user.suid);
            if (TextUtils.isEmpty(showName)) {
                if (user.suid.length() <= 7) {
                    showName = user.suid;
                } else {
                    showName = user.suid.substring(0, 3) + "****" + user.suid.substring(7);
                }
            }
        }
        return showName;
    }

    /**
     * Maps a login type to its icon. The first matching branch wins, and a type with no branch
     * gets the tourist icon. Any exception is swallowed and the ImageView keeps its image.
     */
    public static void setUserTypeDrawable(ImageView iv, int type) {
        try {
            int resId = R.drawable.hg_sdk_icon_tourist_big;
            if (type == ThirdChannel.FB.getValueInt()) {
                resId = R.drawable.hg_sdk_icon_facebook_big;
            } else if (type == ThirdChannel.GOOGLE.getValueInt()) {
                resId = R.drawable.hg_sdk_icon_google_big;
            } else if (type == ThirdChannel.PLAY_GAME.getValueInt()) {
                resId = R.drawable.hg_sdk_icon_play_game_big;
            } else if (type == ThirdChannel.VKID.getValueInt()) {
                resId = R.drawable.hg_sdk_icon_vkid;
            } else if (type == ThirdChannel.LINE.getValueInt()) {
                resId = R.drawable.hg_sdk_icon_line_big;
            } else if (type == ThirdChannel.TWITTER.getValueInt()) {
                resId = R.drawable.hg_sdk_icon_twitter_big;
            } else if (type == 9) {
                resId = R.drawable.hg_sdk_icon_account_big;
            } else if (type == ThirdChannel.TOURIST.getValueInt()) {
                resId = R.drawable.hg_sdk_icon_tourist_big;
            } else if (type == ThirdChannel.HMS_LOGIN.getValueInt()) {
                resId = R.drawable.hg_sdk_icon_login_hms_big;
            } else if (type == ThirdChannel.OPPO_LOGIN.getValueInt()) {
                resId = R.drawable.hg_sdk_icon_login_oppo_big;
            } else if (type == ThirdChannel.GAMEWITH.getValueInt()) {
                resId = R.drawable.hg_sdk_icon_gamewith;
            } else if (type == ThirdChannel.EMAIL_LOGIN.getValueInt()) {
                resId = R.drawable.hg_sdk_icon_email_login;
            } else if (type == 6) {
                resId = R.drawable.hg_sdk_icon_suid;
            }
            // The resource id goes through ResUtils.id with the view's context before it is
            // applied.
            iv.setImageResource(ResUtils.id(iv.getContext(), resId));
        } catch (Exception e) {

        }
    }

    /**
     * Asks the PAY_MORE_ORDER endpoint whether an order went through. With no result or an empty
     * order number it fails at once without a request. Otherwise it needs a login result in Global
     * for the access token.
     */
    public static void checkOrderStatus(Context context, OrderResult result, final IStatusListener listener) {
        if (result == null || TextUtils.isEmpty(result.getHgOrderNum())) {
            if (listener != null) {
                listener.onFailed("checkOrderStatus..pay failed");
            }
            return;
        }
        HashMap<String,Object> params = new HashMap<>();
        params.put("hgOrderNum",result.getHgOrderNum());
        params.put("accessToken", Global.getInstance().getLoginResult().getAccessToken());
        NetworkClient.request(context, ApiConfig.ApiEndpoint.PAY_MORE_ORDER.getUrl(),
                params,
                new ResultCallback<ApiResponse>() {
                    @Override
                    public ApiResponse getResponseResultObject() {
                        return new ApiResponse();
                    }

                    @Override
                    public void onSuccess(ApiResponse apiResponse, boolean b) {
                        Logger.d("checkOrderStatus..onSuccess..code:" + apiResponse.getCode() + " msg:" + apiResponse.getMsg());
                        // Only server code 0 counts as success. Other codes and transport errors
                        // both reach onFailed, as "code:X msg:Y" or "statusCode:X msg:Y".
                        if (apiResponse.getCode() == 0) {
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailed("code:" + apiResponse.getCode() + " msg:" + apiResponse.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        Logger.d("checkOrderStatus..onFailure..statusCode:" + i + " msg:" + s);
                        if (listener != null) {
                            listener.onFailed("statusCode:" + i + " msg:" + s);
                        }
                    }
                });
    }

    /**
     * Both states set setEnabled and colours together; the enabled state also sets a pressed
     * (focus) background colour. Each colour id goes through ResUtils.id before the colour lookup.
     */
    public static void setFancyButtonEnable(Context context, FancyButton button, boolean enable) {
        if(enable) {
            button.setEnabled(true);
            button.setBorderColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_main_visual_color_normal)));
            button.setBackgroundColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_main_visual_color_normal)));
            button.setFocusBackgroundColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_main_visual_color_pressed)));
            button.setTextColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_main_visual_color_text)));
        } else {
            button.setEnabled(false);
            button.setDisableBackgroundColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_disable_visual_color)));
            button.setDisableBorderColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_disable_visual_color)));
            button.setTextColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_disable_visual_text_color)));
        }
    }

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before the int cast to round instead of cut: 10 dp at density 2.75 is 27.5 +
        // 0.5 = 28.0, so 28 px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Copies the server's InitConfig into Global and the switch list into SwitchConfig. The
     * class-level lock keeps two calls from interleaving their writes.
     */
    public static synchronized void setInitFlags(InitConfig config) {
        Global global = Global.getInstance();
        global.setHelpTell(config.getHelpTell());
        global.setHelpEmail(config.getEmail());
        global.setFbFansPage(config.getFbFansPage());
        global.setUserAgrUrl(config.getUserAgrUrl());
        global.setPrivacyAgrUrl(config.getPrivacyAgrUrl());
        global.setRuleAgrUrl(config.getRuleAgrUrl());
        global.setLogoutUrl(config.getLogoutUrl());
        // Each int flag is on only when it equals exactly 1; 0, 2 or any other value turns it off.
        global.setShowFb(config.getShowFb()==1);
        global.setShowGp(config.getShowGp()==1);
        global.setShowPlayGame(config.getShowPlayGame()==1);
        global.setShowVKID(config.getShowVKID()==1);
        global.setShowGameWith(config.getShowGameWith()==1);
        global.setShowEmailLogin(config.getShowEmailLogin()==1);
        global.setEnableUnbind(config.getEnableUnbind()==1);
        global.setShowQk(config.getShowQk()==1);
        global.setShowTwitter(config.getShowTwitter()==1);
        global.setShowLine(config.getShowLine()==1);
        global.setShowHmsLogin(config.getShowHmsLogin()==1);
        global.setShowOPPOLogin(config.getShowOPPOLogin()==1);
        global.setShowUname(config.getShowUname()==1);
        global.setShowLoginBind(config.getShowLoginBind()==1);
        global.setShowLoginSwitch(config.getShowLoginSwitch()==1);
        global.setShowAccount(config.getShowAccount()==1);
        global.setShowRegister(config.getShowRegister()==1);
        global.setShowHelpDialog(config.getShowHelpDialog()==1);
        global.setShowProtocol(config.getShowProtocol()==1);
        global.setLoginQuickly(config.getLoginQuickly()==1);
        global.setForceBindEmail(config.getForceBindEmail()==1);
        global.setShowMailBindCenter(config.getShowMailBindCenter()==1);
        SwitchConfig.getInstance().update(config.getSwitches());
    }

    /**
     * 定时器：无论支付是否成功，定时把订单表中的订单向服务器发送一次通知，直到成功为止
     * 延时30秒执行，之后每10分钟执行一次
     */
    public static void checkPurchaseTable(final Activity activity) {
        // Starts a background Timer that resends every stored purchase to NOTIFY_ORDER: the first
        // run comes after 30,000 ms and later runs every 600,000 ms, which is 10 minutes. Each
        // call creates and schedules another Timer and stores it in checkPurchaseTableTimer.
        try {
            Log.d("hgsdk", "CommonUtils...checkPurchaseTable");
            // run executes on the Timer's own thread, not the main thread, and any exception in it
            // is printed so the schedule continues.
            TimerTask task = new TimerTask() {
                public void run() {

                    try {
                        PurchaseTable purchaseTable = PurchaseTable.getInstance(activity);
                        List<NotifyOrderFailPurchase> orderList = purchaseTable.getAllPurchases();

                        Log.d("hgsdk", "CommonUtils...checkPurchaseTable...TimerTask...run...size:" + orderList.size());
                        if (orderList.size() > 0) {
                            for (final NotifyOrderFailPurchase p : orderList) {
                                final HashMap<String, Object> params = new HashMap<>();
                                params.put("status", p.getPurchaseState());
                                params.put("signature", p.getSignature());
                                params.put("data", p.getOriginalJson());
                                params.put("amount", 0);
                                params.put("currency", "");
                                params.put("hgOrderNum", p.getObfuscatedAccountId());
                                params.put("orderId", p.getOrderId());
                                final HashMap<String, Object> orderParams = params;
                                NetworkClient.request(activity, ApiConfig.ApiEndpoint.NOTIFY_ORDER.getUrl(), orderParams, new ResultCallback<ApiResponse>() {
                                    @Override
                                    public ApiResponse getResponseResultObject() {
                                        return new ApiResponse();
                                    }

                                    @Override
                                    public void onSuccess(ApiResponse apiResponse, boolean b) {
                                        Logger.d("hgsdk", "checkPurchaseTable...notifyOrder onSuccess code=" + apiResponse.getCode() + ", msg=" + apiResponse.getMsg());
                                        // A purchase leaves the local table only when the server
                                        // answers code 0. Failures and other codes keep it for the
                                        // next run, ten minutes later.
                                        if (apiResponse.getCode() == 0) {
                                            //删除本地数据库中的订单
                                            PurchaseTable purchaseTable = PurchaseTable.getInstance(activity);
                                            purchaseTable.removePurchaseByOrderId(p.getOrderId());
                                        }
                                    }

                                    @Override
                                    public void onFailure(int i, String s) {
                                        Logger.d("hgsdk", "checkPurchaseTable...notifyOrder onFailure code=" + i + ", err=" + s);
                                    }

                                });

                            }
                        }
                    } catch (Exception ex) {
                        ErrorUtils.printExceptionInfo(ex);
                    }
                }
            };
            checkPurchaseTableTimer = new Timer();

            // Start the task after 30 seconds and repeat every 10 minutes
            checkPurchaseTableTimer.schedule(task, 30000, 600000);

        } catch (Exception e) {
            Logger.d("hgsdk","CommonUtils...checkPurchaseTable exception:" + e.getMessage());
        }
    }

    /**
     * Calls the six store helper classes in turn. The first starts a query timer; the other five
     * start a purchase query each.
     */
    public static void queryPurchasesAsync(Activity activity) {
        GoogleUtil.startQueryTimer(activity);
        OneStoreUtil.queryPurchasesAsync(activity);
        MtsUtil.queryPurchasesAsync(activity);
        TapTapUtil.queryPurchasesAsync(activity);
        RuStoreUtil.queryPurchasesAsync(activity);
        SamsungUtil.queryPurchasesAsync(activity);
    }

    /**
     * Set by checkPurchaseTable; nothing else in this class reads it.
     */
    private static Timer checkPurchaseTableTimer = null;
    //------------------------------------------------------------------------------------------------------------
    private static LoadingDialog loadingDialog = null;

    /**
     * Reuses the one shared dialog when it exists, changing only its title; the reused dialog
     * keeps the context it was created with. Listeners are cleared so an earlier owner's callbacks
     * do not fire. Back can cancel it, but touching outside cannot.
     */
    private static void showLoadingProgress(Context context) {
        try {
            Analytics.logEvent(context, "g_c_show_loading", TAG);
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(context);
            } else {
                loadingDialog.setTitle(context.getString(ResUtils.id(context, R.string.hg_str_loading)));
            }

            loadingDialog.setOnCancelListener(null);
            loadingDialog.setOnDismissListener(null);
            loadingDialog.setOnKeyListener(null);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting the field back to null means the next showLoadingProgress builds a new dialog with
     * the caller's context.
     */
    private static void dismissLoadingProgress() {
        try {
            if (loadingDialog != null) {
                Analytics.logEvent(loadingDialog.getContext(), "g_c_dismiss_loading", TAG);
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //显示Toast
    public static void showToast(final Context context, final String msg, final int toastTime) {
        // A null context or an empty message shows nothing. The toast uses the application
        // context, so it does not hold the caller's activity, and it is centred on screen.
        if (context != null && !TextUtils.isEmpty(msg)) {
            final Context appContext = context.getApplicationContext();
            runOnMainThread(context, new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(appContext, msg, toastTime);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
        }
    }

    /**
     * Builds a rectangle with the given corner radius in pixels, a 1 dp border and a fill.
     * Color.parseColor throws IllegalArgumentException for a colour string it cannot parse, such
     * as "red1".
     */
    public static GradientDrawable createRoundDrawable(Context context, String strokeColor, String fillColor, float radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);//形状.矩形
        gradientDrawable.setCornerRadius(radius);//圆角半径
        gradientDrawable.setStroke(CommonUtils.dp2px(context, 1), Color.parseColor(strokeColor));//边框
        gradientDrawable.setColor(Color.parseColor(fillColor));//填充色

        return gradientDrawable;
    }

    /**
     * Only for the email channel, copies the "email" and "password" extras onto the LoginResult2
     * fields; for any other channel both objects stay unchanged.
     */
    public static void emailSpecial(ThirdChannel channel, LoginResult2 loginResult2, LoginResult loginResult) {

        if (channel == ThirdChannel.EMAIL_LOGIN) {
            String email = (String) loginResult.getExtra("email");
            String password = (String) loginResult.getExtra("password");
            loginResult2.email = email;
            loginResult2.password = password;
        }
    }

    /**
     * Binds a new login method to the signed-in account. With no login result it sends a failed
     * bind notice through Global and closes every dialog.
     */
    public static void loginBind(final Activity activity, final int loginType) {
        Log.d("hgsdk", "bindLoginEmail..start");
        if (Global.getInstance().getLoginResult() == null) {
            Global.getInstance().noticeBindResult(OnResultListener.V_STATE_FAILED, ErrorCode.LOGIN_FIRST.getMessage(activity), 0);
            DialogManager.finishAll(activity);
            return;
        }

        // Email binding first sends a verification code through EmailSendVerifyCodeDialog with
        // func_type 2. Its listener reports failure or cancel through Global and closes all
        // dialogs. On success it binds with the current account's access token.
        if (loginType == ThirdChannel.EMAIL_LOGIN.getValueInt()) {//emaillogin类型16
            DialogManager.showDialog(activity, EmailSendVerifyCodeDialog.class,
                    DialogManager.newParams().with("key_overlay", true).with("bind_listener", new OnLoginListener() {
                        @Override
                        public void onLoginFailed(ThirdChannel channel, String errorMsg) {
                            Global.getInstance().noticeBindResult(OnResultListener.V_STATE_FAILED, errorMsg, 0);
                            DialogManager.finishAll(activity);
                        }

                        @Override
                        public void onLoginSucceed(ThirdChannel channel, LoginResult loginResult) {
                            LoginManager.bindThirdAccount(activity, channel, channel.getValueInt(), Global.getInstance().getLoginResult().getAccessToken(), loginResult);
                        }

                        @Override
                        public void onLoginCancel(ThirdChannel channel) {
                            Global.getInstance().noticeBindResult(OnResultListener.V_STATE_CANCEL, null, 0);
                            DialogManager.finishAll(activity);
                        }
                    }).with("func_type", 2));

            return;
        }
        // Every other login type goes to LoginManager.bindWithUserType.
        LoginManager.bindWithUserType(activity, loginType);
    }

    /**
     * Compares the current thread with the main looper's thread.
     */
    private static boolean isRunOnMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * On the main thread the task runs at once, inside the catch, so its exceptions are printed.
     * From other threads it goes through runOnUiThread when the context is an Activity, or
     * otherwise is posted to the main-looper handler.
     */
    public static void runOnMainThread(Context context, Runnable task) {
        try {
            if (isRunOnMainThread()) {
                task.run();
            } else if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(task);
            } else if (sMainThreadHandler != null) {
                sMainThreadHandler.post(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
