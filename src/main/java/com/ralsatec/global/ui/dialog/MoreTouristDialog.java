package com.ralsatec.global.ui.dialog;

import android.app.Activity;

/**
 * The server refused a new guest account on this device ("more_tourist": its message).
 */
public class MoreTouristDialog extends TipsDialog {

    public MoreTouristDialog(Activity activity) {
        super(activity);
    }

    @Override
    public String getContentText() {
        return getDataParam("more_tourist", "");
    }
}
