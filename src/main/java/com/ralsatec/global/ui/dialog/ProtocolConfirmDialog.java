/*
 * Turns the tips panel into a two-button question. initViews shows the cancel button that the base
 * hides. Confirm, the close image and cancel all close the panel and then answer the "k_callback"
 * listener. confirmIsSuccess picks which side counts as success, so a subclass can swap the
 * outcomes by overriding that one method.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.ralsatec.global.R;
import com.ralsatec.global.listener.IStatusListener;

/**
 * Asks whether to leave the agreements without accepting: confirm leaves ("k_callback"
 * onFailed), cancel goes back to them (onSuccess).
 */
public class ProtocolConfirmDialog extends TipsDialog {
    public View cancelButton;

    public ProtocolConfirmDialog(Activity activity) {
        super(activity);
    }

    @Override
    public String getContentText() {
        return getString(R.string.hg_str_protocol_leave);
    }

    /** Whether confirm answers "k_callback" onSuccess (cancel then answers onFailed). */
    public boolean confirmIsSuccess() {
        return false;
    }

    @Override
    public void initViews() {
        // super.initViews must run first: it hides btn_cancel, and showing it afterwards undoes
        // that for this dialog only.
        super.initViews();
        cancelButton = findView(R.id.btn_cancel);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onConfirm() {
        answer(confirmIsSuccess());
    }

    @Override
    public void onClick(View v) {
        // TipsDialog routes both confirm and the close image to onConfirm, so closing with the
        // image answers the same as confirm.
        super.onClick(v);
        if (v == cancelButton) {
            answer(!confirmIsSuccess());
        }
    }

    private void answer(boolean success) {
        // The panel is closed and taken off the manager's stack before the listener hears the
        // answer.
        close();
        // The shower must pass an IStatusListener under "k_callback".
        IStatusListener callback = (IStatusListener) getDataParam("k_callback");
        if (success) {
            callback.onSuccess();
        } else {
            callback.onFailed(null);
        }
    }
}
