package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.ralsatec.global.R;
import com.ralsatec.global.listener.IStatusListener;

/**
 * Tells what turning push notices off means: confirm keeps it off ("k_callback" onSuccess),
 * cancel checks it again (onFailed).
 */
public class ProtocolSettingTipDialog extends TipsDialog {
    public View cancelButton;

    public ProtocolSettingTipDialog(Activity activity) {
        super(activity);
    }

    @Override
    public String getTitleText() {
        return getString(R.string.hg_str_reminder);
    }

    @Override
    public String getContentText() {
        return getString(R.string.hg_str_protocol_push_off_tip);
    }

    @Override
    public void initViews() {
        super.initViews();
        cancelButton = findView(R.id.btn_cancel);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onConfirm() {
        close();
        ((IStatusListener) getDataParam("k_callback")).onSuccess();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == cancelButton) {
            close();
            ((IStatusListener) getDataParam("k_callback")).onFailed(null);
        }
    }
}
