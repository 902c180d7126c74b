/*
 * Shows a payment reminder whose message depends on the "order_status" data entry, with a
 * customer-support contact box added beneath it. It reuses the shared tips layout: the
 * left-aligned text and the cancel button are hidden, the centered text carries the message, and
 * the confirm button is relabelled. The contact box shows the help phone number or, failing that,
 * the help email, with a copy icon that copies the shown text. Both close and confirm dismiss
 * every dialog through DialogManager.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belneria.hierarchy.error.ErrorCode;
import com.belneria.hierarchy.login2.StringUtils;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.Map;

public class QueryTicketDialog  extends BaseDialog {

    public LinearLayout closeButton;
    public FancyButton cancelButton;
    public FancyButton confirmButton;
    /**
     * 0 and 1 pick the failure and success messages; any other value leaves the centered text as
     * the layout defines it.
     */
    public int orderStatus;

    public QueryTicketDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_public_tips;
    }

    @Override
    public void initData(Map<String, Object> data) {
        super.initData(data);
        // Unboxes the entry, so "order_status" must be present and must hold an Integer.
        orderStatus = (int) getDataParam("order_status");
    }

    @Override
    public void initViews() {
        closeButton = findView(R.id.img_close);
        closeButton.setOnClickListener(this);

        TextView titleText = findView(R.id.txt_title);
        titleText.setText(getString(R.string.hg_str_reminder));
        LinearLayout contentLayout = findView(R.id.layout_content);
        View textView=findView(R.id.txt_content_gravity_left_default);
        // The default left-aligned text is hidden so the message appears only in the centered
        // view.
        textView.setVisibility(View.GONE);
        TextView hintText = findView(R.id.txt_content_gravity_center);
        hintText.setVisibility(View.VISIBLE);
        if (orderStatus == 0) {// 未成功

            hintText.setText(ErrorCode.PAY_TICKET_NULL.getMessage(activity));
        } else if (orderStatus == 1) {// 成功
            hintText.setText(getString(R.string.hg_sdk_order_success_whether_get_it));

        }

        // Appended after any views layout_content already holds, so the contact box sits below
        // them.
        contentLayout.addView(createContactView());

        cancelButton = findView(R.id.btn_cancel);
        // Only one button is offered; confirm alone acts.
        cancelButton.setVisibility(View.GONE);
        confirmButton = findView(R.id.btn_confirm);
        confirmButton.setText(getString(R.string.hg_sdk_got_it));
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void updateLayoutParams() {
        super.updateLayoutParams();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getLayoutWidth(),
                (int) (getLayoutHeight() * 1.077));
        layoutParams.gravity = Gravity.CENTER;
        View contentLayout = findView(R.id.layout_root);
        contentLayout.setLayoutParams(layoutParams);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == closeButton || v == confirmButton) {
            // Close and confirm both dismiss every dialog, not only this one.
            DialogManager.dismissAll(activity);
        }
    }

    public final LinearLayout createContactView() {
        LinearLayout contactLayout = new LinearLayout(activity);
        contactLayout.setOrientation(LinearLayout.VERTICAL);
        contactLayout.setBackground(CommonUtils.createRoundDrawable(activity, "#EDEDED", "#F9F9F9", 10));
        LinearLayout.LayoutParams contactLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Margins and paddings in this method are raw pixels; only the divider height goes through
        // dp2px.
        contactLayoutParams.setMargins(10, 60, 10, 10);
        contactLayout.setLayoutParams(contactLayoutParams);

        TextView infoText = new TextView(activity);
        infoText.setText(getString(R.string.hg_sdk_order_fail_contact_cs));
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        infoText.setTextColor(Color.parseColor("#999999"));
        infoText.setPadding(20, 20, 20, 20);
        contactLayout.addView(infoText);

        View line = new View(activity);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(1));
        line.setLayoutParams(lineParams);
        line.setBackgroundColor(Color.parseColor("#EDEDED"));
        contactLayout.addView(line);

        LinearLayout copyLayout = new LinearLayout(activity);
        copyLayout.setOrientation(LinearLayout.HORIZONTAL);
        copyLayout.setPadding(20, 20, 20, 20);
        LinearLayout.LayoutParams copyLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        copyLayoutParams.gravity = Gravity.CENTER;
        copyLayout.setLayoutParams(copyLayoutParams);
        contactLayout.addView(copyLayout);

        TextView contactText = new TextView(activity);
        // The phone number takes priority over the email. With neither, the whole box is hidden
        // but still returned and added, so it takes no space.
        if (!StringUtils.isEmpty(Global.getInstance().getHelpTell())) {
            contactText.setText(Global.getInstance().getHelpTell());
        } else if (!StringUtils.isEmpty(Global.getInstance().getHelpEmail())) {
            contactText.setText(Global.getInstance().getHelpEmail());
        } else {
            contactLayout.setVisibility(View.GONE);
        }
        contactText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        contactText.setTextColor(Color.parseColor("#666666"));
        LinearLayout.LayoutParams contactTextParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1);
        contactText.setLayoutParams(contactTextParams);
        copyLayout.addView(contactText);

        ImageView copyImage = new ImageView(activity);
        copyImage.setBackgroundResource(ResUtils.id(activity, R.drawable.hg_sdk_icon_copy));
        // The text is read when the icon is tapped, not when the view is built.
        copyImage.setOnClickListener((v) -> onCopyClick(contactText, v));
        copyLayout.addView(copyImage);

        return contactLayout;
    }

    private void onCopyClick(TextView contactText, View v) {
       // Trimmed so surrounding whitespace is not copied.
       copyText(contactText.getText().toString().trim());
    }
}
