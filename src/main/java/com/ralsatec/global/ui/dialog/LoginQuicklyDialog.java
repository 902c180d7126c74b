/*
 * A dialog with no layout and no views starts a tourist-type login as soon as it is shown.
 * showAfter first shows a progress indicator with this dialog as its cancel listener, logs a
 * quick-login analytics event, and then passes the tourist channel's type value to the login
 * manager.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.belneria.hierarchy.login.LoginManager;
import com.belneria.hierarchy.analytics.Analytics;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;

public class LoginQuicklyDialog extends BaseDialog implements DialogInterface.OnCancelListener {
    /**
     * @param activity 上下文对象
     */
    public LoginQuicklyDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        // Returns 0 because the dialog has no layout of its own, and initViews stays empty to
        // match.
        return 0;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void showAfter() {
        super.showAfter();
        showProgress(null, true, this);
        Analytics.logEvent(activity, "g_l_quickly", "v_end");
        LoginManager.loginWithUserType(getActivity(), ThirdChannel.TOURIST.getValueInt());
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
