package com.ralsatec.global.ui.dialog;

import android.app.Activity;

/**
 * HgActivity type 12: Xsolla's web pay page. Its exit, ultra and order-number links close it.
 */
public class XsollaIndexDialog extends BaseWebDialog {

    public XsollaIndexDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void handleExitUrl(String url) {
        close();
    }

    @Override
    public void handleUltraUrl(String url) {
        close();
    }

    @Override
    public void handleOrderNumUrl(String url) {
        close();
    }
}
