package com.ralsatec.global.ui.dialog;

import android.app.Activity;

import com.ralsatec.global.R;

/**
 * Tells what turning push notices off means: confirm keeps it off ("k_callback" onSuccess),
 * cancel checks it again (onFailed).
 */
public class ProtocolSettingTipDialog extends ProtocolConfirmDialog {

    public ProtocolSettingTipDialog(Activity activity) {
        super(activity);
    }

    @Override
    public String getContentText() {
        return getString(R.string.hg_str_protocol_push_off_tip);
    }

    @Override
    public boolean confirmIsSuccess() {
        return true;
    }
}
