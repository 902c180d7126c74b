package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.belneria.hierarchy.config.ExtraKeys;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.manger.DialogManager;

/**
 * Tells that the account just logged in is being deleted, then goes on to the next step:
 * LoginFlow names it with KEY_NEXT_STEP/KEY_AFTER_NEXT_STEP (bind e-mail, finish the login),
 * CommonUtils with KEY_RELATION_TYPE/KEY_RELATION_NEXT (save the account, bind e-mail).
 * Confirm keeps the account (its deletion is called off for the game); close leaves it to its
 * deletion and ends the login without it.
 */
public class AccountCancellatingTipDialog extends TipsDialog {

    public AccountCancellatingTipDialog(Activity activity) {
        super(activity);
    }

    @Override
    public String getContentText() {
        return getString(R.string.hg_str_account_cancelling);
    }

    @Override
    public void onClick(View v) {
        if (v == closeLayout) {
            Global.getInstance().setLoginResult(null);
            Global.getInstance().setIsLoginClose();
            Global.getInstance().noticeAccountDeleteResult(OnResultListener.V_STATE_SUCCESS);
            DialogManager.finishAll(activity);
            return;
        }
        super.onClick(v);
    }

    @Override
    public void onConfirm() {
        Global.getInstance().noticeAccountDeleteResult(OnResultListener.V_STATE_CANCEL);
        String next = getDataParam(ExtraKeys.KEY_NEXT_STEP, getDataParam(ExtraKeys.KEY_RELATION_TYPE, ""));
        String afterNext = getDataParam(ExtraKeys.KEY_AFTER_NEXT_STEP, getDataParam(ExtraKeys.KEY_RELATION_NEXT, ""));
        if (ExtraKeys.STEP_BIND_EMAIL.equals(next) || ExtraKeys.RELATION_FORCE_BIND_EMAIL.equals(next)) {
            DialogManager.show(activity, EmailBindDialog.class, createParams().put("key_overlay", true)
                    .put(ExtraKeys.KEY_FORCE_BIND, true).put(ExtraKeys.KEY_NEXT_STEP, afterNext), true);
        } else if (ExtraKeys.RELATION_SAVE_ACCOUNT.equals(next)) {
            DialogManager.show(activity, SaveAccountDialog.class, createParams().put("key_overlay", true)
                    .put(ExtraKeys.KEY_RELATION_TYPE, afterNext), true);
        } else {
            DialogManager.finishAll(activity); // the login pages close too: their host hands the login on
            if (ExtraKeys.STEP_FINISH_LOGIN.equals(next)) {
                Global.getInstance().noticeLoginResult();
            }
        }
    }
}
