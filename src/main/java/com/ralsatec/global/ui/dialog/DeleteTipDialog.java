/*
 * Confirmation dialog for a delete action. The caller passes a ConfirmCallback under the
 * "callback" show parameter. Confirm closes the dialog and then invokes the callback when one was
 * given. Cancel and the back key only close the dialog, and the layout root is sized to 65% of the
 * base height.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ralsatec.global.R;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.Map;

/**
 * 执行删除提示界面
 */
public class DeleteTipDialog extends BaseDialog {
    /**
     * May be null when no "callback" parameter was passed, and is checked before use.
     */
    public ConfirmCallback callback;
    public FancyButton confirmButton;
    public FancyButton cancelButton;

    public DeleteTipDialog(Activity context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_delete_tip;
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);
        callback = (ConfirmCallback) getDataParam("callback");
    }

    @Override
    public void initViews() {
        confirmButton = findViewById(R.id.btnSure);// 确定按钮
        confirmButton.setOnClickListener(this);

        cancelButton = findViewById(R.id.btnCancle);// 取消按钮
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void updateLayoutParams() {
        super.updateLayoutParams();
        // Example: a base height of 600 gives a root height of (int) 390.0 = 390.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getLayoutWidth(),
                (int) (getLayoutHeight() * 0.65));
        layoutParams.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(layoutParams);
    }

    @Override
    public void onBackPressed() {
        close();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == confirmButton) { // 确定按钮
            // The dialog is closed before the callback runs, so the callback fires after the close
            // request.
            close();
            if (callback != null) {
                callback.onConfirm();
            }
        } else if (view == cancelButton) { // 取消按钮
            close();
        }
    }

    // ----------------------------------------->接口回调<----------------------------------------------

    /**
     * 确定删除的回调接口。
     */
    public interface ConfirmCallback {
        /**
         * 确定按钮的回调
         */
        void onConfirm();
    }
}
