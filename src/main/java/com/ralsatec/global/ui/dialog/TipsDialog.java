/*
 * Builds the shared tips panel for subclasses that only supply text. initViews fills the title and
 * content, hides the cancel button and the agreement link, and sends confirm and the close image
 * through onConfirm, which by default only closes. The window and root view are stretched to the
 * whole screen. updateLayoutParams sizes the visible panel and centres it inside that window.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralsatec.global.R;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

/**
 * A tip on the shared tips panel: a title ("Reminder" unless the tip names another), a text and
 * one confirm button; close and confirm both end it (onConfirm).
 */
public abstract class TipsDialog extends BaseDialog {
    public FancyButton confirmButton;
    public View closeLayout;

    public TipsDialog(Activity activity) {
        super(activity);
    }

    public String getTitleText() {
        return getString(R.string.hg_str_reminder);
    }

    public abstract String getContentText();

    /** Confirm or close was tapped. */
    public void onConfirm() {
        close();
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_public_tips;
    }

    @Override
    public void initViews() {
        ((TextView) findView(R.id.txt_title)).setText(getTitleText());
        ((TextView) findView(R.id.txt_content_gravity_left_default)).setText(getContentText());
        // Hidden here so that a subclass can show it again after calling super.initViews, as
        // ProtocolConfirmDialog does.
        findView(R.id.btn_cancel).setVisibility(View.GONE);
        findView(R.id.txt_user_agreement).setVisibility(View.GONE);
        // Kept in a field because onClick compares the clicked view against it by identity.
        confirmButton = findView(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        closeLayout = findView(R.id.img_close);
        closeLayout.setOnClickListener(this);
    }

    @Override
    public void updateLayoutParams() {
        super.updateLayoutParams();
        // The panel is 90% by 75% of the screen's shorter side. On a 1080x2340 screen the shorter
        // side is 1080, giving 972 by 810 pixels.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getLayoutWidth(), getLayoutHeight());
        layoutParams.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(layoutParams);
    }

    @Override
    public void setContentView(View view) {
        // Both the view and the window attributes are set to MATCH_PARENT, so the centred panel
        // sits inside a full-screen translucent window rather than a window sized to the panel.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // BaseDialog.onClick does nothing. A subclass that wants different behaviour overrides
        // onConfirm rather than this method.
        if (v == confirmButton || v == closeLayout) {
            onConfirm();
        }
    }
}
