/*
 * A confirmation dialog for leaving the app. Its layout and button ids are looked up by resource
 * name at runtime, and its width is set to a fraction of the login width. OK hands the activity
 * and callback from the constructor to ExitAction.doExit. Cancel only dismisses the dialog, and
 * the callback hears nothing.
 */
package com.quaratia.fair.sdk.otherlogin.exit.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.quaratia.fair.sdk.otherlogin.common.api.manager.callback.ExitCallback;
import com.quaratia.fair.sdk.otherlogin.common.common.ResourcesUtils;
import com.quaratia.fair.sdk.otherlogin.common.common.WindowUtils;
import com.quaratia.fair.sdk.otherlogin.exit.action.ExitAction;
import com.quaratia.fair.sdk.otherlogin.view.BaseDialog;

public class ExitDialog extends BaseDialog implements View.OnClickListener {

    private Button mOkBtn, mCancelBtn;
    private ExitCallback exitCallback;
    private Activity activity;

    /**
     * The activity is both the dialog's context and the target that ExitAction finishes. The
     * callback is held until OK is pressed.
     */
    public ExitDialog(Activity activity, ExitCallback exitCallback) {
        super(activity);
        this.activity = activity;
        this.exitCallback = exitCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain views named dt_exit_ok_btn and dt_exit_cancel_btn. If either is
        // missing, findViewById returns null and setting its listener throws.
        View view = View.inflate(mContext,
                ResourcesUtils.getLayoutId(mContext, "dt_exit_layout"), null);
        setContentView(view);
        WindowManager.LayoutParams params=getWindow().getAttributes();
        // Example: a login width of 800 px gives a dialog 600 px wide. The cast truncates, so 801
        // also gives 600.
        params.width=(int)(WindowUtils.getLoginWidth(mContext)*0.75);
        getWindow().setAttributes(params);
        initView(view);
    }

    private void initView(View view) {
        mOkBtn = view.findViewById(ResourcesUtils.getId(mContext, "dt_exit_ok_btn"));
        mCancelBtn = view.findViewById(ResourcesUtils.getId(mContext, "dt_exit_cancel_btn"));
        mOkBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The clicked view is matched by identity against the two buttons. Any other view is
        // ignored.
        if (view == mOkBtn) {
            ExitAction.getInstance().doExit(activity, exitCallback);
        } else if (view == mCancelBtn) {
            dismiss();
        }
    }
}
