/*
 * Shows the third-party login choices, hides some of them according to global flags, and turns
 * each button click into a login, logout or account-clearing action. Each login button first
 * writes a numeric login type (1 to 5) into two static fields, OtherAccountAction.LOGIN_TYPE_RE
 * and Constants.LOGIN_TYPE. It then either calls OtherAccountAction.doLogin through startLogin or,
 * for the visitor and Fan buttons, starts that flow directly. The clean button reads
 * Constants.LOGIN_TYPE to decide which provider's access to revoke, so its result depends on the
 * type left by the last login.
 */
package com.quaratia.fair.sdk.otherlogin.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaratia.fair.sdk.account.action.AccountAction;
import com.quaratia.fair.sdk.api.manager.callback.LoginCallback;
import com.quaratia.fair.sdk.common.Sharedpreference;
import com.quaratia.fair.sdk.constants.Constants;
import com.quaratia.fair.sdk.otherlogin.OtherAccountManagerImpl;
import com.quaratia.fair.sdk.otherlogin.action.OtherAccountAction;
import com.quaratia.fair.sdk.otherlogin.common.OtherAccountConst;
import com.quaratia.fair.sdk.otherlogin.common.common.ResourcesUtils;
import com.quaratia.fair.sdk.otherlogin.common.common.ToastUtils;
import com.quaratia.fair.sdk.otherlogin.common.common.WindowUtils;
import com.quaratia.fair.sdk.otherlogin.manager.FacebookLoginManager;
import com.quaratia.fair.sdk.otherlogin.manager.GoogleLoginManager;

public class OtherLoginDialog extends BaseDialog implements View.OnClickListener {

    private CheckBox mAgreeBt;//同意协议按钮
    private ImageView btClose, btGoogleLogin;
    LoginCallback loginCallback;

    private ImageView fbLogin;

    private ImageView twLogin;
    /**
     * Kept apart from BaseDialog's mContext and used only to build FanLoginDialog.
     */
    private Context context;

    /**
     * Created on the first Fan click and reused for later clicks on this dialog instance.
     */
    FanLoginDialog mFanLoginDialog;

    private LinearLayout llVisitor;//游客登录的布局
    private LinearLayout llVisitorView;
    private LinearLayout VLogin;
    private LinearLayout FanLogin;
    private LinearLayout cleanBtn;


    /**
     * This constructor leaves loginCallback null, so the visitor-switch and clean-button callbacks
     * are skipped.
     */
    public OtherLoginDialog(Context context) {
        super(context);
        this.context = context;
    }

    public OtherLoginDialog(Context context, LoginCallback loginCallback) {
        super(context);
        this.loginCallback = loginCallback;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is found by name at runtime through ResourcesUtils, as are all view ids in
        // initView.
        View view = View.inflate(mContext, ResourcesUtils.getLayoutId(mContext, "dt_login_layout_other"), null);
        setContentView(view);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();//获取属性
        // The width is 95% of the login width with the fraction cut off; for example, 1000 px
        // becomes 950.
        attributes.width = (int) (WindowUtils.getLoginWidth(mContext) * 0.95);
        getWindow().setAttributes(attributes);
        initView(view);
    }

    private void initView(View view) {

        mAgreeBt = (CheckBox) view.findViewById(ResourcesUtils.getId(mContext, "dt_login_checkBox"));
        btClose = (ImageView) view.findViewById(ResourcesUtils.getId(mContext, "colse"));
        btGoogleLogin = (ImageView) view.findViewById(ResourcesUtils.getId(mContext, "google_iv"));
        fbLogin = (ImageView) view.findViewById(ResourcesUtils.getId(mContext, "fb_login"));
        twLogin = (ImageView) view.findViewById(ResourcesUtils.getId(mContext, "tw_login"));
        llVisitor = (LinearLayout) view.findViewById(ResourcesUtils.getId(mContext, "ll_visitor"));
        llVisitorView = (LinearLayout) view.findViewById(ResourcesUtils.getId(mContext, "ll_visitor_view"));
        VLogin= (LinearLayout) view.findViewById(ResourcesUtils.getId(mContext, "ll_visitor_login"));
        FanLogin= (LinearLayout) view.findViewById(ResourcesUtils.getId(mContext, "ll_visitor_fan_login"));
        cleanBtn= (LinearLayout) view.findViewById(ResourcesUtils.getId(mContext, "ll_clean"));


        // The Fan entry is visible only when ISANLOGIN is true and the stored "isBind" flag is
        // false. A missing key reads as false, so the entry shows.
        if (OtherAccountManagerImpl.ISANLOGIN) {
            if (!Sharedpreference.getInstance().getBoolean(mContext, "isBind", false)) {
                FanLogin.setVisibility(View.VISIBLE);
            } else {
                FanLogin.setVisibility(View.GONE);
            }
        }else {
            FanLogin.setVisibility(View.GONE);
        }

        // A value of "0" hides both visitor layouts, "1" hides the Google button and "2" hides the
        // fb_login button. Any other value, including null, leaves them all visible.
        if (TextUtils.equals(Constants.LOGIN_TACTICS, "0")) {
            llVisitor.setVisibility(View.GONE);
            llVisitorView.setVisibility(View.GONE);
        } else if(TextUtils.equals(Constants.LOGIN_TACTICS, "1")){
            btGoogleLogin.setVisibility(View.GONE);
        }else if(TextUtils.equals(Constants.LOGIN_TACTICS, "2")){
            fbLogin.setVisibility(View.GONE);
        }

        fbLogin.setOnClickListener(this);
        twLogin.setOnClickListener(this);

        mAgreeBt.setOnClickListener(this);

        btClose.setOnClickListener(this);
        btGoogleLogin.setOnClickListener(this);

        VLogin.setOnClickListener(this);
        FanLogin.setOnClickListener(this);
        cleanBtn.setOnClickListener(this);

        // A back-key press is passed to mContext.onKeyDown. Returning false lets the dialog's own
        // back handling run as well.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    mContext.onKeyDown(keyCode, event);
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // An exception from any branch is only printed, so steps already done in that branch, such
        // as a changed login type or a dismiss, stay in effect.
        try {
            if (v == btGoogleLogin) {
                // The type is set before startLogin checks the agreement box, so it changes even
                // when the login is refused for an unchecked box.
                OtherAccountAction.LOGIN_TYPE_RE = 1;
                Constants.LOGIN_TYPE = 1;
                startLogin();

            } else if (v == mAgreeBt) {
                // Reached after the click has toggled the box, so doShow(USER_AGREE) runs only when the
                // user has just unchecked it.
                if (!mAgreeBt.isChecked()) {
                    OtherAccountAction.getInstance().doShow(OtherAccountConst.USER_AGREE);
                }
            }else if (v == fbLogin) {
                OtherAccountAction.LOGIN_TYPE_RE = 2;
                Constants.LOGIN_TYPE = 2;
                startLogin();
            }else if (v == twLogin) {
                OtherAccountAction.LOGIN_TYPE_RE = 3;
                Constants.LOGIN_TYPE = 3;
                startLogin();
            }else if (v == VLogin) {
                // When isSW is set and a callback exists, the callback gets onChangeLogin and then
                // onLogout before the visitor login starts.
                if (OtherAccountAction.isSW){
                    if (null!=loginCallback){
                        loginCallback.onChangeLogin();
                        //登出
                        loginCallback.onLogout();
                    }
                }
                OtherAccountAction.LOGIN_TYPE_RE = 4;
                Constants.LOGIN_TYPE = 4;
                this.dismiss();
                AccountAction.getInstance().doLoginForVisitor();//游客登录
            }else if (v == FanLogin) {
                OtherAccountAction.LOGIN_TYPE_RE = 5;
                Constants.LOGIN_TYPE = 5;
                this.dismiss();
                if (mFanLoginDialog == null) {
                    mFanLoginDialog = new FanLoginDialog(context);
                }
                // A reused Fan dialog that is still showing is dismissed and then shown again.
                if (mFanLoginDialog.isShowing()) {
                    mFanLoginDialog.dismiss();//消除dialog
                }
                mFanLoginDialog.show();
                this.dismiss();
            } else if (v == btClose) {
                this.dismiss();
            }else if (v == cleanBtn) {
                this.dismiss();
                // Only types 1 and 2 are handled, and any other type just closes the dialog. Each
                // handled case clears the stored "token", revokes that provider's access, sets the
                // type to 5 and saves it as "login_type" in the otherlogin Sharedpreference, not
                // the imported one.
                switch (Constants.LOGIN_TYPE) {
                    case 1:
                        if (loginCallback != null) {
                            loginCallback.onLogoffSuccess(1);
                        }
                        com.quaratia.fair.sdk.otherlogin.common.common.Sharedpreference.getInstance().putString(mContext, "token", "");
                        GoogleLoginManager.getInstance().revokeBindingAccess();
                        Constants.LOGIN_TYPE = 5;
                        com.quaratia.fair.sdk.otherlogin.common.common.Sharedpreference.getInstance().putInt(mContext, "login_type", Constants.LOGIN_TYPE);
                        break;
                    case 2:
                        if (loginCallback != null) {
                            loginCallback.onLogoffSuccess(2);
                        }
                        Constants.LOGIN_TYPE = 5;
                        com.quaratia.fair.sdk.otherlogin.common.common.Sharedpreference.getInstance().putString(mContext, "token", "");
                        FacebookLoginManager.getInstance().revokeBindingAccess();
                        com.quaratia.fair.sdk.otherlogin.common.common.Sharedpreference.getInstance().putInt(mContext, "login_type", Constants.LOGIN_TYPE);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With the agreement box unchecked, the user gets a toast and the dialog stays open. Otherwise
     * the dialog closes before doLogin runs.
     */
    private void startLogin() {
        if (!mAgreeBt.isChecked()) {
            ToastUtils.showLongToast(mContext, "请阅读并勾选产品注册服务协议");
            return;
        }
        this.dismiss();
        OtherAccountAction.getInstance().doLogin();
    }
}
