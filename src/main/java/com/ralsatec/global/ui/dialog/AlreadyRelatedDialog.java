package com.ralsatec.global.ui.dialog;

import android.app.Activity;

import com.ralsatec.global.R;

/**
 * HgActivity types 1 and 11: the account is already bound; confirming closes it.
 */
public class AlreadyRelatedDialog extends TipsDialog {

    public AlreadyRelatedDialog(Activity activity) {
        super(activity);
    }

    @Override
    public String getTitleText() {
        return getString(R.string.hg_str_reminder);
    }

    @Override
    public String getContentText() {
        return getString(R.string.hg_str_already_related);
    }
}
