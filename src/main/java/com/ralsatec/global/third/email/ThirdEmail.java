/*
 * Collects an e-mail and password in a two-field dialog, posts them to the EMAIL_LOGIN endpoint
 * and reports the outcome to the OnLoginListener. login builds and shows the dialog, and only its
 * OK button goes on to emailLogin. The Cancel button and a dialog cancel both report
 * onLoginCancel. emailLogin sends the pair as the "email" and "password" params. On success it
 * builds a LoginResult whose open id and username are both the e-mail, with the server's reply and
 * the typed credentials as extras; a server failure passes its message to onLoginFailed.
 */
package com.ralsatec.global.third.email;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belneria.hierarchy.config.ApiConfig;
import com.belneria.hierarchy.http.TypedResultCallback;
import com.belneria.hierarchy.login2.NetworkClient;
import com.belneria.hierarchy.model.LoginResult2;
import com.ralsatec.global.R;
import com.ralsatec.global.third.BaseThird;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.utils.ResUtils;

import java.util.HashMap;

/**
 * E-mail login: asks for the e-mail and password, logs in at the server (EMAIL_LOGIN) and hands
 * the server's result on in the extra "login_result", with "email" and "password".
 */
public class ThirdEmail extends BaseThird {

    public ThirdEmail(Activity activity) {
        super(activity);
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.EMAIL_LOGIN;
    }

    @Override
    public void login(final OnLoginListener listener) {
        // The form is built in code, not from a layout: a vertical stack of the e-mail field above
        // the password field.
        LinearLayout form = new LinearLayout(mActivity);
        form.setOrientation(LinearLayout.VERTICAL);
        final EditText email = new EditText(mActivity);
        email.setHint(ResUtils.id(mActivity, R.string.hg_str_email_hint));
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        final EditText password = new EditText(mActivity);
        password.setHint(ResUtils.id(mActivity, R.string.hg_str_password_hint));
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        form.addView(email);
        form.addView(password);
        new AlertDialog.Builder(mActivity)
                .setTitle(ResUtils.id(mActivity, R.string.hg_str_email_login_title))
                .setView(form)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The e-mail is trimmed of surrounding spaces, but the password is sent as
                        // typed, so leading or trailing spaces stay part of it. Empty fields are
                        // not checked here and go to the server as empty strings.
                        emailLogin(listener, email.getText().toString().trim(), password.getText().toString());
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // A cancel, such as the back key, does not go through the negative button,
                        // so it needs its own listener to report the cancel.
                        listener.onLoginCancel(getChannel());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The Cancel button only dismisses the dialog and does not fire the cancel
                        // listener, so it reports the cancel itself.
                        listener.onLoginCancel(getChannel());
                    }
                })
                .show();
    }

    private void emailLogin(final OnLoginListener listener, final String email, final String password) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        NetworkClient.request(mActivity, ApiConfig.ApiEndpoint.EMAIL_LOGIN.getUrl(), params,
                new TypedResultCallback<LoginResult2>(LoginResult2.class) {
                    @Override
                    public void onSuccess(LoginResult2 reply, boolean isCache) {
                        // The typed password is also set on the server's reply, so whoever reads
                        // the "login_result" extra gets it alongside the token.
                        reply.setPassword(password);
                        LoginResult result = new LoginResult(getChannel());
                        result.setAccessToken(reply.getAccessToken());
                        // For this channel the e-mail serves as both the open id and the username.
                        result.setOpenId(email);
                        result.setUsername(email);
                        result.putExtra("login_result", reply);
                        result.putExtra("email", email);
                        result.putExtra("password", password);
                        listener.onLoginSucceed(getChannel(), result);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        listener.onLoginFailed(getChannel(), errorMessage);
                    }
                });
    }
}
