/*
 * Hosts the login, binding, payment, third-party and tip screens in one activity, chosen by an
 * integer launch type. The static starters put "type" and any extras into an Intent and start this
 * activity on the main thread. onCreate reads the type and shows the matching dialog or layout, or
 * runs a helper. onDestroy uses the same type to report results to the Global singleton. Each
 * other lifecycle callback is passed on to DialogManager, ThirdController and LayoutManager in
 * that order. Static flags in ConstantUtils and the static isLogin field carry state between
 * launches.
 */
package com.ralsatec.global;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.Toast;

import com.belneria.hierarchy.account.HistoryUser;
import com.belneria.hierarchy.config.LoginConfig;
import com.belneria.hierarchy.error.ErrorCode;
import com.belneria.hierarchy.model.LoginResult2;
import com.belneria.hierarchy.feature.FeatureKey;
import com.belneria.hierarchy.feature.FeatureSwitch;
import com.belneria.hierarchy.third.ThirdLoginHelper;
import com.belneria.hierarchy.analytics.Analytics;
import com.belneria.hierarchy.login2.LoginFlow;
import com.belneria.hierarchy.utils.ScreenUtils;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdController;
import com.ralsatec.global.ui.dialog.AccountBindDialog;
import com.ralsatec.global.ui.dialog.AccountPsdLogin;
import com.ralsatec.global.ui.dialog.AlreadyRelatedDialog;
import com.ralsatec.global.ui.dialog.LoginDialog;
import com.ralsatec.global.ui.dialog.LoginHistoryDialog;
import com.ralsatec.global.ui.dialog.LoginSucceedTip;
import com.ralsatec.global.ui.dialog.SuidPsdLogin;
import com.ralsatec.global.ui.dialog.XsollaIndexDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.ui.layout.PayIndexLayout;
import com.ralsatec.global.ui.layout.manager.LayoutManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConstantUtils;
import com.ralsatec.global.utils.Logger;

import java.util.ArrayList;

/**
 * 函数调用跳转
 */

public class HgActivity extends BaseActivity {

    /**
     * Set in onCreate from the "type" extra and read again in onDestroy to pick which result to
     * report. When the extra is missing it becomes -1, so onDestroy takes its default branch and
     * reports nothing.
     */
    public int launchType;
    /**
     * Types 10 and 6 also call mCSessionPlus with false first. No data is passed, so the Intent
     * carries only "type".
     */
    public static void startWithType(final Context context, final int type) {
        if (type == 10 || type == 6) {
            DataAnalyzeUtils.mCSessionPlus(context, false);
        }
        startWithData(context, type, null);
    }

    /**
     * Only type 5 triggers the session call here. The "third" extra is read by onCreate cases 3, 4
     * and 5, each of which uses 0 when it is absent.
     */
    public static void startWithThird(final Context context, final int type, final int third) {
        if (type == 5) {
            DataAnalyzeUtils.mCSessionPlus(context, false);
        }
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final Intent intent = new Intent(context, HgActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("third", third);
                context.startActivity(intent);
            }
        };
        // On the main thread the Intent is started at once, before this method returns. From any
        // other thread it is posted to the context's main looper and starts later.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            new Handler(context.getMainLooper()).post(runnable);
        }
    }

    /**
     * "data" is added only when it is non-null, so onCreate's getParcelableExtra then returns null
     * and the dialog receives a null "data" parameter.
     */
    public static void startWithData(final Context context, final int type, final Parcelable data) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final Intent intent = new Intent(context, HgActivity.class);
                intent.putExtra("type", type);
                if (data != null) {
                    intent.putExtra("data", data);
                }
                context.startActivity(intent);
            }
        };
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            new Handler(context.getMainLooper()).post(runnable);
        }
    }

    /**
     * "isOut" and "cpUid" are always put on the Intent, even when cpUid is null; only onCreate
     * case 12 reads them.
     */
    public static void startWithCpUid(final Context context, final int type, final Parcelable data, final String cpUid, final boolean isOut) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final Intent intent = new Intent(context, HgActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("isOut", isOut);
                intent.putExtra("cpUid", cpUid);
                if (data != null) {
                    intent.putExtra("data", data);
                }
                context.startActivity(intent);
            }
        };
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            new Handler(context.getMainLooper()).post(runnable);
        }
    }

    /**
     * A login result is required. Without one, a failed bind result with the LOGIN_FIRST message
     * is saved, the activity finishes and a toast repeats that message. The dialog receives
     * launchType so it can tell type 1 from type 11.
     */
    public final void showAlreadyRelatedDialog(Parcelable data) {
        if (Global.getInstance().getLoginResult() == null) {
            Global.getInstance().saveBindResult(OnResultListener.V_STATE_FAILED, ErrorCode.LOGIN_FIRST.getMessage(this), 0);
            finish();
            Toast.makeText(this, ErrorCode.LOGIN_FIRST.getMessage(this), Toast.LENGTH_SHORT).show();
            return;
        }

        DialogManager.show(this, AlreadyRelatedDialog.class,
                DialogManager.params()
                        .put("key_overlay", true)
                        .put("data", data)
                        .put("type", launchType));
    }


    /**
     * Clicks that reach the content root log an event tagged with the given type string, for
     * example "12". Clicks handled by a child view never get here.
     */
    public final void reportBlankClick(final String type) {
        if (getWindow() != null) {
            View content = getWindow().findViewById(android.R.id.content);
            if (content != null) {
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.logEvent(HgActivity.this, "g_c_click_blank_hg_act", "type", type);
                    }
                });
            }
        }
    }

    // region lifecycle

    public static boolean isLogin = false;

    /**
     * All three managers receive every result, so each one must ignore request codes that belong
     * to the others.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DialogManager.onActivityResult(this, requestCode, resultCode, data);
        ThirdController.onActivityResult(this, requestCode, resultCode, data);
        LayoutManager.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // LayoutManager gets the first chance. A true return means it consumed the press;
        // otherwise the activity finishes and onDestroy reports its result.
        if (LayoutManager.onBackPressed(this)) {
            return;
        }
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DialogManager.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }


        // -1 is the default that marks a missing "type" extra, so no real launch type may use -1.
        launchType = intent.getIntExtra("type", -1);
        if (launchType == -1) {
            finish();
            return;
        }

        // The type is reported and the blank-click listener is installed before any screen is
        // shown.
        DataAnalyzeUtils.callHgActivityType(HgActivity.this, launchType + "");
        reportBlankClick(launchType + "");
        ScreenUtils.adaptScreen(this);
        // May be null. Screens that receive "data" must accept that.
        Parcelable data = intent.getParcelableExtra("data");
        switch (launchType) {
            case 0: {
                final HistoryUser historyUser = LoginFlow.findDefaultHistoryUser(this);
                boolean isNeedAutoLogin = historyUser != null;
                Logger.d("hgsdk", "V_TYPE_LOGIN isNeedAutoLogin:" + isNeedAutoLogin);
                Logger.d("hgsdk", "V_TYPE_LOGIN isNeedAutoLogin..sdklogout:" + ConstantUtils.hasInvokeSdkLogout);

                // Auto-login runs only when a default history user exists and an SDK logout has
                // not been recorded. It sets the static sIsAutoLogin flag and skips the dialog.
                // Because onDestroy clears hasInvokeSdkLogout, a logout blocks auto-login for the
                // next type 0 launch only.
                if (isNeedAutoLogin && (!ConstantUtils.hasInvokeSdkLogout)) {
                    ConstantUtils.sIsAutoLogin = true;
                    CommonUtils.cacheAutoLogin(this, historyUser);
                } else {
                    ConstantUtils.sIsAutoLogin = false;
                    DialogManager.show(this, LoginDialog.class,
                            DialogManager.params()
                                    .put("key_overlay", true)
                                    .put("data", data));
                }
                break;
            }

            // Unlike case 0, this always shows the login dialog without checking history users.
            case 6:
                DialogManager.show(this, LoginDialog.class,
                        DialogManager.params()
                                .put("key_overlay", true)
                                .put("data", data));
                break;
            // Types 1 and 11 share the dialog, but onDestroy handles them differently: 11 follows
            // the login-result path and 1 reports a bind result.
            case 1:
            case 11:
                showAlreadyRelatedDialog(data);
                break;
            // Payment needs a login result. Without one, a failed pay result is sent and the
            // activity closes before any layout is shown.
            case 2:
                // Same login check as showAlreadyRelatedDialog, but it sends a pay result and
                // shows no toast.
                if (Global.getInstance().getLoginResult() == null) {
                    Global.getInstance().noticePayResult(OnResultListener.V_STATE_FAILED, ErrorCode.LOGIN_FIRST.getMessage(this), null);
                    finish();
                    return;
                }
                LayoutManager.show(this, PayIndexLayout.class,
                        LayoutManager.params()
                                .put("key_overlay", true)
                                .put("data", data));
                break;
            // Cases 3 to 5 pass the "third" extra, or 0 when it is absent, to the helper that runs
            // that login or bind.
            case 3:
                ThirdLoginHelper.startLogin(this,
                        intent.getIntExtra("third", 0));
                break;
            case 4:
                CommonUtils.loginBind(this, intent.getIntExtra("third", 0));
                break;
            case 5:
                ThirdLoginHelper.startSwitchLogin(this, intent.getIntExtra("third", 0));
                break;
            case 7:
                // Passes the static isLogin value as it stands when this activity is created.
                DialogManager.show(this, SuidPsdLogin.class,
                        DialogManager.params()
                                .put("key_overlay", true)
                                .put("isLogin", isLogin));
                break;
            case 8:
                DialogManager.show(this, AccountBindDialog.class,
                        DialogManager.params()
                                .put("key_overlay", true));

                break;
            case 9:
                DialogManager.show(this, AccountPsdLogin.class,
                        DialogManager.params()
                                .put("key_overlay", true));

                break;
            case 10:

                // A null or empty list shows LoginDialog. A list holding two users, for example,
                // shows LoginHistoryDialog instead.
                ArrayList<HistoryUser> historyUsers = CommonUtils.getHistoryUserList(this);
                DialogManager.show(this, (historyUsers == null || historyUsers.size() <= 0) ? LoginDialog.class : LoginHistoryDialog.class,
                        DialogManager.params()
                                .put("key_overlay", true));

                break;
            case 12:
                // The only case that reads "isOut" and "cpUid", both placed on the Intent by
                // startWithCpUid.
                DialogManager.show(this, XsollaIndexDialog.class,
                        DialogManager.params()
                                .put("key_overlay", true)
                                .put("data", data)
                                .put("isOut", intent.getBooleanExtra("isOut", false))
                                .put("cpUid", intent.getStringExtra("cpUid"))
                );
                break;
            case 13:
                CommonUtils.bindEmail(this, Global.getInstance().getOnBindEmailListener());
                break;

            case 14:
                // Started from onDestroy after a non-silent login; when it closes, its own
                // onDestroy case 14 sends the login result.
                new LoginSucceedTip(this).show();

                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The managers are torn down before any result is reported. hasInvokeSdkLogout is then
        // reset on every destroy, whatever the type.
        super.onDestroy();
        DialogManager.onDestroy(this);
        ThirdController.onDestroy(this);
        LayoutManager.onDestroy(this);

        // Read once, so every branch below sees the same login result.
        LoginResult2 loginResult = Global.getInstance().getLoginResult();
        ConstantUtils.hasInvokeSdkLogout = false;
        switch (launchType) {
            case 0:
            case 6:
            case 10:
            case 11:
                // The login types clear START_LOGIN every time, whether the login succeeded or
                // not.
                FeatureSwitch.getInstance().clear(FeatureKey.START_LOGIN);

                if (loginResult != null) {
                    Global.getInstance().updateLoginUserCache();
                    //自动登录不显示弹窗
                    if (!LoginConfig.getInstance().isSilentLogin()) {
                        // With SHOW_LOGIN_TIP marked, the flag is cleared and the result is sent
                        // now. Otherwise a type 14 tip opens, and the result is held until that
                        // tip activity is destroyed and its case 14 finds the flag unmarked.
                        if (FeatureSwitch.getInstance().isMarked(FeatureKey.SHOW_LOGIN_TIP)) {
                            FeatureSwitch.getInstance().clear(FeatureKey.SHOW_LOGIN_TIP);
                            Global.getInstance().noticeLoginResult();
                        } else {
                            //弹出成功提示
                            HgActivity.startWithType(this, 14);
                        }
                    } else {
                        // A silent login sends the result at once and never opens the tip.
                        Global.getInstance().noticeLoginResult();
                    }

                    DataAnalyzeUtils.reportLoginMsg(this, loginResult);
                } else {
                    // With no login result, a closed login reports USER_REJECT with "close". Any
                    // other ending logs a destroy event and reports UNKNOWN with "unknown".
                    if (Global.getInstance().isLoginClose()) {
                        Global.getInstance().noticeLoginResultWithoutSuccess(OnResultListener.V_STATE_USER_REJECT, "close");
                    } else {
                        Analytics.logEvent(this, "g_c_activity_destroy", getClass().getCanonicalName());
                        Global.getInstance().noticeLoginResultWithoutSuccess(OnResultListener.V_STATE_UNKNOWN, "unknown");
                    }
                }
                break;
            case 1:
                Global.getInstance().noticeBindResult();
                break;
            case 3:
            case 14:
                // Cases 3 and 14 skip the notice while SHOW_LOGIN_TIP is marked. That keeps the
                // notice from being sent twice when the case 0 path has already sent it.
                if (!FeatureSwitch.getInstance().isMarked(FeatureKey.SHOW_LOGIN_TIP)) {
                    Global.getInstance().noticeLoginResult();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // launchType is not read again here, so a new Intent is only passed on to the managers and
        // does not change which screen is shown.
        super.onNewIntent(intent);
        DialogManager.onNewIntent(this, intent);
        ThirdController.onNewIntent(this, intent);
        LayoutManager.onNewIntent(this, intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Managers are paused in the same order used by every other forwarded callback.
        DialogManager.onPause(this);
        ThirdController.onPause(this);
        LayoutManager.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every manager receives every permission result, whatever the request code.
        DialogManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        ThirdController.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        LayoutManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumed after the superclass, in the fixed DialogManager, ThirdController, LayoutManager
        // order.
        DialogManager.onResume(this);
        ThirdController.onResume(this);
        LayoutManager.onResume(this);
    }

// endregion

}
