/*
 * Starts a third-party login without showing any layout: initData reads the user type from
 * "K_THIRD" and passes it to LoginManager.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;

import com.belneria.hierarchy.login.LoginManager;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;

import java.util.Map;

public class ProtocolsGoogleDialog extends BaseDialog {

    public int thirdType;

    public ProtocolsGoogleDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initData(Map<String, Object> data) {
        try {
            super.initData(data);
            // A missing or non-integer value throws here and is only printed, so no login starts.
            thirdType = (int) data.get("K_THIRD");
            LoginManager.loginWithUserType(activity, thirdType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initViews() {

    }
}
