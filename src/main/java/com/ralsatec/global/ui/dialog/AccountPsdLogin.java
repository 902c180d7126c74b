/*
 * Shows a full-screen dialog for signing in with an account name and password. When it opens, both
 * fields are prefilled from stored preferences (the password is decrypted first) or, failing that,
 * from the first saved account. On confirm, it checks that both fields are non-empty, shows
 * progress, and calls SDKManager.startLoginWithAccount. The result callback closes the progress,
 * toasts by state, forwards the result to Global and closes the dialog unless the login failed.
 * The third-party login callbacks and onResume share loginPending and hideProgressTask to cancel
 * or delay hiding the progress.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belneria.hierarchy.account.LocalAccountRepository;
import com.belneria.hierarchy.account.SavedAccount;
import com.belneria.hierarchy.config.ExtraKeys;
import com.belneria.hierarchy.login2.AesCipher;
import com.belneria.hierarchy.error.ErrorCode;
import com.belneria.hierarchy.view.ViewHelper;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.SDKManager;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.ConstantUtils;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.List;

/**
 * 界面：账号密码登录界面
 */
public class AccountPsdLogin extends BaseDialog implements OnLoginListener {
    /**
     * Back control; clicking it records a session event with false and closes the dialog.
     */
    public LinearLayout accountBackLayout; // 返回按钮
    public EditText accountEdit; // 账号输入框
    public EditText passwordEdit; // 密码输入框
    public FancyButton confirmButton; // 登录按钮
    /**
     * account and password are overwritten from the fields on each confirm click, before each one
     * is validated.
     */
    public String account;
    public String password;

    /**
     * When true, onResume clears it and posts hideProgressTask 1000 ms later; every login listener
     * callback clears it and cancels that post.
     */
    public boolean loginPending = false;
    /**
     * Kept as a single field instance so removeCallbacks can cancel exactly the task that
     * postDelayed queued.
     */
    public Runnable hideProgressTask = new Runnable() {
        @Override
        public void run() {
            closeProgress();
        }
    };
    /**
     * Activity from the constructor, used for preferences, the saved-account list, the login call
     * and the toasts in its callback.
     */
    public Activity activity;

    public AccountPsdLogin(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_account_psd_login;
    }

    @Override
    public void initViews() {
        accountBackLayout = findView(R.id.img_account_back);
        accountBackLayout.setOnClickListener(this);
        confirmButton = findViewById(R.id.btn_account_confirm);
        confirmButton.setOnClickListener(this);
        accountEdit = findViewById(R.id.et_account);
        // The stored account name wins; the saved-account list is read only when the stored name
        // is null or empty.
        String storedAccount = ConfigUtil.readConfigFromSharedPreferences(activity, ExtraKeys.ACCOUNT_NAME);
        if (!TextUtils.isEmpty(storedAccount)) {
            accountEdit.setText(storedAccount);
        } else {
            // Example: no stored name and saved list [A, B] shows A's account; an empty list or a
            // blank account on A leaves the field empty.
            List<SavedAccount> savedAccounts = LocalAccountRepository.getSavedAccounts(activity);
            if (savedAccounts != null && savedAccounts.size() > 0) {
                SavedAccount savedAccount = savedAccounts.get(0);
                if (savedAccount != null && !TextUtils.isEmpty(savedAccount.account)) {
                    accountEdit.setText(savedAccount.account);
                }
            }
        }

        passwordEdit = findViewById(R.id.et_account_psd);
        passwordEdit.setTypeface(Typeface.DEFAULT);
        // The stored password is decrypted before display, while the fallback takes the first
        // saved account's password as it is.
        String storedPassword = AesCipher.decryptPassword(ConfigUtil.readConfigFromSharedPreferences(activity, ExtraKeys.ACCOUNT_PASSWORD));
        if (!TextUtils.isEmpty(storedPassword)) {
            passwordEdit.setText(storedPassword);
        } else {
            List<SavedAccount> savedAccounts = LocalAccountRepository.getSavedAccounts(activity);
            if (savedAccounts != null && savedAccounts.size() > 0) {
                SavedAccount savedAccount = savedAccounts.get(0);
                if (savedAccount != null && !TextUtils.isEmpty(savedAccount.password)) {
                    passwordEdit.setText(savedAccount.password);
                }
            }
        }
        ViewHelper.apply(((ViewHelper.Config) null).value);
    }

    @Override
    public void updateLayoutParams() {
        super.updateLayoutParams();
        // Width is unchanged and height is scaled by 1.077 and truncated, e.g. a base height of
        // 500 gives (int) 538.5 = 538.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getLayoutWidth(),
                (int) (getLayoutHeight() * 1.077));
        layoutParams.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(layoutParams);
    }

    @Override
    public void onBackPressed() {
        // The dialog is closed before the default back handling runs.
        close();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == accountBackLayout) {
            DataAnalyzeUtils.mCSessionPlus(baseActivity, false);
            close();
        } else if (view == confirmButton) {
            // The account is checked first, so when both fields are empty only the account prompt
            // is toasted and no login starts.
            account = accountEdit.getText().toString();
            if (TextUtils.isEmpty(account)) {
                Toast.makeText(baseActivity, ErrorCode.LOGIN_ACCOUNT_ENTER.getMessage(baseActivity), Toast.LENGTH_LONG).show();
                return;
            }
            password = passwordEdit.getText().toString();
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(baseActivity, ErrorCode.LOGIN_PASSWORD_ENTER.getMessage(baseActivity), Toast.LENGTH_LONG).show();
                return;
            }

            // Sets the shared flag before the login request so other code can see that this login
            // was started from here.
            ConstantUtils.sdkAutoCallLogin = true;
            Logger.d("hgsdk", "onClick");
            // The progress shown here is closed first thing in the callback, and again in its
            // catch block.
            showProgress();
            SDKManager.startLoginWithAccount(activity, account, password, new OnResultListener() {
                @Override
                public void onResult(Intent data) {
                    try {
                        closeProgress();
                        Logger.d("hgsdk", "startLoginWithAccount onResult");
                        // Null data toasts a generic failure, then still falls through to forward
                        // null to Global and close the dialog.
                        if (data == null) {
                            Toast.makeText(activity, ErrorCode.LOGIN_FAILED.getMessage(baseActivity), Toast.LENGTH_LONG).show();
                        } else {
                            // A missing state reads as -1 and counts as a failure. Example: 0
                            // toasts success, then forwards and closes; 3 forwards and closes
                            // silently; 5 toasts the account/password error, forwards and returns
                            // with the dialog still open.
                            int state = data.getIntExtra("state", -1);
                            // 0：成功；3：不提示；其他：失败
                            if (state != 3) {
                                if (state != 0) {
                                    Toast.makeText(activity, ErrorCode.LOGIN_PASSWORD_ACCOUNT_ERROR.getMessage(baseActivity), Toast.LENGTH_LONG).show();
                                    Global.getInstance().noticeAccountPasswordResult(data);
                                    return;
                                }
                                Toast.makeText(activity, getString(ResUtils.id(baseActivity, R.string.hg_str_login_success)), Toast.LENGTH_LONG).show();
                            }
                        }
                        Global.getInstance().noticeAccountPasswordResult(data);
                        close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        closeProgress();
                    }
                }
            });

        }
    }

    @Override
    public void onLoginSucceed(ThirdChannel channel, LoginResult result) {
        // Success only cancels the pending hide; it does not close the progress itself.
        loginPending = false;
        handler.removeCallbacks(hideProgressTask);
    }

    @Override
    public void onLoginFailed(ThirdChannel channel, String error) {
        // Failure and cancel also close the progress and toast a message; cancel uses a fixed
        // string resource.
        loginPending = false;
        handler.removeCallbacks(hideProgressTask);
        closeProgress();
        showToast(error);
    }

    @Override
    public void onLoginCancel(ThirdChannel channel) {
        loginPending = false;
        handler.removeCallbacks(hideProgressTask);
        closeProgress();
        showToast(getString(R.string.hg_str_login_cancle));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loginPending) {
            loginPending = false;
            handler.postDelayed(hideProgressTask, 1000);
        }
    }

    @Override
    public void setContentView(View view) {
        // Makes the content and the window match the parent in both directions, centred, so the
        // dialog covers the screen.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }
}
