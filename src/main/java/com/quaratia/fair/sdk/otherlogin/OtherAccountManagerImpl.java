/*
 * Forwards the host app's third-party account calls to the OtherAccountAction singleton, and gates
 * logout and binding on a saved "token" preference. init must run first: it stores the Activity in
 * a static field that bindingAccount, isBinding and logout read, and it also initialises
 * OtherAccountAction. login hands the callbacks to both OtherAccountAction and AccountAction.
 * Then, after network and app-key checks, it either starts a visitor login when no token is saved
 * or asks AccountAction to validate the saved one.
 */
package com.quaratia.fair.sdk.otherlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quaratia.fair.sdk.account.action.AccountAction;
import com.quaratia.fair.sdk.api.manager.callback.AuthNameCallback;
import com.quaratia.fair.sdk.api.manager.callback.InitCallback;
import com.quaratia.fair.sdk.api.manager.callback.LoginCallback;
import com.quaratia.fair.sdk.api.manager.callback.ViewCallback;
import com.quaratia.fair.sdk.common.CommonUtils;
import com.quaratia.fair.sdk.constants.Constants;
import com.quaratia.fair.sdk.otherlogin.action.OtherAccountAction;
import com.quaratia.fair.sdk.otherlogin.common.OtherAccountConst;
import com.quaratia.fair.sdk.otherlogin.common.api.manager.AccountManager;
import com.quaratia.fair.sdk.otherlogin.common.common.NetUtil;
import com.quaratia.fair.sdk.otherlogin.common.common.ResourcesUtils;
import com.quaratia.fair.sdk.otherlogin.common.common.Sharedpreference;
import com.quaratia.fair.sdk.otherlogin.common.common.ToastUtils;

/**
 * 第三方平台帐号管理类
 */
public class OtherAccountManagerImpl implements AccountManager {

    /**
     * Lazily created singleton; getInstance is synchronized and also double-checks, so only one
     * instance is ever built.
     */
    private static volatile OtherAccountManagerImpl mInstance = null;

    /**
     * Static and set only by init, so every method that reads it depends on init having run, and
     * the last init call wins.
     */
    private static Activity context;
    private InitCallback initCallback;

    /**
     * True only when the "isFan" other key is exactly "1"; it stays false if that lookup throws.
     */
    public static boolean ISANLOGIN = false;


    public static synchronized OtherAccountManagerImpl getInstance() {
        if (mInstance == null) {
            synchronized (OtherAccountManagerImpl.class) {
                if (mInstance == null) {
                    mInstance = new OtherAccountManagerImpl();
                }
            }
        }
        return mInstance;
    }


    public void init(final Activity context, InitCallback initCallback) {
        this.context = context;
        this.initCallback = initCallback;

        // Runs before the isFan lookup, so a failure in that lookup cannot stop OtherAccountAction
        // from being set up.
        OtherAccountAction.getInstance().init(context, this.initCallback);

        try {
            ISANLOGIN = TextUtils.equals("1", CommonUtils.getOtherKey(context, "isFan"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void login(final Activity context, LoginCallback loginCallback, AuthNameCallback authNameCallback) {
        // The callbacks are registered before any early return below, so they are in place even
        // when this call ends at a toast.
        OtherAccountAction.getInstance().doInit(loginCallback);
        // When AccountAction asks for its view, the shared login dialog is opened through
        // OtherAccountAction.
        AccountAction.getInstance().doInit(context, loginCallback, authNameCallback, new ViewCallback() {
            @Override
            public void onShow() {
                OtherAccountAction.getInstance().doShow(OtherAccountConst.USER_LOGIN);
            }
        });

        // In single mode the connectivity flag is not checked.
        if (!Constants.IS_SINGLE && !Constants.NET_IS_CONNECT) {
            ToastUtils.showLongToast(context, ResourcesUtils.getString(context, "dt_connect_to_internet"));
            return;
        }

        if (TextUtils.isEmpty(Constants.APP_KEY)) {
            ToastUtils.showLongToast(context, ResourcesUtils.getString(context, "dt_initialize_your_configuration"));
            return;
        }

        // With no network the user only sees a toast and no login starts. With no saved token,
        // both login-type fields are set to 4, so later switches and activity results route to the
        // visitor path.
        if (!NetUtil.isNetworkAvailable(context)) {
            ToastUtils.showLongToast(context, ResourcesUtils.getString(context, "dt_switch_to_visitor_log_in_mode"));
        } else if (TextUtils.isEmpty(Sharedpreference.getInstance().getString(context, "token", ""))) {
            OtherAccountAction.LOGIN_TYPE_RE = 4;
            Constants.LOGIN_TYPE = 4;
            AccountAction.getInstance().doLoginForVisitor();
        } else {
            AccountAction.getInstance().doCheckToken();
        }


    }

    public void switchAccout() {
        OtherAccountAction.getInstance().switchAccout();
    }


    public void bindingAccount() {
        // Binding needs a saved token; otherwise the user is asked to log in first.
        if (TextUtils.isEmpty(Sharedpreference.getInstance().getString(context, "token", ""))) {
            ToastUtils.showLongToast(context, ResourcesUtils.getString(context, "dt_please_log_in_first"));
        } else {
            OtherAccountAction.getInstance().doShow(OtherAccountConst.USER_BINDING);
        }
    }

    public boolean isBinding() {
        try {
            // The flag comes from the otherlogin preference store and the uid from the common one.
            // Example: uid "123" with flag "123-true" gives true, flag "456-true" gives false, and
            // an empty uid always gives false.
            String uidBindingFlag = Sharedpreference.getInstance().getString(context, "uidBindingFlag", "");
            String uid = com.quaratia.fair.sdk.common.Sharedpreference.getInstance().getString(context, "uid", "");
            // The flag is saved as uid and bind flag joined by '-', so it must be this uid's "-true".
            return
                    !TextUtils.isEmpty(uid) &&
                            uidBindingFlag.equals(uid + "-true");
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void logout() {
        // Logout is forwarded only when a token is saved; an empty token just shows a toast.
        if (!TextUtils.isEmpty(Sharedpreference.getInstance().getString(context, "token", ""))) {
            OtherAccountAction.getInstance().doLogout();
        } else {
            ToastUtils.showLongToast(context, ResourcesUtils.getString(context, "dt_please_log_in_first"));
        }

    }

    @Override
    public void logoff(Context context, int type) {

        OtherAccountAction.getInstance().logoff(context, type);

    }

    public void destroy() {
        OtherAccountAction.getInstance().destroy();
    }

    public String getUserId() {
        // The uid source depends on the current Constants.LOGIN_TYPE (see
        // OtherAccountAction.getUid).
        return OtherAccountAction.getInstance().getUid();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are routed by OtherAccountAction.LOGIN_TYPE_RE, not by Constants.LOGIN_TYPE.
        OtherAccountAction.getInstance().onActivityResult(requestCode, resultCode, data);
    }

}
