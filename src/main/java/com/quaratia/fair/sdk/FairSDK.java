/*
 * A process-wide singleton facade that forwards each game-facing call to other manager singletons:
 * OtherAccountManagerImpl for accounts, PayManagerImpl and PaySDK for payment, ShareManagerImpl
 * for sharing and rating, UpdateManager for package updates and ExitManagerImpl for exit. init
 * should run first, because it fills the InitManagerImpl host map and the static Constants
 * APP_KEY, APP_SECRET and MEDIA_CHANNEL_CODE that checkUpdate reads later. Shared state lives in
 * stored preference values ("uid", "token", "uidBindingFlag") and in a static loading dialog with
 * its auto-close timer. onActivityResult fans the host activity's results out to three managers.
 */
package com.quaratia.fair.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.quaratia.fair.sdk.api.dto.ResultDto;
import com.quaratia.fair.sdk.api.dto.resp.LoginRespDto;
import com.quaratia.fair.sdk.api.impl.init.InitManagerImpl;
import com.quaratia.fair.sdk.api.manager.callback.AuthNameCallback;
import com.quaratia.fair.sdk.api.manager.callback.InitCallback;
import com.quaratia.fair.sdk.api.manager.callback.LoginCallback;
import com.quaratia.fair.sdk.callback.LoginDataCallback;
import com.quaratia.fair.sdk.common.CommonUtils;
import com.quaratia.fair.sdk.common.DTLog;
import com.quaratia.fair.sdk.common.ToastUtils;
import com.quaratia.fair.sdk.constants.Constants;
import com.quaratia.fair.sdk.otherlogin.OtherAccountManagerImpl;
import com.quaratia.fair.sdk.otherlogin.common.api.manager.callback.ExitCallback;
import com.quaratia.fair.sdk.otherlogin.common.common.ResourcesUtils;
import com.quaratia.fair.sdk.otherlogin.common.common.Sharedpreference;
import com.quaratia.fair.sdk.otherlogin.exit.ExitManagerImpl;
import com.quaratia.fair.sdk.pay.PayManagerImpl;
import com.quaratia.fair.sdk.update.service.UpdateCallBack;
import com.quaratia.fair.sdk.update.service.UpdateManager;
import com.quaratia.fair.sdk.view.LoadingDialog;
import com.quaratia.fair.share.ShareManagerImpl;
import com.quaratia.fair.share.callback.ShareCallback;
import com.quaratia.httputils.callback.StringCallback;
import com.quaratia.pay.sdk.PaySDK;
import com.quaratia.pay.sdk.common.callback.PayCallback;
import com.quaratia.pay.sdk.common.dto.PayReqDto;

import java.util.HashMap;
import java.util.Map;

public class FairSDK {

    private boolean isAutoUpdate = true;       //是否自动更新


    /**
     * volatile, so any thread that reads a non-null mInstance outside the lock sees a fully
     * constructed object.
     */
    private static volatile FairSDK mInstance;

    /**
     * Static, so one dialog is shared by every caller. closeLoading sets it to null, so the next
     * showLoading builds a fresh dialog on the context it is given.
     */
    public static LoadingDialog mLoadingDialog;
    /**
     * Created lazily on the thread of the first successful showLoading and reused after that. Its
     * six-second timer runs closeLoading on that thread's Looper.
     */
    private Handler mLoadingHandler;

    /**
     * Creates the single instance on the first call. The method already holds the FairSDK.class
     * lock, so the inner block on the same lock simply re-enters it.
     */
    public static synchronized FairSDK getInstance() {
        if (mInstance == null) {
            synchronized (FairSDK.class) {
                if (mInstance == null) {
                    mInstance = new FairSDK();
                }

            }
        }
        return mInstance;
    }

    /**
     * 初始化相关参数：如configHost、APP_KEY、APP_SECRET
     *
     * @param activity
     * @param callback
     */
    public void init(Activity activity, final InitCallback callback) {
        // 设置渠道参数
        try {
            // Three host URLs are read from the channel config keys. If the package lookup throws
            // NameNotFoundException, the error is logged, setHost is skipped and init carries on
            // with the next block.
            Map<String, String> map = new HashMap<String, String>(3);
            map.put("base_url", CommonUtils.getOtherKey(activity, "fairBaseUrl"));
            map.put("account_agree", CommonUtils.getOtherKey(activity, "fairAccountAgree"));
            map.put("pay_weixin", CommonUtils.getOtherKey(activity, "fairWeixinPayUrl"));
            InitManagerImpl.getInstance().setHost(map);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            DTLog.e("config配置文件有误");
        }

        // Each of the three key reads can throw. In that case callback.onError is called and
        // onlineInit is not. Either way, the same callback is then passed to
        // OtherAccountManagerImpl.init.
        try {
            Constants.APP_KEY = com.quaratia.fair.sdk.otherlogin.common.common.CommonUtils.getAppKey(activity);
            Constants.APP_SECRET = com.quaratia.fair.sdk.otherlogin.common.common.CommonUtils.getAppSecret(activity);
            Constants.MEDIA_CHANNEL_CODE = com.quaratia.fair.sdk.otherlogin.common.common.CommonUtils.getMediaChannelCode(activity);
            Constants.toBingDingPhone = false;
            InitManagerImpl.getInstance().onlineInit(activity, callback);
        } catch (PackageManager.NameNotFoundException e) {
            callback.onError("獲取初始化參數異常");
        }

        // 设置联运渠道参数
        OtherAccountManagerImpl.getInstance().init(activity, callback);
    }


    /**
     * 登錄接口
     *
     * @param context
     * @param loginCallback
     */
    public void login(final Activity context, final LoginCallback loginCallback, final AuthNameCallback authNameCallback) {

        // Wraps loginCallback: every override except onLogoffSuccess calls super first, then
        // forwards the same argument to the game's callback.
        LoginDataCallback dataCallback = new LoginDataCallback() {
            @Override
            public void onLogoffSuccess(int isGuideLogout) {
                // 注销成功
                loginCallback.onLogoffSuccess(isGuideLogout); // 是否引导跳转到登录
            }

            @Override
            public void onSuccess(LoginRespDto loginRespDto) {
                // The game is told about the login before the "uidBindingFlag" value is stored,
                // for example "1001-true" for uid 1001 when bound. A storage error is only
                // printed, so it cannot undo the success already reported.
                super.onSuccess(loginRespDto);
                loginCallback.onSuccess(loginRespDto);
                try {
                    Sharedpreference.getInstance().putString(context, "uidBindingFlag",
                            loginRespDto.getUid() + "-" + loginRespDto.isBind());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(ResultDto resultDto) {
                super.onFailed(resultDto);
                loginCallback.onFailed(resultDto);
            }

            @Override
            public void onLogout() {
                super.onLogout();
                loginCallback.onLogout();
            }

            @Override
            public void onChangeLogin() {
                super.onChangeLogin();
                loginCallback.onChangeLogin();
            }

            @Override
            public void bindingSuccess(LoginRespDto loginRespDto) {
                super.bindingSuccess(loginRespDto);
                loginCallback.bindingSuccess(loginRespDto);
            }

            @Override
            public void bindingFailed(ResultDto resultDto) {
                super.bindingFailed(resultDto);
                loginCallback.bindingFailed(resultDto);
            }
        };

        // Login runs in OtherAccountManagerImpl, and its results come back only through
        // dataCallback above.
        OtherAccountManagerImpl.getInstance().login(context, dataCallback, authNameCallback);
    }

    /**
     * 获取岀SDK生成的用户id
     *
     * @param context
     * @return
     */
    public String getUserId(Activity context) {
        // The stored "uid" wins. When it is missing, the "" default counts as empty and the value
        // comes from OtherAccountManagerImpl.
        String userId = Sharedpreference.getInstance().getString(context, "uid", "");
        if (TextUtils.isEmpty(userId)) {
            return OtherAccountManagerImpl.getInstance().getUserId();
        }
        return userId;
    }

    /**
     * 登出
     */
    public void logout() {
        OtherAccountManagerImpl.getInstance().logout();
    }

    /**
     * 注销
     *
     * @param isGuideLogin 注销之后是否引导登录
     */
    public void logoff(Context context, int isGuideLogin) {
        OtherAccountManagerImpl.getInstance().logoff(context, isGuideLogin);
    }



    /**
     * 支付
     *
     * @param activity
     * @param reqDto
     */
    public void pay(Activity activity, PayReqDto reqDto, PayCallback callback) {
        // The loading dialog appears before the login check. In the not-logged-in branch only the
        // toast follows, so the dialog stays until its six-second timer or a closeLoading call
        // removes it.
        showLoading(activity, "");
        if (TextUtils.isEmpty(Sharedpreference.getInstance().getString(activity, "token", ""))) {
            ToastUtils.showLongToast(activity, ResourcesUtils.getString(activity, "dt_please_log_in_first"));
        } else {
            PayManagerImpl.getInstance().init(activity); // 充值之前调用初始化充值SDK其他方式
            // The user id from getUserId is passed with the request, so the stored "uid" is used
            // when present.
            PayManagerImpl.getInstance().pay(activity, reqDto, getUserId(activity), callback);
        }
    }

    /**
     * 线下支付（已废弃，无操作）
     *
     * @param activity
     * @param reqDto
     * @param callback
     */
    @Deprecated
    public void offpay(Activity activity, PayReqDto reqDto, PayCallback callback) {


    }

    /**
     * 显示浮标（已废弃，无操作）
     *
     * @param activity
     */
    @Deprecated
    public void showFloatBtn(Activity activity) {
    }


    /**
     * 自定义的dialog
     *
     * @param context
     * @param msg
     */
    public void showLoading(Context context, String msg) {
        // An existing dialog is reused and only its message is replaced; pay passes "" here. It
        // cannot be cancelled by touch or Back, so only closeLoading, called directly or by the
        // timer, removes it.
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.createDialog(context);
        }
        mLoadingDialog.setMessage(msg);
        mLoadingDialog.show();
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setCancelable(false);
        try {
            // new Handler() binds to the calling thread's Looper and throws on a thread without
            // one. That exception is swallowed, and the dialog then stays until closeLoading. Each
            // call drops the timer of an earlier call, so only the latest call's timer closes it.
            if (mLoadingHandler == null) {
                mLoadingHandler = new Handler();
            }
            mLoadingHandler.removeCallbacksAndMessages(null);
            mLoadingHandler.postDelayed(new Runnable() {
                public void run() {
                    closeLoading();
                }
            }, 6000);
        } catch (Exception e) {
        }
    }

    public void closeLoading() {
        // Dismisses only when the dialog is showing, but always clears the reference. A timer that
        // fires after an earlier close therefore finds null and does nothing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
    }

    /**
     * 绑定账号
     */
    public void bindingAccount() {
        OtherAccountManagerImpl.getInstance().bindingAccount();
    }

    /**
     * 退出游戏
     *
     * @param activity
     * @param callback
     */
    public void exit(Activity activity, final ExitCallback callback) {
        ExitManagerImpl.getInstance().exit(activity, callback);
    }

    /**
     * 注销销毁sdk
     */
    public void onDestroy() {
        // Account resources are released first, then the payment SDK's.
        OtherAccountManagerImpl.getInstance().destroy();

        PaySDK.getInstance().onDestroy();
    }

    /**
     * 获取渠道的指定参数
     *
     * @param context
     * @param key
     * @return
     */
    public String getCommonValue(Activity context, String key) {
        try {
            // Returns the application meta-data value for key. If the package lookup fails, it
            // returns "" instead.
            return CommonUtils.readApplicationMetaData(context, key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 切换账号
     */
    public void switchAccout() {
        OtherAccountManagerImpl.getInstance().switchAccout();
    }

    /**
     * 监听回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // Logs every result, including ones none of the managers handle.
        Log.d("ContentValues", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // The three managers receive the result in this order inside one try block. If one throws,
        // the managers after it are skipped for this result.
        try {
            OtherAccountManagerImpl.getInstance().onActivityResult(requestCode, resultCode, data);
            PayManagerImpl.getInstance().onActivityResult(requestCode, resultCode, data);
            ShareManagerImpl.getInstance().onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * 是否显示浮标（已废弃，无操作）
     *
     * @param flag
     */
    @Deprecated
    public void isShowFloat(boolean flag) {
    }

    /**
     * 安装包更新，包含下载功能，可对安装包更新实时监听并处理UI。
     *
     * @param activity
     * @param updateCallBack
     */
    public void checkUpdate(Activity activity, UpdateCallBack updateCallBack) {
        try {
            // Reads APP_KEY and MEDIA_CHANNEL_CODE as set by init. Any exception, including a
            // failed game version-code lookup, is only printed, and updateCallBack is not called
            // from here.
            UpdateManager.getInstance().checkUpdate(activity, Constants.APP_KEY, com.quaratia.fair.sdk.otherlogin.common.common.CommonUtils.getGameVersionCode(activity), Constants.MEDIA_CHANNEL_CODE, updateCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置是否自动更新.
     *
     * @param isAutoUpdate true 自动更新；false 不自动更新
     */
    public void isAutoUpdate(Boolean isAutoUpdate) {
        this.isAutoUpdate = isAutoUpdate;
    }

    /**
     * 功能描述: 访客登录
     */
    public boolean isVisitorLogin() {
        // Returns true only when Constants.LOGIN_TYPE equals 4 or 5, and false for every other
        // value.
        if (Constants.LOGIN_TYPE == 4 || Constants.LOGIN_TYPE == 5) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否绑定手机号
     *
     * @param activity
     * @return
     */
    public boolean isBinding(Activity activity) {
        // This reads "isBind" through com.quaratia.fair.sdk.common.Sharedpreference, a different
        // class from the one login uses to store "uidBindingFlag".
        return com.quaratia.fair.sdk.common.Sharedpreference.getInstance().getBoolean(activity, "isBind", false);
    }


    /**
     * 分享到FaceBook
     * @param activity 当前Activity
     * @param url 分享url
     * @param shareCallback 分享回调
     */
    public void share(Activity activity,String url, ShareCallback shareCallback){
        // The callback is registered again on each call, so every share reports to the callback
        // passed with it.
        ShareManagerImpl.getInstance().init(activity, shareCallback);
        ShareManagerImpl.getInstance().shareToFacebook(url);
    }

    /**
     * 跳转应用市场评分
     * @param activity
     */
    public void score(Activity activity){
        ShareManagerImpl.getInstance().score(activity);
    }

    /***********************************无效的接口*******************************************/


    @Deprecated
    public void checkOrderState(final Activity activity, String orderId, final StringCallback callback) {


    }
}
