/*
 * Collects an e-mail and a password and passes them on without checking them against anything.
 * Confirm only requires both fields to be non-empty. It then builds an EMAIL_LOGIN LoginResult
 * that uses the e-mail as both open id and username, and calls the bind listener's onLoginSucceed.
 * The dialog stays open on that path. The close image dismisses first and then reports a cancel.
 */
package com.ralsatec.global.ui.dialog.email;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.belneria.hierarchy.error.ErrorCode;
import com.ralsatec.global.R;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;

/**
 * Asks for an e-mail and its password and hands them, as an EMAIL_LOGIN result (open id and
 * extras "email", "password"), to the "bind_listener"; closing it is a cancel.
 */
public class EmailSendVerifyCodeDialog extends BaseDialog {
    public EditText emailEdit;
    public EditText passwordEdit;
    public View confirmButton;
    public View closeLayout;

    public EmailSendVerifyCodeDialog(Activity activity) {
        super(activity);
    }

    /** Who gets the e-mail and password. */
    public OnLoginListener getBindListener() {
        // Looked up on every call. The shower must store an OnLoginListener under "bind_listener".
        return (OnLoginListener) getDataParam("bind_listener");
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_email;
    }

    @Override
    public void initViews() {
        emailEdit = findView(R.id.et_email);
        passwordEdit = findView(R.id.et_psd);
        confirmButton = findView(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        closeLayout = findView(R.id.img_close);
        closeLayout.setOnClickListener(this);
    }

    @Override
    public void updateLayoutParams() {
        super.updateLayoutParams();
        // Width is 90% of the screen's shorter side, as in BaseDialog. Height wraps the form
        // instead of taking TipsDialog's fixed 75%.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getLayoutWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(layoutParams);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == confirmButton) {
            String email = emailEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            // TextUtils.isEmpty treats null and "" as empty, but a string of spaces passes. With
            // both fields empty the e-mail message wins. E-mail "a@b" with an empty password shows
            // LOGIN_PASSWORD_ENTER instead.
            if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
                Toast.makeText(activity, (TextUtils.isEmpty(email) ? ErrorCode.LOGIN_ACCOUNT_ENTER
                        : ErrorCode.LOGIN_PASSWORD_ENTER).getMessage(activity), Toast.LENGTH_LONG).show();
                // Returning here keeps the dialog open and does not call the listener.
                return;
            }
            LoginResult result = new LoginResult(ThirdChannel.EMAIL_LOGIN);
            result.setOpenId(email);
            result.setUsername(email);
            result.putExtra("email", email);
            result.putExtra("password", password);
            // Nothing here closes the dialog, so whether it closes after a successful entry is up
            // to the listener.
            getBindListener().onLoginSucceed(ThirdChannel.EMAIL_LOGIN, result);
        } else if (v == closeLayout) {
            // Dismissed before the cancel is reported, so the listener runs with this screen
            // already off the stack.
            close();
            getBindListener().onLoginCancel(ThirdChannel.EMAIL_LOGIN);
        }
    }
}
