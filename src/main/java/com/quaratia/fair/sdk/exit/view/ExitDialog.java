/*
 * Confirm-exit dialog. The confirm button passes the saved Activity and callback to
 * ExitAction.doExit, which ends the app, while the cancel button only dismisses the dialog. The
 * layout and view ids are looked up by resource name at runtime, and the width is scaled from the
 * login width.
 */
package com.quaratia.fair.sdk.exit.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.quaratia.fair.sdk.api.manager.callback.ExitCallback;
import com.quaratia.fair.sdk.common.ResourcesUtils;
import com.quaratia.fair.sdk.common.WindowUtils;
import com.quaratia.fair.sdk.exit.action.ExitAction;
import com.quaratia.fair.sdk.view.BaseDialog;

public class ExitDialog extends BaseDialog implements View.OnClickListener {

	private Activity activity;
	private ExitCallback exitCallback;
	private Button mOkBtn, mCancelBtn;

	public ExitDialog(Activity activity, ExitCallback exitCallback) {
		super(activity);
		this.activity = activity;
		this.exitCallback = exitCallback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(mContext, ResourcesUtils.getLayoutId(mContext,"dt_exit_layout"), null);
		setContentView(view);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Width is three quarters of the login width, truncated by the int cast: 801 gives 600.75
		// and so 600.
		params.width = (int) (WindowUtils.getLoginWidth(mContext)*0.75);
		getWindow().setAttributes(params);
		initView(view);
	}

	private void initView(View view) {
		// The ids are resolved from resource names, so the layout must contain views with these
		// names; otherwise findViewById returns null and setOnClickListener throws.
		mOkBtn = (Button) view.findViewById(ResourcesUtils.getId(mContext,"dt_exit_ok_btn"));
		mCancelBtn = (Button) view.findViewById(ResourcesUtils.getId(mContext,"dt_exit_cancel_btn"));

		mOkBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Compares by reference against the two buttons, so clicks from any other view do nothing.
		if(v == mOkBtn) {
			ExitAction.getInstance().doExit(activity, exitCallback);
		}else if(v == mCancelBtn) {
			dismiss();
		}
	}

}
