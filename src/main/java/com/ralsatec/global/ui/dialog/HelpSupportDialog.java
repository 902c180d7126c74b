package com.ralsatec.global.ui.dialog;

import android.app.Activity;

import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.utils.ResUtils;

/**
 * The help contacts of the init config (e-mail, phone), shown when no help-desk bot is there.
 */
public class HelpSupportDialog extends TipsDialog {

    public HelpSupportDialog(Activity activity) {
        super(activity);
    }

    @Override
    public String getTitleText() {
        return getString(R.string.hg_str_help);
    }

    @Override
    public String getContentText() {
        Global global = Global.getInstance();
        return activity.getString(ResUtils.id(activity, R.string.hg_str_help_content),
                global.getHelpEmail() == null ? "" : global.getHelpEmail(),
                global.getHelpTell() == null ? "" : global.getHelpTell());
    }
}
