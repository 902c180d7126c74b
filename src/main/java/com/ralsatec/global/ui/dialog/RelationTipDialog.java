/*
 * Confirms a finished account binding and then leaves the dialog flow in one of three ways: a
 * three-second auto-close posted in initViews, a tap on the close image, or a jump to
 * EmailBindDialog when showAfter sees an email relation type. Each way first refreshes Global's
 * cached login user. For the first two, the "type" parameter picks between returning to payment
 * for "pay_layout" and dismissing all dialogs. The close tap and the email jump both cancel the
 * pending auto-close through the shared handler.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belneria.hierarchy.config.ExtraKeys;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;

import java.util.Map;

public class RelationTipDialog extends BaseDialog {

    public ImageView closeImage;
    /**
     * Bound to the thread that builds the dialog; its only queued work is the auto-close task,
     * which is why clearing all callbacks is enough to stop it.
     */
    public Handler handler = new Handler();
    public String dialogType;
    public String sourceType;
    public RelationTipDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_relate_tip;
    }

    @Override
    public void initData(Map<String, Object> data) {
        super.initData(data);
        dialogType = getDataParam("type","");
        sourceType = getDataParam(ExtraKeys.KEY_RELATION_TYPE,"");

    }

    @Override
    public void initViews() {
        closeImage = findView(R.id.img_close);
        closeImage.setOnClickListener(this);
        // Closes the tip automatically after three seconds
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLoginCache();
                // Exact match only; any other value, including the empty default from initData,
                // dismisses every dialog.
                if(dialogType.equals("pay_layout")){
                    DialogManager.backToPay(mActivity);
                }else{
                    DialogManager.dismissAll(mActivity);
                }
            }
        },3000);


    }

    @Override
    public void updateLayoutParams() {
        super.updateLayoutParams();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getLayoutWidth(),getLayoutHeight());
        layoutParams.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(layoutParams);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view == closeImage){
            // Drops the pending auto-close, so it cannot act again after the tip has closed.
            handler.removeCallbacksAndMessages(null);
            refreshLoginCache();
            if(dialogType.equals("pay_layout")){
                DialogManager.backToPay(mActivity);
            }else{
                DialogManager.dismissAll(mActivity);
            }
        }
    }

    @Override
    public void showAfter() {
        super.showAfter();
        // True only for RELATION_FORCE_BIND_EMAIL. RELATION_BIND_EMAIL also opens email binding, but passes
        // false.
        boolean email = ExtraKeys.RELATION_FORCE_BIND_EMAIL.equals(sourceType);
        if(email || ExtraKeys.RELATION_BIND_EMAIL.equals(sourceType)){
            refreshLoginCache();
            // Without this, the three-second task would still call backToPay or dismissAll after
            // the email binding dialog has opened.
            handler.removeCallbacksAndMessages(null);
            DialogManager.showDialog(getActivity(),
                    EmailBindDialog.class,
                    DialogManager.newParams()
                            .put("key_overlay", true)
                            .put(ExtraKeys.KEY_FROM_EMAIL_BIND, email));
        }
    }

    /**
     * Shared by all exits so each one updates the login user cache before leaving.
     */
    public final void refreshLoginCache(){
        Global.getInstance().updateLoginUserCache();
    }
}
