/*
 * Dialog for account-and-password login. initViews prefills both fields from saved preferences,
 * falling back to the first stored account. The confirm click validates both fields, shows a
 * spinner and calls SDKManager.startLoginWithAccount, whose result callback toasts the outcome,
 * saves credentials on success and forwards the intent to Global. The OnLoginListener methods and
 * onResume manage a pending-login flag and a delayed task that hides the waiting indicator, while
 * loadingDialog is the single spinner shared by showLoading and dismissLoading.
 */
package com.misaza.global.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.belneria.hierarchy.login2.AesCipher;
import com.misaza.global.OnResultListener;
import com.misaza.global.R;
import com.misaza.global.SDKManager;
import com.misaza.global.account.AccountInfo;
import com.misaza.global.account.AccountStore;
import com.misaza.global.config.ConfigKeys;
import com.misaza.global.global.Global;
import com.misaza.global.third.ThirdChannel;
import com.misaza.global.third.domain.LoginResult;
import com.misaza.global.third.interfaces.OnLoginListener;
import com.misaza.global.ui.dialog.manger.BaseDialog;
import com.misaza.global.utils.CommonUtils;
import com.misaza.global.utils.ConfigUtil;
import com.misaza.global.utils.Logger;
import com.misaza.global.utils.ResUtils;
import com.misaza.global.widget.fancybuttons.FancyButton;

import java.util.List;

public class AccountPsdLogin extends BaseDialog implements View.OnClickListener, OnLoginListener {
    private Activity activity;
    private ImageView backButton;
    private EditText accountEdit, passwordEdit;
    private FancyButton confirmButton;
    /**
     * Read from the fields at click time and reused by the result callback to save credentials
     * after a successful login.
     */
    String account, password;
    private ProgressDialog loadingDialog;

    /**
     * When true at onResume, it schedules the timeout task; every login callback clears it.
     */
    private boolean loginPending = false;
    /**
     * Posted from onResume and removed by each login callback, so a login result arriving within
     * one second cancels the hide.
     */
    private Runnable loginTimeoutTask = new Runnable() {
        @Override
        public void run() {
            hideWaiting();
        }
    };

    public AccountPsdLogin(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * The null check makes repeated calls harmless, and nulling the field lets showLoading create
     * a fresh dialog next time.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Creates a new spinner on each call; it is cancelable, so the user can close it with back.
     */
    private void showLoading() {
        loadingDialog = new ProgressDialog(hostActivity);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setMessage(getResString(ResUtils.id(hostActivity, R.string.hg_str_loading)));
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_account_psd_login;
    }

    @Override
    protected void initViews() {
        backButton = (ImageView) findView(R.id.img_account_back);
        backButton.setOnClickListener(this);
        confirmButton = (FancyButton) findViewById(R.id.btn_account_confirm);
        confirmButton.setOnClickListener(this);
        accountEdit = (EditText) findViewById(R.id.et_account);
        // A saved account takes priority; the stored account list is consulted only when none is
        // saved.
        String localAccount = ConfigUtil.readConfigFromSharedPreferences(activity, ConfigKeys.KEY_ACCOUNT);
        if (!TextUtils.isEmpty(localAccount)) {
            accountEdit.setText(localAccount);
        } else {
            List<AccountInfo> tmpList = AccountStore.loadAccounts(activity);
            if (tmpList != null && tmpList.size() > 0) {
                AccountInfo info = tmpList.get(0);
                if (info != null && !TextUtils.isEmpty(info.account)) {
                    accountEdit.setText(info.account);
                }
            }
        }

        passwordEdit = (EditText) findViewById(R.id.et_account_psd);
        // The saved password is kept encrypted, as written on the success path below, and is
        // decrypted here before display; the list fallback uses its password as stored.
        String localPsd = AesCipher.decryptPassword(ConfigUtil.readConfigFromSharedPreferences(activity, ConfigKeys.KEY_PASSWORD));
        if (!TextUtils.isEmpty(localPsd)) {
            passwordEdit.setText(localPsd);
        } else {
            List<AccountInfo> tmpList = AccountStore.loadAccounts(activity);
            if (tmpList != null && tmpList.size() > 0) {
                AccountInfo info = tmpList.get(0);
                if (info != null && !TextUtils.isEmpty(info.password)) {
                    passwordEdit.setText(info.password);
                }
            }
        }
        // Resets the shared last-click timestamp to zero each time the views are built.
        CommonUtils.sLastClickLoginTimeStamp = 0;
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            closeDialog();
        } else if (v == confirmButton) {
            account = accountEdit.getText().toString();
            if (TextUtils.isEmpty(account)) {
                Toast.makeText(hostActivity, getResString(ResUtils.id(hostActivity, R.string.hg_str_input_account_hint)), Toast.LENGTH_LONG).show();
                return;
            }
            password = passwordEdit.getText().toString();
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(hostActivity, getResString(ResUtils.id(hostActivity, R.string.hg_str_input_password_hint)), Toast.LENGTH_LONG).show();
                return;
            }
            Logger.d("hgsdk", "onClick");
            // The spinner is dismissed at the start of the result callback, or in its catch if
            // something throws.
            showLoading();

            SDKManager.startLoginWithAccount(activity, account, password, new OnResultListener() {
                @Override
                public void onResult(Intent intent) {
                    try {
                        dismissLoading();
                        Logger.d("hgsdk", "startLoginWithAccount onResult");
                        if (intent == null) {
                            Toast.makeText(activity, getResString(ResUtils.id(hostActivity, R.string.hg_str_login_failed)), Toast.LENGTH_LONG).show();
                        } else {
                            // State 0 means success; a missing extra defaults to -1 and counts as
                            // failure.
                            int state = intent.getIntExtra("state", -1);
                            if (state != 0) {
                                Toast.makeText(activity, getResString(ResUtils.id(hostActivity, R.string.hg_str_account_psd_error)), Toast.LENGTH_LONG).show();
                                // On failure the intent is still forwarded, but the early return
                                // keeps the dialog open so the user can retry.
                                Global.getInstance().noticeAccountPasswordResult(intent);
                                return;
                            } else {
                                Toast.makeText(activity, getResString(ResUtils.id(hostActivity, R.string.hg_str_login_success)), Toast.LENGTH_LONG).show();
                            }

                        }
                        // Reached only when the intent is null or state is 0; a null intent skips
                        // saving but is still forwarded, and the dialog closes.
                        if (intent != null) {
                            int state = intent.getIntExtra("state", -1);
                            if (state == 0) {
                                // 登录成功后保存登录方式和账号密码
                                ConfigUtil.writeConfig2SharedPreferences(hostActivity, ConfigKeys.KEY_LOGIN_TYPE, 9);
                                ConfigUtil.writeConfig2SharedPreferences(hostActivity, ConfigKeys.KEY_ACCOUNT, account);
                                ConfigUtil.writeConfig2SharedPreferences(hostActivity, ConfigKeys.KEY_PASSWORD, AesCipher.encryptPassword(password));
                            }
                        }
                        Global.getInstance().noticeAccountPasswordResult(intent);
                        closeDialog();
                    } catch (Exception e) {
                        // On an exception only the spinner is dismissed; the dialog stays open and
                        // nothing is forwarded.
                        e.printStackTrace();
                        dismissLoading();
                    }
                }
            });
        }
    }


    @Override
    public void onLoginSucceed(ThirdChannel channel, LoginResult result) {
        // Success only clears the flag and cancels the timeout; unlike cancel and failure, it does
        // not hide waiting or toast.
        loginPending = false;
        handler.removeCallbacks(loginTimeoutTask);
    }

    @Override
    public void onLoginCancel(ThirdChannel channel) {
        loginPending = false;
        handler.removeCallbacks(loginTimeoutTask);
        hideWaiting();
        showToast(getResString(R.string.hg_str_login_cancle));
    }

    @Override
    public void onLoginFailed(ThirdChannel channel, String msg) {
        loginPending = false;
        handler.removeCallbacks(loginTimeoutTask);
        hideWaiting();
        showToast(msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loginPending) {
            loginPending = false;
            // Gives a login result one second to arrive after returning to the screen before the
            // waiting indicator is hidden.
            handler.postDelayed(loginTimeoutTask, 1000);
        }
    }

    @Override
    protected void adjustLayoutSize() {
        super.adjustLayoutSize();
        // The root layout is sized from the base dimensions and centered; for example, a base of
        // 600 by 400 gives 690 by 520.
        int maxWidth = (int) (getBaseWidth() * 1.15d);
        int maxHeight = (int) (getBaseHeight() * 1.3d);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(maxWidth, maxHeight);
        param.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(param);
    }

    @Override
    public void setContentView(View view) {
        // Makes the window fill the screen so that the root view, sized in adjustLayoutSize, can
        // be centered within it.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);

    }
}
