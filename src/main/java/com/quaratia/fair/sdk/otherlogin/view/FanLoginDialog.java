/*
 * Shows an account-and-password form and hands valid input to AccountAction.doLogin, or goes back
 * to OtherLoginDialog. onCreate inflates the layout, sets the width and wires the two buttons
 * through initView. The login click trims both fields, rejects empty ones, sorts the account into
 * email or phone with isEmail, checks the network, then dismisses itself before logging in. The
 * back click reuses one OtherLoginDialog per instance, created on first use.
 */
package com.quaratia.fair.sdk.otherlogin.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.quaratia.fair.sdk.account.action.AccountAction;
import com.quaratia.fair.sdk.account.view.EditText2;
import com.quaratia.fair.sdk.common.NetUtil;
import com.quaratia.fair.sdk.common.ResourcesUtils;
import com.quaratia.fair.sdk.common.ToastUtils;
import com.quaratia.fair.sdk.common.WindowUtils;
import com.quaratia.fair.sdk.otherlogin.common.bean.FanLoginData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FanLoginDialog extends com.quaratia.fair.sdk.view.BaseDialog {
	private EditText2 mAccountEt;
	private EditText2 mPasswordEt;
	private ImageView mBackBtn;
	private Button mLoginBtn;
	private boolean isOnlyShowView = false;
	private Context context;
	private OtherLoginDialog mLoginDialog;

	public FanLoginDialog(Context context) {
		super(context);
		// Kept so the back button can build OtherLoginDialog from the same context this dialog was
		// given.
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(mContext, ResourcesUtils.getLayoutId(mContext, "dt_fanlogin_layout"), null);
		setContentView(view);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Width is 95% of the login width, truncated to an int: 1000 gives 950, 333 gives 316.
		params.width = (int)(WindowUtils.getLoginWidth(mContext)*0.95);
		getWindow().setAttributes(params);
		initView(view);
	}

	private void initView(View view) {
		mBackBtn = (ImageView) view.findViewById(ResourcesUtils.getId(mContext, "dt_resetpsw_back_btn"));
		mAccountEt = (EditText2) view.findViewById(ResourcesUtils.getId(mContext, "dt_resetpsw_psw_et"));
		mPasswordEt = (EditText2) view.findViewById(ResourcesUtils.getId(mContext, "dt_resetpsw_rp_psw_et"));
		mLoginBtn = (Button) view.findViewById(ResourcesUtils.getId(mContext, "dt_resetpsw_btn"));


		mPasswordEt.setHindText(ResourcesUtils.getString(mContext, "dt_password"));
		mAccountEt.setNameType();
		mAccountEt.setHindText(ResourcesUtils.getString(mContext, "dt_account"));
		mLoginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String account = mAccountEt.getText().toString().trim();
				String password = mPasswordEt.getText().toString().trim();

				// Both checks run on trimmed text, so input of only spaces counts as empty and
				// shows the same error toast.
				if (TextUtils.isEmpty(account)) {
					ToastUtils.showLongToast(mContext, ResourcesUtils.getString(mContext, "dt_error"));
					return;
				}
				if (TextUtils.isEmpty(password)) {
					ToastUtils.showLongToast(mContext, ResourcesUtils.getString(mContext, "dt_error"));
					return;
				}

				FanLoginData fanLoginData = new FanLoginData();
				// Anything failing the email pattern, such as plain digits like 13800000000, is
				// stored as a phone number.
				if (isEmail(account)) {
					fanLoginData.setEmail(account);
					fanLoginData.setType("email");
				} else {
					fanLoginData.setPhone(account);
					fanLoginData.setType("phone");
				}
				fanLoginData.setSrcuid(account);
				fanLoginData.setPwd(password);
				// The network is checked only after the input checks pass, so an offline user with
				// empty fields sees the input error first.
				if (!NetUtil.isNetworkAvailable(mContext)) {
					ToastUtils.showLongToast(mContext, "请联网登录");
					return;
				}
				// The dialog closes before doLogin is called, so it is gone whether or not the
				// login succeeds.
				dismiss();
				AccountAction.getInstance().doLogin(account, password);
			}
		});
		//返回登录
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mLoginDialog == null) {
					mLoginDialog = new OtherLoginDialog(context);
				}
				// An already showing instance is dismissed first, then shown again, before this
				// dialog closes itself.
				if (mLoginDialog.isShowing()) {
					mLoginDialog.dismiss();
				}
				mLoginDialog.show();
				dismiss();
			}
		});
	}

	private boolean isEmail(String email) {
		try {
			Pattern pattern = Pattern.compile(
					"^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
			Matcher matcher = pattern.matcher(email);
			return matcher.matches();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
