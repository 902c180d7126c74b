/*
 * Runs the SDK's account flow on Android. One shared instance holds the host Activity, the current
 * session (uid, phone, password, token) and the account dialogs, and turns user actions into
 * requests through the account and system services. doInit must run first, because it stores the
 * Activity and the login callback and reloads the saved session from shared preferences. Each
 * request carries a StringCallback whose handlers parse the JSON reply, update session fields,
 * preferences, global Constants flags and the history database, open or close dialogs through
 * doShow, and report to the host's LoginCallback or AuthNameCallback. Token checks wait on a
 * Handler delay before the request is sent.
 */
package com.quaratia.fair.sdk.account.action;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.belneria.hierarchy.login2.AesCipher;
import com.quaratia.fair.sdk.account.common.AcJsonUtil;
import com.quaratia.fair.sdk.account.common.AccountHistoryBean;
import com.quaratia.fair.sdk.account.service.AccountServiceImpl;
import com.quaratia.fair.sdk.account.service.DatabaseManager;
import com.quaratia.fair.sdk.account.utils.UTCTimeUtils;
import com.quaratia.fair.sdk.account.view.AgreeDialog;
import com.quaratia.fair.sdk.account.view.AuthDialog;
import com.quaratia.fair.sdk.account.view.BackPswDialog;
import com.quaratia.fair.sdk.account.view.BindPhoneDialog;
import com.quaratia.fair.sdk.account.view.LoginDialog;
import com.quaratia.fair.sdk.account.view.RegisterDialog;
import com.quaratia.fair.sdk.account.view.ResetPswDialog;
import com.quaratia.fair.sdk.account.view.SwitchAccountDialog;
import com.quaratia.fair.sdk.api.dto.ResultDto;
import com.quaratia.fair.sdk.api.dto.req.AccountReqDto;
import com.quaratia.fair.sdk.api.dto.req.SendSmsReqDto;
import com.quaratia.fair.sdk.api.dto.resp.LoginRespDto;
import com.quaratia.fair.sdk.api.impl.system.SMSTypeEnums;
import com.quaratia.fair.sdk.api.impl.system.SystemServiceImpl;
import com.quaratia.fair.sdk.api.manager.callback.AuthNameCallback;
import com.quaratia.fair.sdk.api.manager.callback.LoginCallback;
import com.quaratia.fair.sdk.api.manager.callback.ViewCallback;
import com.quaratia.fair.sdk.api.service.AccountService;
import com.quaratia.fair.sdk.api.service.SystemService;
import com.quaratia.fair.sdk.common.CommonUtils;
import com.quaratia.fair.sdk.common.DTLog;
import com.quaratia.fair.sdk.common.NetUtil;
import com.quaratia.fair.sdk.common.ResourcesUtils;
import com.quaratia.fair.sdk.common.Sharedpreference;
import com.quaratia.fair.sdk.common.ToastUtils;
import com.quaratia.fair.sdk.constants.Constants;
import com.quaratia.fair.sdk.http.callback.StringDialogCallback;
import com.quaratia.fair.sdk.view.LoadingDialog;
import com.quaratia.httputils.callback.StringCallback;
import com.quaratia.httputils.model.Response;

import java.util.List;

/**
 * All login state lives in instance fields of one lazily created object, so dialogs and callbacks
 * that call getInstance share the same session.
 */
public class AccountAction {
    private static AccountService accountServiceApi;
    private static SystemService systemServiceApi;
    private static AccountAction mInstance = null;
    /**
     * Synchronized so that concurrent first calls create only one instance; later calls return
     * that same object.
     */
    public static synchronized AccountAction getInstance() {
        if (mInstance == null) {
            mInstance = new AccountAction();
        }
        return mInstance;
    }

    static {
        // The service implementations are created once when the class loads and are shared by
        // every method of the instance.
        accountServiceApi = new AccountServiceImpl();
        systemServiceApi = new SystemServiceImpl();
    }
    /**
     * Created by showLoading and set back to null by closeLoading, so each loading period gets a
     * fresh dialog.
     */
    private LoadingDialog mLoadingDialog;
    private Activity mContext;
    /**
     * The last successful login reply from buildAccountCallback; getResult returns it and destroy
     * clears it.
     */
    private LoginRespDto mResult;
    private LoginDialog mLoginDialog;
    private RegisterDialog mRegisterDialog;
    private BackPswDialog mBackPswDialog;
    private ResetPswDialog mResetPswDialog;
    private AgreeDialog mAgreeDialog;
    private BindPhoneDialog mBindPhoneDialog;
    private AuthDialog authDialog;

    /**
     * Starts empty, is filled from preferences by doInit and from each login reply, and becomes
     * null after destroy.
     */
    private String mUid = "";
    private String mPhone;
    /**
     * Kept as plain text in memory; only the preference copy is encrypted, through AesCipher.
     */
    private String mPassword;
    private String mToken = "";
    private LoginCallback loginCallback;
    private AuthNameCallback authNameCallback;
    /**
     * Verification code set through setCode and sent by doBackPsw.
     */
    private String code;
    /**
     * When true, the login and register cases of doShow call viewCallback.onShow instead of
     * showing the SDK's own dialogs.
     */
    private boolean isOtherLogin = false;
    private ViewCallback viewCallback;

    /**
     * Must be called before any other method, because mContext and loginCallback are used
     * elsewhere without null checks. It restores the saved session so that doCheckToken can
     * validate it. The stored password is decrypted here and encrypted again when
     * buildAccountCallback writes it. This overload does not touch isOtherLogin, so a value set by
     * the four-argument overload stays in place.
     */
    public void doInit(Activity context, LoginCallback loginCallback, AuthNameCallback authNameCallback) {
        this.mContext = context;
        this.loginCallback = loginCallback;
        this.authNameCallback = authNameCallback;

        mUid = Sharedpreference.getInstance().getString(mContext, "uid", "");
        mPhone = Sharedpreference.getInstance().getString(mContext, "phone", "");
        mPassword = AesCipher.decryptPassword(Sharedpreference.getInstance().getString(mContext, "password", ""));
        mToken = Sharedpreference.getInstance().getString(mContext, "token", "");
        DatabaseManager.init(mContext);
    }

    /**
     * Restores the session the same way as the three-argument overload. It also switches the
     * instance to host-drawn views by setting isOtherLogin and keeping the ViewCallback that
     * doShow uses.
     */
    public void doInit(Activity context, LoginCallback loginCallback, AuthNameCallback authNameCallback, ViewCallback viewCallback) {
        this.isOtherLogin = true;
        this.viewCallback = viewCallback;
        this.mContext = context;
        this.loginCallback = loginCallback;
        this.authNameCallback = authNameCallback;

        mUid = Sharedpreference.getInstance().getString(mContext, "uid", "");
        mPhone = Sharedpreference.getInstance().getString(mContext, "phone", "");
        mPassword = AesCipher.decryptPassword(Sharedpreference.getInstance().getString(mContext, "password", ""));
        mToken = Sharedpreference.getInstance().getString(mContext, "token", "");
        DatabaseManager.init(mContext);
    }

    /**
     * 注销登录
     */
    public void doLogout() {
        // Logging out while not logged in only shows a toast; it skips both destroy and the
        // onLogout callback.
        if (!Constants.IS_LOGIN) {
            if (mContext != null) {
                ToastUtils.showLongToast(mContext, "您还未登录");
            }
            return;
        }
        // Session data is cleared before the host is told, so the host sees an empty session when
        // onLogout runs.
        destroy();
        loginCallback.onLogout();
    }

    /*
     * 注册
     */
    public void doRegister(String phone, String password, String code) {
        // Passes no loading message and an empty success text, so only the shared login handling
        // runs. On success, the password given here goes into the history record and the encrypted
        // preference.
        StringCallback callback = buildAccountCallback(null, "", "", phone, password, false);

        AccountReqDto dto = new AccountReqDto();
        dto.setPhone(phone);
        dto.setPassword(password);
        dto.setCode(code);
        dto.setStringCallback(callback);

        accountServiceApi.register(dto);
    }

    public void switchAccout() {
        // Shows the switch dialog only when the history table holds at least one saved account.
        // With none, it falls back to the plain login dialog through otherAccountLogin.
        List<AccountHistoryBean> list = DatabaseManager.getInstance().getQueryAll(AccountHistoryBean.class);
        if (list != null && list.size() > 0) {
            if (switchAccountDialog == null) {
                switchAccountDialog = new SwitchAccountDialog(mContext);
            }
            // Dismissing first lets the cached dialog be shown again even if it was already open.
            if (switchAccountDialog.isShowing()) {
                switchAccountDialog.dismiss();
            }
            switchAccountDialog.show();
        } else {
            AccountAction.getInstance().otherAccountLogin();
        }

    }

    /**
     * Created on the first switchAccout call that finds history, then reused.
     */
    SwitchAccountDialog switchAccountDialog;

    /**
     * 登录
     */
    public void doLogin(String phone, String pwd) {
        // Checked before the request is built, so an offline call returns without any callback to
        // the host.
        if (!NetUtil.isNetworkAvailable(mContext)) {
            ToastUtils.showLongToast(mContext, "network error");
            return;
        }
        // The loading text is the greeting followed directly by the entered phone number.
        StringCallback callback = buildAccountCallback("Welcome" + phone, "", "", phone, pwd, false);
        AccountReqDto dto = new AccountReqDto();
        dto.setPhone(phone);
        dto.setPassword(pwd);
        dto.setStringCallback(callback);
        accountServiceApi.login(dto);
    }

    /**
     * Opens the bind-phone dialog, case 108 of doShow.
     */
    public void setPhone() {
        doShow(108);
    }

    public void doLoginForVisitor() {
        // Only single mode with no network takes the offline path; every other case sends a
        // visitor login request.
        if (Constants.IS_SINGLE) {
            if (!NetUtil.isNetworkAvailable(mContext)) {
                // The offline uid is the saved uid when one exists, otherwise the value saved
                // under key imei. The result carries only that uid and the device name, with no
                // token.
                String imei = Sharedpreference.getInstance().getString(mContext, "imei", "");
                mUid = Sharedpreference.getInstance().getString(mContext, "uid", "");
                if (!TextUtils.isEmpty(mUid)) {
                    imei = mUid;
                }
                LoginRespDto loginResult = new LoginRespDto();
                loginResult.setUid(imei);
                loginResult.setDevice("android");
                if (mLoginDialog != null && mLoginDialog.isShowing()) {
                    mLoginDialog.dismiss();
                }
                // The host gets onSuccess directly here, with no server request, history record or
                // preference update.
                Constants.IS_LOGIN = true;
                loginCallback.onSuccess(loginResult);
                return;
            }
        }
        StringCallback callback = buildAccountCallback("Welcome...", "", "", null, null, true);

        AccountReqDto dto = new AccountReqDto();
        dto.setStringCallback(callback);
        // Sets the login type to visitor before the request is sent, whatever its result.
        Constants.LOGIN_TYPE = 4;
        accountServiceApi.visitorLogin(dto);
    }

    /**
     * Sends the same visitor request as doLoginForVisitor, but with no loading message and without
     * changing Constants.LOGIN_TYPE.
     */
    public void doLoginForVisitorByBG(Context mContext) {
        StringCallback callback = buildAccountCallback(null, "", "", null, null, true);

        AccountReqDto dto = new AccountReqDto();
        dto.setStringCallback(callback);

        accountServiceApi.visitorLogin(dto);
    }

    public void doBindPhone(String phone, String password, String code) {
        // Binding reuses the login handler. A successful reply therefore replaces the session with
        // the returned uid and token, and when a phone is present it saves phone and password as a
        // normal login does.
        StringCallback callback = buildAccountCallback(null, "绑定成功", "", phone, password, false);

        AccountReqDto dto = new AccountReqDto();
        // Sends the current uid so the server can attach the phone to the account already logged
        // in.
        dto.setUserId(mUid);
        dto.setPhone(phone);
        dto.setPassword(password);
        dto.setCode(code);
        dto.setStringCallback(callback);

        accountServiceApi.bindPhone(dto);
    }

    /**
     * Relies on state set earlier: mPhone through setmPhone and code through setCode, both read at
     * call time.
     */
    public void doBackPsw(final String password) {
        AccountReqDto dto = new AccountReqDto();
        dto.setPhone(mPhone);
        dto.setPassword(password);
        dto.setCode(code);
        dto.setStringCallback(new StringDialogCallback(mContext) {
            public void onSuccess(Response<String> response) {
                String json = response.body();
                if (AcJsonUtil.getJsonSuccess(json)) {
                    ToastUtils.showLongToast(mContext, "修改密码成功");
                    // On success the login dialog opens and the reset dialog closes, so
                    // mResetPswDialog must already exist, meaning doShow(105) has run.
                    doShow(103);
                    mResetPswDialog.dismiss();
                } else {
                    ToastUtils.showLongToast(mContext, AcJsonUtil.getResultMessage(json));
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ToastUtils.showLongToast(mContext, "网络异常");
            }
        });

        accountServiceApi.forgotPassword(dto);
    }

    /**
     * The SMS type selects which server flow the code is for. The reply only drives toasts and
     * dialog timers, never session state.
     */
    public void doSendSMS(String phone, SMSTypeEnums smsType) {
        StringCallback callback = new StringCallback() {
            public void onSuccess(Response<String> response) {
                String json = response.body();
                if (AcJsonUtil.getJsonSuccess(json)) {
                    ToastUtils.showLongToast(mContext, "验证码发送成功");
                } else {
                    // On a rejected send, showTimer(2) goes to the first existing dialog among
                    // register, retrieve-password and bind-phone, in that order. Dialog references
                    // are not cleared when the dialogs close, so the choice depends on which
                    // fields have been set since the last destroy.
                    if (mRegisterDialog != null) {
                        mRegisterDialog.showTimer(2);
                    } else if (mBackPswDialog != null) {
                        mBackPswDialog.showTimer(2);
                    } else if (mBindPhoneDialog != null) {
                        mBindPhoneDialog.showTimer(2);
                    }
                    ToastUtils.showLongToast(mContext, AcJsonUtil.getResultMessage(json));
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // A transport error resets the timer using the same priority as a rejected send.
                if (mRegisterDialog != null) {
                    mRegisterDialog.showTimer(2);
                } else if (mBackPswDialog != null) {
                    mBackPswDialog.showTimer(2);
                } else if (mBindPhoneDialog != null) {
                    mBindPhoneDialog.showTimer(2);
                }
                ToastUtils.showLongToast(mContext, "网络异常");

            }
        };
        SendSmsReqDto dto = new SendSmsReqDto();
        dto.setPhone(phone);
        dto.setSmsTypeEnums(smsType);
        dto.setStringCallback(callback);

        systemServiceApi.sendSMS(dto);
    }

    /**
     * Sends the stored phone with the name and ID card number. Results go to the AuthNameCallback
     * set by doInit or doShowAuthName.
     */
    public void doAuth(String name, String idCard) {
        AccountReqDto dto = new AccountReqDto();
        dto.setPhone(mPhone);
        dto.setName(name);
        dto.setCardId(idCard);
        dto.setStringCallback(new StringDialogCallback(mContext) {
            public void onSuccess(Response<String> response) {
                String json = response.body();
                if (AcJsonUtil.getJsonSuccess(json)) {
                    authNameCallback.onSuccess(json);
                    // Expects the auth dialog to be open; clearing the reference makes the next
                    // doShowAuthName build a new dialog.
                    authDialog.dismiss();
                    authDialog = null;
                } else {
                    authNameCallback.onFail(AcJsonUtil.getResultMessage(json));
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                authNameCallback.onFail("网络异常");
            }
        });
        accountServiceApi.realNameAuth(dto);
    }

    /**
     * 展示界面
     */
    public void doShow(int type) {
        // Each case either reuses a cached dialog or builds a new one. It then dismisses the
        // dialog if it is already showing, so the following show opens it again.
        switch (type) {
            case 103: // login
                if (mLoginDialog == null) {
                    mLoginDialog = new LoginDialog(mContext);
                }
                if (mLoginDialog.isShowing()) {
                    mLoginDialog.dismiss();
                }
                if (!isOtherLogin) {
                    mLoginDialog.show();
                } else {
                    if (viewCallback != null) {
                        viewCallback.onShow();
                    }
                }
                break;
            case 106: // register
                // The register dialog is rebuilt every time with the code flag false; case 110
                // rebuilds it with true.
                if (mRegisterDialog != null) {
                    mRegisterDialog = null;
                }
                mRegisterDialog = new RegisterDialog(mContext, false);
                if (mRegisterDialog.isShowing()) {
                    mRegisterDialog.dismiss();
                }
                if (!isOtherLogin) {
                    mRegisterDialog.show();
                } else {
                    if (viewCallback != null) {
                        viewCallback.onShow();
                    }
                }

                break;
            case 104: // retrieve password
                if (mBackPswDialog == null) {
                    mBackPswDialog = new BackPswDialog(mContext);
                }
                if (mBackPswDialog.isShowing()) {
                    mBackPswDialog.dismiss();
                }
                mBackPswDialog.show();
                break;
            case 105: // reset password
                if (mResetPswDialog == null) {
                    mResetPswDialog = new ResetPswDialog(mContext, false);
                }
                if (mResetPswDialog.isShowing()) {
                    mResetPswDialog.dismiss();
                }
                mResetPswDialog.show();
                break;
            case 107: // agreement
                if (mAgreeDialog == null) {
                    mAgreeDialog = new AgreeDialog(mContext);
                }
                if (mAgreeDialog.isShowing()) {
                    mAgreeDialog.dismiss();
                }
                mAgreeDialog.show();
                break;
            case 108: // bind phone
                if (mBindPhoneDialog == null) {
                    mBindPhoneDialog = new BindPhoneDialog(mContext);
                }
                if (mBindPhoneDialog.isShowing()) {
                    mBindPhoneDialog.dismiss();
                }
                mBindPhoneDialog.show();
    			break;
    		case 110: // register by code
                if (mRegisterDialog != null) {
                    mRegisterDialog = null;
                }
                mRegisterDialog = new RegisterDialog(mContext, true);
                if (mRegisterDialog.isShowing()) {
                    mRegisterDialog.dismiss();
                }
                if (!isOtherLogin) {
                    mRegisterDialog.show();
                } else {
                    if (viewCallback != null) {
                        viewCallback.onShow();
                    }
                }
    			break;
            case 109: // retrieve password by code
                if (mBackPswDialog != null) {
                    mBackPswDialog = null;
                }
                // Rebuilt every time with the flag true. While the field stays set, case 104 will
                // reuse this flagged dialog.
                mBackPswDialog = new BackPswDialog(mContext, true);
                if (mBackPswDialog.isShowing()) {
                    mBackPswDialog.dismiss();
                }
                mBackPswDialog.show();
                break;
            default:
                break;
        }
    }

    public void doCancelForAuth() {
        // Reports the cancellation to whichever AuthNameCallback is current.
        authNameCallback.onCancel("cancel autonym!");
    }

    /**
     * Replaces mContext and the auth callback that doAuth uses, so later results go to the
     * callback given here, not the one from doInit.
     */
    private void doShowAuthName(Activity activity, AuthNameCallback authNameCallback) {
        this.mContext = activity;
        this.authNameCallback = authNameCallback;

        if (authDialog == null){
            authDialog = new AuthDialog(activity);
        }
        authDialog.show();
    }

    /**
     * 显示加载动画
     */
    private void showLoading(String message) {
        // Uses mContext, so doInit must have run. A second call before closeLoading reuses the
        // same dialog and updates its message.
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.createDialog(mContext);
        }
        mLoadingDialog.setMessage(message);
        mLoadingDialog.show();
    }

    /**
     * 隐藏加载动画
     */
    private void closeLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // Dropping the reference makes the next showLoading create a new dialog on the current
        // mContext.
        mLoadingDialog = null;
    }

    /**
     * 实名认证
     */
    private void checkAutonym() {
        // Runs only when the global Constants.isCertified flag is true. It is called from a login
        // reply whose result is not certified.
        if (!Constants.isCertified) {
            return;
        }
        // The callback given here only shows toasts, and it replaces the one from doInit for later
        // doAuth calls.
        doShowAuthName(mContext, new AuthNameCallback() {
            @Override
            public void onSuccess(String resultData) {
                DTLog.i(resultData);
                ToastUtils.showLongToast(mContext, "认证成功");
            }

            @Override
            public void onFail(String error) {
                DTLog.i(error);
                ToastUtils.showLongToast(mContext, error);
            }

            @Override
            public void onCancel(String error) {
                DTLog.i(error);
                ToastUtils.showLongToast(mContext, "取消认证");
            }
        });

    }

    /**
     * 校验帐号请求回调
     */
    private StringCallback buildAccountCallback(final String message, final String okmessage, String errMessage,
            String phone, String pwd, boolean isVisitor) {
        // Builds the shared reply handler for register, login, visitor login and phone binding.
        // message is the loading text for StringDialogCallback; okmessage is shown as a toast
        // after a successful login when it is not empty; isVisitor selects the branch that keeps
        // no phone or password. A successful login stores the session, notifies loginCallback,
        // records history and closes the account dialogs. A rejected or failed request shows a
        // toast and calls onFailed.
        final String fPwd = pwd;
        return new StringDialogCallback(mContext, message) {

            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                if (AcJsonUtil.getJsonSuccess(json)) {
                    LoginRespDto mResultDto = AcJsonUtil.getLoginResult(json);
                    // Once any reply says the account is bound, the stored flag stays true. The
                    // DTO then takes the stored flag, so a later reply without binding still
                    // reports bound.
                    if (mResultDto != null && mResultDto.isBind()) {
                        Sharedpreference.getInstance().putBoolean(mContext, "isBind", true);
                    }
                    // The catch also absorbs the exception from a null result, so control still
                    // reaches the null check below.
                    try {
                        mResultDto.setBind(Sharedpreference.getInstance().getBoolean(mContext, "isBind", false));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mResultDto != null) {
                        mResult = mResultDto;
                        loginCallback.onSuccess(mResultDto);
                        Constants.IS_LOGIN = true;

                        // The outer fields are written through AccountAction.this because this
                        // handler is an inner class. The new token is then copied into the request
                        // header constant.
                        AccountAction.this.mUid = mResultDto.getUid();
                        AccountAction.this.mToken = mResultDto.getToken();
                        Sharedpreference.getInstance().putString(mContext, "uid", AccountAction.this.mUid);
                        Sharedpreference.getInstance().putString(mContext, "token", AccountAction.this.mToken);
                        Sharedpreference.getInstance().putString(mContext, "nickname", mResultDto.getNickname());

                        Constants.HEADER_TOKEN = mToken;
                        // A history record is built for every successful login. It is inserted
                        // only in the non-visitor branch, and only when both account and password
                        // are non-empty.
                        AccountHistoryBean bean = new AccountHistoryBean();
                        bean.setAccount(mResultDto.getPhone());
                        bean.setAccounts(mResultDto.getToken());
                        bean.setLoginTime(UTCTimeUtils.getGMTTime());
                        bean.setLoginNum(1);
                        bean.setPassword(fPwd);
                        bean.setUid(mResultDto.getUid());
                        if (mRegisterDialog != null && mRegisterDialog.isShowing()) {
                            mRegisterDialog.dismiss();
                        }
                        if (mLoginDialog != null && mLoginDialog.isShowing()) {
                            mLoginDialog.dismiss();
                        }
                        if (mBindPhoneDialog != null && mBindPhoneDialog.isShowing()) {
                            mBindPhoneDialog.dismiss();
                        }
                        // A visitor with no phone clears the saved phone and password, so a later
                        // doInit restores only the uid and token.
                        if (isVisitor && TextUtils.isEmpty(mResultDto.getPhone())) {
                            Sharedpreference.getInstance().putString(mContext, "phone", "");
                            Sharedpreference.getInstance().putString(mContext, "password", "");
                            // When the server reports a replaced device, its device id is saved
                            // under header_deviceId.
                            if (mResultDto.isReplaceDevice()) {
                                Sharedpreference.getInstance().putString(mContext, "header_deviceId",
                                        mResultDto.getDevice());
                            }
                            // The bind-phone prompt appears only in network mode and only when
                            // Constants.toBingDingPhone is set.
                            if (!Constants.IS_SINGLE) {
                                if (Constants.toBingDingPhone) {
                                    doShow(108);
                                }
                            }
                        } else {
                            ToastUtils.showLongToast(mContext, ResourcesUtils.getString(mContext, "dt_login_ts"));

                            // mPassword is set here before the next lines encrypt it; visitor
                            // calls pass a null pwd, so fPwd is null for them.
                            AccountAction.this.mPhone = mResultDto.getPhone();
                            AccountAction.this.mPassword = fPwd;

                            Sharedpreference.getInstance().putString(mContext, "phone", mResultDto.getPhone());
                            Sharedpreference.getInstance().putString(mContext, "password", AesCipher.encryptPassword(mPassword));
                            Sharedpreference.getInstance().putString(mContext, "nowPhone", mResultDto.getPhone());
                            if (!TextUtils.isEmpty(bean.getAccount()) && !TextUtils.isEmpty(bean.getPassword())) {
                                if (!isVisitor) {
                                    DatabaseManager.getInstance().insert(bean);
                                }
                            }
                            // A reply marked as not certified triggers checkAutonym, which still
                            // depends on the global flag.
                            if (!mResultDto.isCertified()) {
                                checkAutonym();
                            }
                        }
                        if (okmessage != null && !"".equals(okmessage)) {
                            ToastUtils.showLongToast(mContext, okmessage);
                        }
                    } else {
                        // A success reply with no parseable login result is reported to the host
                        // as a failure built from the same JSON.
                        ToastUtils.showLongToast(mContext, "网络访问异常");
                        loginCallback.onFailed(AcJsonUtil.getResult(json));
                    }
                } else {
                    ResultDto dto = AcJsonUtil.getResult(json);
                    ToastUtils.showLongToast(mContext, dto.getMessage());
                    loginCallback.onFailed(dto);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // A transport error has no body to parse, so the failure result is built from an
                // empty string.
                ResultDto dto = AcJsonUtil.getResult("");
                ToastUtils.showLongToast(mContext, dto.getMessage());
                loginCallback.onFailed(dto);
            }
        };

    }

    /**
     * 销毁数据
     */
    public void destroy() {

        // Only the references are dropped; dialogs still on screen are not dismissed here.
        mLoginDialog = null;
        mRegisterDialog = null;
        mBackPswDialog = null;
        mResetPswDialog = null;
        mAgreeDialog = null;
        mBindPhoneDialog = null;

        mResult = null;
        // mPassword becomes empty while mUid and mToken become null, so getUid returns null after
        // logout.
        mPassword = "";
        mUid = null;
        mToken = null;
        // Phone, nickname, isBind and the history table are kept, so the last account can still be
        // offered after logout.
        Sharedpreference.getInstance().remore(mContext, "password");
        Sharedpreference.getInstance().remore(mContext, "uid");
        Sharedpreference.getInstance().remore(mContext, "token");
        Constants.IS_LOGIN = false;
    }

    private void deleteData() {
        List<AccountHistoryBean> list = DatabaseManager.getInstance().getQueryByWhereAccount(AccountHistoryBean.class,
                "account", Sharedpreference.getInstance().getString(mContext, "phone", ""));
        if (list != null) {
            DatabaseManager.getInstance().delete(DatabaseManager.getInstance().getQueryByWhereAccount(
                    AccountHistoryBean.class, "account", Sharedpreference.getInstance().getString(mContext, "phone", "")).get(0));
        }
    }

    /**
     * Tied to the looper of the thread that constructs the singleton; message 101 starts the token
     * check.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 101) {
                checkToken();
            }
        }
    };
    /**
     * 校验token
     */
    public void doCheckToken() {
        // Uses the phone for accounts that have one and falls back to the uid when no phone is
        // saved.
        String checkPhone;
        if (TextUtils.isEmpty(mPhone)) {
            checkPhone = mUid;
        } else {
            checkPhone = mPhone;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("Welcome...");
        if (checkPhone.length() > 11) {
            sb.append(checkPhone.substring(0, 10));
        } else {
            sb.append(checkPhone);
        }
        // The loading dialog stays up through the delay, and checkToken's handlers close it.
        showLoading("Welcome...");
        // Message 101 reaches mHandler after 2000 ms, and the handler then calls checkToken.
        mHandler.sendEmptyMessageDelayed(101, 2000);
    }

    private void checkToken() {
        StringCallback callback = new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                closeLoading();
                String json = response.body();
                // A rejected token leads either to the login dialog or to a fresh visitor login,
                // depending on the isFan key.
                if (!AcJsonUtil.getJsonSuccess(json)) {
                    ResultDto dto = AcJsonUtil.getResult(json);
                    // Status code 10007 also clears the saved password and token, both in memory
                    // and in preferences, so a later start cannot reuse them.
                    if (dto.getStatusCode() == 10007) {
                        mPassword = "";
                        mToken = "";
                        Sharedpreference.getInstance().remore(mContext, "password");
                        Sharedpreference.getInstance().remore(mContext, "token");
                    }
                    boolean isFanSDK = false;
                    try {
                        // If the package lookup fails, isFanSDK stays false and the visitor path
                        // is taken.
                        String isFan = CommonUtils.getOtherKey(mContext, "isFan");
                        isFanSDK = TextUtils.equals(isFan, "1");
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (isFanSDK){
                        doShow(103);
                        Constants.LOGIN_TYPE = 5;
                    } else {
                        Constants.IS_LOGIN = false;
                        Constants.LOGIN_TYPE = 4;
                        AccountAction.getInstance().doLoginForVisitor();
                    }
                } else {
                    // A valid token rebuilds the login result from the cached session fields, not
                    // from the reply body; the bind flag comes from preferences.
                    LoginRespDto dto = new LoginRespDto();
                    dto.setUid(mUid);
                    dto.setPhone(mPhone);
                    dto.setToken(mToken);
                    try {
                        dto.setBind(Sharedpreference.getInstance().getBoolean(mContext, "isBind", false));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    loginCallback.onSuccess(dto);
                    Constants.IS_LOGIN = true;
                    // An existing history record for the phone gets a new login time and is
                    // inserted again. Otherwise a new record is built from the cached session. In
                    // both cases it is written only when account and password are both non-empty.
                    List<AccountHistoryBean> accountHistoryBeans = DatabaseManager.getInstance().getQueryByWhereAccount(AccountHistoryBean.class,"account",mPhone);
                    if (accountHistoryBeans != null && accountHistoryBeans.size() > 0) {
                        AccountHistoryBean bean = accountHistoryBeans.get(0);
                        bean.setLoginTime(UTCTimeUtils.getGMTTime());
                        Sharedpreference.getInstance().putString(mContext, "nowPhone", mPhone);
                        if (!TextUtils.isEmpty(bean.getAccount()) && !TextUtils.isEmpty(bean.getPassword())) {
                            DatabaseManager.getInstance().insert(bean);
                        }
                    } else {
                        AccountHistoryBean bean = new AccountHistoryBean();
                        bean.setLoginTime(UTCTimeUtils.getGMTTime());
                        bean.setUid(mUid);
                        bean.setAccounts(mToken);
                        bean.setPassword(mPassword);
                        bean.setAccount(mPhone);
                        bean.setLoginNum(1);
                        if (!TextUtils.isEmpty(bean.getAccount()) && !TextUtils.isEmpty(bean.getPassword())) {
                            DatabaseManager.getInstance().insert(bean);
                        }
                    }

                    // With no phone on file, the bind-phone dialog opens when
                    // Constants.toBingDingPhone is set.
                    if (TextUtils.isEmpty(mPhone)) {
                        if (Constants.toBingDingPhone) {
                            doShow(108);
                        }
                    }

                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                closeLoading();
                // A transport error calls onFailed with a result built from an empty body and
                // leaves the session unchanged.
                loginCallback.onFailed(AcJsonUtil.getResult(""));
            }

        };

        AccountReqDto dto = new AccountReqDto(callback);
        accountServiceApi.checkToken(dto);
    }

    /**
     * 切换帐号
     */
    public void switchAccount(String acc, String pwd) {
        // The host is told of the logout and the change before the new login starts. If doLogin
        // returns early because there is no network, IS_LOGIN stays false and no further callback
        // follows.
        loginCallback.onLogout();
        loginCallback.onChangeLogin();
        Constants.IS_LOGIN = false;
        doLogin(acc, pwd);
    }

    /**
     * Clears the login flag and opens the login dialog, or the host view when isOtherLogin is set.
     */
    public void otherAccountLogin() {
        loginCallback.onChangeLogin();
        Constants.IS_LOGIN = false;
        doShow(103);
    }

    /**
     * Sets the phone that doBackPsw, doAuth and doCheckToken read.
     */
    public void setmPhone(String mPhone) {
        this.mPhone = mPhone;
    }

    public String getPhone() {
        return mPhone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Null before the first successful login and after destroy; checkToken does not update it.
     */
    public LoginRespDto getResult() {
        return mResult;
    }
    public String getUid() {
        return mUid;
    }

    /**
     * Replaces the uid that doBindPhone sends and checkToken uses; the new value is not saved to
     * preferences.
     */
    public void setUid(String uid) {
        this.mUid = uid;
    }

}
