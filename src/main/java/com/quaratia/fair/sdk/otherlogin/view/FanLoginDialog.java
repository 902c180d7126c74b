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
	private EditText2 mPsw1Et;
	private EditText2 mPsw2Et;
	private ImageView mBackBtn;
	private Button mResetBtn;
	private boolean isOnlyShowView = false;
	private Context context;
	private OtherLoginDialog mLoginDialog;

	public FanLoginDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(mContext, ResourcesUtils.getLayoutId(mContext, "dt_fanlogin_layout"), null);
		setContentView(view);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = (int)(WindowUtils.getLoginWidth(mContext)*0.95);
		getWindow().setAttributes(params);
		initView(view);
	}

	private void initView(View view) {
		mBackBtn = (ImageView) view.findViewById(ResourcesUtils.getId(mContext, "dt_resetpsw_back_btn"));
		mPsw1Et = (EditText2) view.findViewById(ResourcesUtils.getId(mContext, "dt_resetpsw_psw_et"));
		mPsw2Et = (EditText2) view.findViewById(ResourcesUtils.getId(mContext, "dt_resetpsw_rp_psw_et"));
		mResetBtn = (Button) view.findViewById(ResourcesUtils.getId(mContext, "dt_resetpsw_btn"));


		mPsw2Et.setHindText(ResourcesUtils.getString(mContext, "dt_password"));
		mPsw1Et.setNameType();
		mPsw1Et.setHindText(ResourcesUtils.getString(mContext, "dt_account"));
		mResetBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String psw1 = mPsw1Et.getText().toString().trim();
				String psw2 = mPsw2Et.getText().toString().trim();

				if (TextUtils.isEmpty(psw1)) {
					ToastUtils.showLongToast(mContext, ResourcesUtils.getString(mContext, "dt_error"));
					return;
				}
				if (TextUtils.isEmpty(psw2)) {
					ToastUtils.showLongToast(mContext, ResourcesUtils.getString(mContext, "dt_error"));
					return;
				}

				FanLoginData fanLoginData = new FanLoginData();
				if (isEmail(psw1)) {
					fanLoginData.setEmail(psw1);
					fanLoginData.setType("email");
				} else {
					fanLoginData.setPhone(psw1);
					fanLoginData.setType("phone");
				}
				fanLoginData.setSrcuid(psw1);
				fanLoginData.setPwd(psw2);
				if (!NetUtil.isNetworkAvailable(mContext)) {
					ToastUtils.showLongToast(mContext, "请联网登录");
					return;
				}
				dismiss();
				AccountAction.getInstance().doLogin(psw1, psw2);
			}
		});
		//返回登录
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mLoginDialog == null) {
					mLoginDialog = new OtherLoginDialog(context);
				}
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
