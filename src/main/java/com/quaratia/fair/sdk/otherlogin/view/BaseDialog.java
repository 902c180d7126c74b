/*
 * Base for this package's login dialogs: applies a named style and window animation, drops the
 * title bar, turns off cancelling and keeps the context as mContext, which must be an Activity or
 * the cast throws.
 */
package com.quaratia.fair.sdk.otherlogin.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.quaratia.fair.sdk.otherlogin.common.common.ResourcesUtils;

public class BaseDialog extends Dialog {
    public Activity mContext;

    public BaseDialog(Context context) {
        super(context, ResourcesUtils.getStyle(context, "dt_login_dialog_style"));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        mContext = (Activity) context;
        getWindow().setWindowAnimations(ResourcesUtils.getStyle(context, "dt_Dialog_Anim_Style"));

    }
}
