/*
 * Reuses the third-party login layout as an account-binding screen. Pressing Google, Facebook or
 * Twitter stores the chosen type in the static OtherAccountAction.LOGIN_TYPE_RE, then startLogin
 * checks the agreement box, closes the dialog and calls bingdingAccount with that type. The title
 * text is replaced and both visitor rows are hidden. The back key is forwarded to the host
 * activity, while the base class's setCancelable(false) keeps the dialog from closing on it.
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
import android.widget.TextView;

import com.quaratia.fair.sdk.constants.Constants;
import com.quaratia.fair.sdk.otherlogin.action.OtherAccountAction;
import com.quaratia.fair.sdk.otherlogin.common.OtherAccountConst;
import com.quaratia.fair.sdk.otherlogin.common.common.ResourcesUtils;
import com.quaratia.fair.sdk.otherlogin.common.common.ToastUtils;
import com.quaratia.fair.sdk.otherlogin.common.common.WindowUtils;

public class OtherBingdingDialog extends BaseDialog implements View.OnClickListener {
    private CheckBox mAgreeBt;
    private ImageView btClose;
    private ImageView btGoogleLogin;
    private ImageView fbLogin;
    private ImageView twLogin;

    private TextView textView;
    private LinearLayout llVisitor;
    private LinearLayout FanLogin;
    private LinearLayout VLogin;
    private LinearLayout llVisitorView;

    public OtherBingdingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, ResourcesUtils.getLayoutId(mContext, "dt_login_layout_other"), null);
        setContentView(view);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (WindowUtils.getLoginWidth(mContext) * 0.95);
        getWindow().setAttributes(params);
        initView(view);
    }

    private void initView(View view) {
        mAgreeBt = (CheckBox) view.findViewById(ResourcesUtils.getId(mContext, "dt_login_checkBox"));
        btClose = view.findViewById(ResourcesUtils.getId(mContext, "colse"));
        btGoogleLogin = view.findViewById(ResourcesUtils.getId(mContext, "google_iv"));
        fbLogin= view.findViewById(ResourcesUtils.getId(mContext, "fb_login"));
        twLogin= view.findViewById(ResourcesUtils.getId(mContext, "tw_login"));
        textView=view.findViewById(ResourcesUtils.getId(mContext, "textView"));
        llVisitor=view.findViewById(ResourcesUtils.getId(mContext, "ll_visitor"));
        VLogin=view.findViewById(ResourcesUtils.getId(mContext, "ll_visitor_login"));
        FanLogin=view.findViewById(ResourcesUtils.getId(mContext, "ll_visitor_login_fan"));
        llVisitorView=view.findViewById(ResourcesUtils.getId(mContext, "ll_visitor_view"));

        // LOGIN_TACTICS "0" hides both visitor rows, "1" the Google button, "2" the Facebook
        // button; any other value hides nothing here.
        if(TextUtils.equals(Constants.LOGIN_TACTICS,"0")){
            llVisitor.setVisibility(View.GONE);
            llVisitorView.setVisibility(View.GONE);
        }else if(TextUtils.equals(Constants.LOGIN_TACTICS,"1")){
            btGoogleLogin.setVisibility(View.GONE);
        }else if(TextUtils.equals(Constants.LOGIN_TACTICS,"2")){
            fbLogin.setVisibility(View.GONE);
        }
        // This and the lines below run after the branch above, so the Facebook button always ends
        // up visible and both visitor rows hidden whatever LOGIN_TACTICS holds; of the branch,
        // only the Google hide for "1" has a lasting effect.
        fbLogin.setVisibility(View.VISIBLE);
        //帐号绑定专用
        textView.setText(ResourcesUtils.getString(view.getContext(),"dt_binding_account"));
        llVisitorView.setVisibility(View.GONE);
        llVisitor.setVisibility(View.GONE);

        fbLogin.setOnClickListener(this);
        twLogin.setOnClickListener(this);
        mAgreeBt.setOnClickListener(this);
        btClose.setOnClickListener(this);
        btGoogleLogin.setOnClickListener(this);
        llVisitor.setOnClickListener(this);
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-down event is forwarded, so the activity gets one call per back
                // press rather than two.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    mContext.onKeyDown(keyCode, event);
                }
                // Returning false leaves the event to the dialog's default key handling.
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        if(v == btGoogleLogin){
            // The static type is set before startLogin, so it changes even when startLogin then
            // stops because the box is unchecked.
            OtherAccountAction.LOGIN_TYPE_RE=1;
            startLogin(1);
        }else if(v == mAgreeBt){
            // The checkbox has already toggled when this runs, so unchecking it opens the user
            // agreement while checking it does nothing more.
            if(!mAgreeBt.isChecked()){
                OtherAccountAction.getInstance().doShow(OtherAccountConst.USER_AGREE);
            }
        } else if(v==fbLogin){
            OtherAccountAction.LOGIN_TYPE_RE=2;
            startLogin(2);
        } else if(v==twLogin){
            OtherAccountAction.LOGIN_TYPE_RE=3;
            startLogin(3);
        } else if(v==btClose){
            dismiss();
        }
    }

    /**
     * 启动登录
     * @param type 1：google,2:FB,3:twitter
     */
    private void startLogin(int type) {
        // Until the agreement box is checked, a press only shows this toast and the dialog stays
        // open.
        if(!mAgreeBt.isChecked()){
            ToastUtils.showLongToast(mContext, "请阅读并勾选产品注册服务协议");
            return;
        }

        // The dialog closes before the binding call for every accepted type.
        dismiss();
        OtherAccountAction.getInstance().bingdingAccount(type);
    }
}
