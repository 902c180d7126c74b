/*
 * Dialog that binds another login way to the logged-in account, built on the e-mail verify-code
 * dialog. It acts as its own bind listener. A successful login of the chosen channel is bound
 * through LoginManager using the current account's access token. A failure shows a toast, and a
 * cancel does nothing. The data params can hide the close button, and with KEY_NEXT_STEP set to
 * STEP_FINISH_LOGIN the login result is handed on when the dialog closes.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.belneria.hierarchy.config.ExtraKeys;
import com.belneria.hierarchy.login.LoginManager;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.email.EmailSendVerifyCodeDialog;

/**
 * Binds an e-mail to the logged-in account (the server's THIRD_BIND through LoginManager). A
 * forced bind (KEY_FORCE_BIND, KEY_FROM_EMAIL_BIND) has no close button; KEY_NEXT_STEP
 * STEP_FINISH_LOGIN hands the login result on once it closes.
 */
public class EmailBindDialog extends EmailSendVerifyCodeDialog implements OnLoginListener {

    public EmailBindDialog(Activity activity) {
        super(activity);
    }

    @Override
    public OnLoginListener getBindListener() {
        // Returns itself, so the outcome of the bind login reaches the three listener methods
        // below.
        return this;
    }

    @Override
    public void initViews() {
        super.initViews();
        // Either flag makes the bind mandatory: with the close button gone, the dialog can only be
        // left through the bind flow.
        if (getDataParam(ExtraKeys.KEY_FORCE_BIND, false) || getDataParam(ExtraKeys.KEY_FROM_EMAIL_BIND, false)) {
            closeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the base dismiss, so the login result is handed on only once the dialog is
        // closed.
        if (ExtraKeys.STEP_FINISH_LOGIN.equals(getDataParam(ExtraKeys.KEY_NEXT_STEP, ""))) {
            Global.getInstance().noticeLoginResult();
        }
    }

    @Override
    public void onLoginSucceed(ThirdChannel channel, LoginResult result) {
        // The getLoginResult value must be set before a bind, since its access token identifies
        // the account the new login is bound to.
        LoginManager.bindThirdAccount(activity, channel, channel.getValueInt(),
                Global.getInstance().getLoginResult().getAccessToken(), result);
    }

    @Override
    public void onLoginFailed(ThirdChannel channel, String msg) {
        showToast(msg);
    }

    @Override
    public void onLoginCancel(ThirdChannel channel) {
    }
}
