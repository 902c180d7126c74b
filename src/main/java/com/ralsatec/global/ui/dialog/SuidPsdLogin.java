/*
 * Signs the player in either with an ID and password or through Google, Facebook, Twitter or LINE.
 * Both paths show progress, start the login through SDKManager with the host activity, then hand
 * the result Intent, possibly null, to Global.noticeSuidPasswordResult and dismiss the dialog. For
 * third-party logins the dialog also implements OnLoginListener and sets waitingLogin. If the flag
 * is still set in onResume, onResume clears it and posts hideProgressTask one second later, and a
 * listener callback arriving within that second cancels the task. The "isLogin" parameter hides
 * loginLayout.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belneria.hierarchy.config.ExtraKeys;
import com.belneria.hierarchy.error.ErrorCode;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.SDKManager;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.ConstantUtils;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.Map;

public class SuidPsdLogin extends BaseDialog implements OnLoginListener {

    public boolean isLoginOnly = false;
    public LinearLayout backButton;
    public LinearLayout closeButton;
    public LinearLayout loginLayout;
    public EditText suidEdit;
    public EditText passwordEdit;
    public TextView googleText;
    public TextView facebookText;
    public TextView twitterText;
    public TextView lineText;
    public FancyButton confirmButton;
    /**
     * Kept separately from mActivity; the SDK login calls and the toasts inside the password
     * callback use it.
     */
    public Activity hostActivity;

    public SuidPsdLogin(Activity activity) {
        super(activity);
        hostActivity = activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_suid_psd_login;
    }

    @Override
    public void initData(final Map<String, Object> data) {
        super.initData(data);
        // The caller must supply "isLogin" as a Boolean, since the value is unboxed by the cast.
        isLoginOnly = (boolean)getDataParam("isLogin");
    }

    @Override
    public void initViews() {
        backButton = findView(R.id.img_back);
        closeButton = findView(R.id.img_close);
        suidEdit = findViewById(R.id.et_id);
        passwordEdit = findViewById(R.id.et_psd);
        passwordEdit.setTypeface(Typeface.DEFAULT);
        googleText = findViewById(R.id.txt_suid_bind_google);
        // Each of the four channel entries follows this rule: clickable only when Global enables
        // it and the channel reports support, otherwise gone with no listener.
        if (Global.getInstance().isShowGp() && ThirdChannel.GOOGLE.isSupport()) {
            googleText.setOnClickListener(this);
        }else{
            googleText.setVisibility(View.GONE);
        }
        loginLayout = findView(R.id.llyt_suid_login);
        // Only this section is hidden; the confirm button still gets its listener below.
        if(isLoginOnly)
            loginLayout.setVisibility(View.GONE);

        facebookText = findViewById(R.id.txt_suid_bind_facebook);
        if (Global.getInstance().isShowFb() && ThirdChannel.FB.isSupport()) {
            facebookText.setOnClickListener(this);
        }else{
            facebookText.setVisibility(View.GONE);
        }
        twitterText = findViewById(R.id.txt_suid_bind_twitter);
        if (Global.getInstance().isShowTwitter() && ThirdChannel.TWITTER.isSupport()) {
            twitterText.setOnClickListener(this);
        }else{
            twitterText.setVisibility(View.GONE);
        }
        lineText = findViewById(R.id.txt_suid_bind_line);
        if (Global.getInstance().isShowLine() && ThirdChannel.LINE.isSupport()) {
            lineText.setOnClickListener(this);
        }else{
            lineText.setVisibility(View.GONE);
        }
        confirmButton = findViewById(R.id.btn_confirm);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        ImageView logoImage = findViewById(R.id.img_logo);
        CommonUtils.setImageLogo(mActivity, logoImage);
    }

    @Override
    public void updateLayoutParams() {
        super.updateLayoutParams();
        // Height is 1.2 times the base height, truncated by the int cast: a base of 333 gives 399,
        // not 399.6.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getLayoutWidth(),(int) (getLayoutHeight() * 1.2));
        layoutParams.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(layoutParams);
    }

    @Override
    public void onBackPressed() {
        dismissDialog();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == backButton || closeButton == view) {
            // Back and close both report to DataAnalyzeUtils with false before dismissing; the
            // back key skips that report.
            DataAnalyzeUtils.mCSessionPlus(mActivity, false);
            dismissDialog();
        } else if (view == confirmButton) {
            String suid = suidEdit.getText().toString();
            // The ID is checked first, so an empty ID shows only its own message and the password
            // is not looked at.
            if (TextUtils.isEmpty(suid)) {
                Toast.makeText(mActivity, ErrorCode.SUID_ENTER_ID.getMessage(mActivity), Toast.LENGTH_LONG).show();
                return;
            }
            String password = passwordEdit.getText().toString();
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(mActivity, ErrorCode.SUID_ENTER_PASSWORD.getMessage(mActivity), Toast.LENGTH_LONG).show();
                return;
            }

            // Set on the process-wide ConstantUtils flag before the login starts.
            ConstantUtils.sdkAutoCallLogin = true;

            showProgress();
            SDKManager.startLoginWithSuid(hostActivity, suid, password, new OnResultListener() {
                @Override
                public void onResult(Intent data) {
                    try {
                        closeProgress();
                        if (data == null) {
                            Toast.makeText(hostActivity, ErrorCode.LOGIN_FAILED.getMessage(mActivity), Toast.LENGTH_LONG).show();
                        } else {
                            // A missing state reads as -1. 0 shows success, -2 shows the server's
                            // msg, 3 shows nothing, and any other value, -1 included, shows the ID
                            // or password error.
                            int state = data.getIntExtra("state", -1);
                            if (state == 0) {
                                Toast.makeText(hostActivity, getString(ResUtils.id(mActivity, R.string.hg_str_login_success)), Toast.LENGTH_LONG).show();
                            } else if (state == -2) {
                                Toast.makeText(hostActivity, data.getStringExtra("msg"), Toast.LENGTH_LONG).show();
                            } else if (state != 3) {
                                Toast.makeText(hostActivity, ErrorCode.LOGIN_PASSWORD_ACCOUNT_ERROR.getMessage(mActivity), Toast.LENGTH_LONG).show();
                            }
                        }
                        // Reached for null data too, so Global hears about every outcome and the
                        // dialog closes either way.
                        Global.getInstance().noticeSuidPasswordResult(data);
                        dismissDialog();
                    } catch (Exception e) {
                        // If anything above throws before the notice, only the progress is closed:
                        // Global is not told and the dialog stays open.
                        e.printStackTrace();
                        closeProgress();
                    }
                }
            });
        } else if (view == googleText) {
            // The channel's int value goes to SDKManager and, on a successful result, into shared
            // preferences as the last login channel.
            loginWithThirdChannel(ThirdChannel.GOOGLE.getValueInt());
        } else if (view == facebookText) {
            loginWithThirdChannel(ThirdChannel.FB.getValueInt());
        } else if (view == twitterText) {
            loginWithThirdChannel(ThirdChannel.TWITTER.getValueInt());
        } else if (view == lineText){
            loginWithThirdChannel(ThirdChannel.LINE.getValueInt());
        }
    }

    @Override
    public void onLoginCancel(ThirdChannel channel) {
        // Clearing the flag and cancelling the delayed task keeps onResume from closing the
        // progress a second time.
        waitingLogin = false;
        mHandler.removeCallbacks(hideProgressTask);
        closeProgress();
        showToast(getString(R.string.hg_str_login_cancle));
    }

    @Override
    public void onLoginFailed(ThirdChannel channel, String message) {
        waitingLogin = false;
        mHandler.removeCallbacks(hideProgressTask);
        closeProgress();
        showToast(message);
    }

    @Override
    public void onLoginSucceed(ThirdChannel channel, LoginResult result) {
        // Success leaves the progress up; the OnResultListener in loginWithThirdChannel closes it.
        waitingLogin = false;
        mHandler.removeCallbacks(hideProgressTask);
    }

    /**
     * True from the start of a third-party login until a listener callback or the next onResume
     * clears it.
     */
    public boolean waitingLogin = false;

    @Override
    public void onResume() {
        super.onResume();
        if (waitingLogin) {
            waitingLogin = false;
            // The one-second delay gives a listener callback time to arrive and cancel this task;
            // if none does, the progress closes anyway.
            mHandler.postDelayed(hideProgressTask, 1000);
        }
    }

    public Runnable hideProgressTask = new Runnable() {
        @Override
        public void run() {
            closeProgress();
        }
    };

    public final void loginWithThirdChannel(final int channel) {
        try {
            showProgress();
            // Lets onResume close the progress if the user comes back without an answer.
            waitingLogin = true;
            SDKManager.startLogin(hostActivity, channel, new OnResultListener() {
                @Override
                public void onResult(Intent data) {
                    closeProgress();
                    if(data != null) {
                        int state = data.getIntExtra("state", -1);
                        // Only state 0 stores the channel; null data or any other state still
                        // notifies Global and closes the dialog.
                        if (state == 0) {
                            // Remembers the channel of the last successful login
                            ConfigUtil.writeConfig2SharedPreferences(mActivity, ExtraKeys.KEY_LOGIN_CHANNEL, channel);
                        }
                    }
                    Global.getInstance().noticeSuidPasswordResult(data);
                    dismissDialog();
                }
            });
        } catch (Exception e) {
            // A failure to start the login is only printed; the progress shown above and
            // waitingLogin are both left set.
            e.printStackTrace();
        }
    }

    @Override
    public void setContentView(View view) {
        // Same window setup as the other dialogs: content and window both fill the screen so
        // layout_root can be centered inside.
        super.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams window = getWindow().getAttributes();
        window.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.gravity = Gravity.CENTER;
        getWindow().setAttributes(window);
    }
}
