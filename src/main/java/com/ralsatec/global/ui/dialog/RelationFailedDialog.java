/*
 * Shows a one-button error message after a failed account binding, reusing the shared tips layout.
 * initData takes the optional error message from the caller's parameters. initViews sets the fixed
 * title, hides the cancel button and agreement text, and wires close and confirm.
 * updateLayoutParams then sizes and centers the root and fills the content text, so it depends on
 * initViews having run first. Close, confirm and back each end with dismissDialog, which closes
 * only this dialog.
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

import com.belneria.hierarchy.login2.StringUtils;
import com.belneria.hierarchy.error.ErrorCode;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.Map;

public class RelationFailedDialog extends BaseDialog {

    public TextView contentText;
    public TextView userAgreementText;
    public LinearLayout closeLayout;
    public FancyButton cancelButton;
    public FancyButton confirmButton;
    public String errorMessage;
    public String dialogType;

    public RelationFailedDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_public_tips;
    }

    @Override
    public void initData(Map<String, Object> data) {
        super.initData(data);
        // May be null when the caller passes no "error_msg"; updateLayoutParams then falls back to
        // the generic bind error text.
        errorMessage = (String) data.get("error_msg");
        // Stored with an empty-string default when "type" is absent; none of this class's methods
        // read it.
        dialogType = getDataParam("type","");
    }

    @Override
    public void initViews() {
        TextView titleText = findView(R.id.txt_title);
        // The title always shows the generic bind error text, so when no error_msg is given the
        // content repeats the same message.
        titleText.setText(ErrorCode.BIND_ERROR.getMessage(mActivity));
        titleText.setTextColor(getActivity().getResources().getColor(ResUtils.id(mActivity,R.color.hg_sdk_font_color_10)));

        closeLayout = findView(R.id.img_close);
        closeLayout.setOnClickListener(this);

        cancelButton = findView(R.id.btn_cancel);
        // Only the confirm button stays, since the dialog offers nothing beyond acknowledging the
        // failure.
        cancelButton.setVisibility(View.GONE);
        confirmButton = findView(R.id.btn_confirm);
        confirmButton.setText(getString(R.string.hg_str_confirm));
        confirmButton.setOnClickListener(this);

        contentText = findView(R.id.txt_content_gravity_left_default);
        contentText.setGravity(Gravity.CENTER);

        userAgreementText = findView(R.id.txt_user_agreement);
        userAgreementText.setVisibility(View.GONE);

    }

    @Override
    public void updateLayoutParams() {
        super.updateLayoutParams();
        // The root takes the base dialog's width and height and sits in the middle of the
        // full-screen window that setContentView sets up.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getLayoutWidth(), getLayoutHeight());
        layoutParams.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(layoutParams);

        if (!StringUtils.isEmpty(errorMessage)) {
            contentText.setText(errorMessage);
        } else {
            contentText.setText(ErrorCode.BIND_ERROR.getMessage(mActivity));
        }
    }

    @Override
    public void onBackPressed() {
        // The dialog is dismissed before the base class handles the back press.
        dismissDialog();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == userAgreementText) {
            // Opens ProtocolsDialog as an overlay, passing the user agreement URL held by Global.
            DialogManager.showDialog(mActivity, ProtocolsDialog.class,
                    createParams().put("key_overlay", true)
                            .put("protocol_url", Global.getInstance().getUserAgrUrl()));
        }else if(view == closeLayout){
            dismissDialog();
        }
        else if(view == confirmButton){
            dismissDialog();
        }
    }

    @Override
    public void setContentView(View view) {
        // This calls the two-argument overload rather than this override, so it does not recurse;
        // the content view fills the whole window.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The window fills the screen so that layout_root, sized in updateLayoutParams, can be
        // centered inside it.
        WindowManager.LayoutParams window = getWindow().getAttributes();
        window.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.gravity = Gravity.CENTER;
        getWindow().setAttributes(window);
    }
}
