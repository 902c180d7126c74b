/*
 * Reminder dialog for guest sessions that offers to save or bind the account. initData reads
 * "key_not_show" and "type" from the show parameters. If key_not_show is 0, showAfter leaves again
 * immediately after the dialog is shown. Leaving always branches on type: "pay_layout" returns to
 * the payment dialog, and anything else dismisses every dialog. The confirm button opens
 * RelationDialog as an overlay and passes type on to it.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belneria.hierarchy.config.ExtraKeys;
import com.ralsatec.global.R;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.Map;

/**
 *  游客身份登录提示-绑定提示框
 */
public class BindDialog extends BaseDialog {
    public LinearLayout closeLayout;
    public FancyButton cancelButton;
    public FancyButton confirmButton;
    /**
     * 0 makes showAfter leave right after the dialog is shown; it defaults to 1 when the parameter
     * is absent.
     */
    public int keyNotShow;
    /**
     * "pay_layout" makes every exit path return to payment; it defaults to an empty string.
     */
    public String type;

    public BindDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_public_tips;
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);
        keyNotShow = getDataParam("key_not_show", Integer.valueOf(1)).intValue();
        Logger.d("BindDialog", "bind:" + keyNotShow);
        type = getDataParam("type", "");
    }

    @Override
    public void initViews() {
        TextView titleText = findView(R.id.txt_title);
        // Reuses the shared tips layout, setting the title, body and button texts here and hiding
        // the agreement line.
        titleText.setText(getString(R.string.hg_str_reminder));
        TextView contentText = findView(R.id.txt_content_gravity_left_default);

        contentText.setText(getString(R.string.hg_sdk_tourist_tips));

        closeLayout = findView(R.id.img_close);
        closeLayout.setOnClickListener(this);

        cancelButton = findView(R.id.btn_cancel);
        cancelButton.setText(getString(R.string.hg_str_no_more_tips));
        cancelButton.setOnClickListener(this);

        confirmButton = findView(R.id.btn_confirm);
        confirmButton.setText(getString(R.string.hg_str_save_account));
        confirmButton.setOnClickListener(this);

        TextView agreementText = findView(R.id.txt_user_agreement);
        agreementText.setVisibility(View.GONE);
    }

    @Override
    public void updateLayoutParams() {
        super.updateLayoutParams();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getLayoutWidth(), getLayoutHeight());
        layoutParams.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(layoutParams);
    }

    @Override
    public void onBackPressed() {
        // The back key acts like "no more tips": it saves both flags and leaves before the default
        // back handling.
        saveNoMoreTipsAndClose();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == cancelButton) {
            saveNoMoreTipsAndClose();
        } else if (view == confirmButton) { // 去绑定
            // Opens RelationDialog as an overlay with the same type, without closing this dialog.
            DialogManager.show(baseActivity, RelationDialog.class, createParams().put("key_overlay", true).put("type", type), true);
        } else if (view == closeLayout) {//返回
            if(type.equals("pay_layout")){
                DialogManager.backToPay(baseActivity);
            }else {
                DialogManager.dismissAll(baseActivity);
            }
        }
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }

    @Override
    public void showAfter() {
        super.showAfter();
        // Example: key_not_show 0 with type "pay_layout" returns to payment as soon as the dialog
        // is shown; any other type dismisses all dialogs.
        if (keyNotShow == 0) {
            if (this.type.equals("pay_layout")) {
                DialogManager.backToPay(baseActivity);
            } else {
                DialogManager.dismissAll(baseActivity);
            }
        }
    }

    // --------------------------->内部逻辑Methods<---------------------------

    /**
     * 不再提示并关闭窗口
     */
    public final void saveNoMoreTipsAndClose() {
        // Writes int 1 under "isPoint" and string "1" under the no-more-tips key, then leaves the
        // same way the close button does.
        ConfigUtil.writeConfig2SharedPreferences(baseActivity, "isPoint",
                1);
        ConfigUtil.writeConfig2SharedPreferences(baseActivity, ExtraKeys.NO_MORE_TIPS_KEY, "1");
        if (this.type.equals("pay_layout")) {
            DialogManager.backToPay(baseActivity);
        } else {
            DialogManager.dismissAll(baseActivity);
        }
    }
}
