/*
 * Maps a code string to a short toast whose text is a string resource looked up by name.
 */
package com.quaratia.fair.sdk.otherlogin.common.api.manager;

import android.content.Context;

import com.quaratia.fair.sdk.otherlogin.common.common.ResourcesUtils;
import com.quaratia.fair.sdk.otherlogin.common.common.ToastUtils;

public class ErrorCodeManager {

    public static void showError(Context context, String code) {
        // A switch on a String throws NullPointerException when code is null, and any code other
        // than these two shows no toast.
        switch (code) {
            case "12500":
                ToastUtils.showShortToast(context, ResourcesUtils.getString(context, "dt_google_error"));
                break;
            case "net::ERR_CONNECTION_REFUSED":
                ToastUtils.showShortToast(context, ResourcesUtils.getString(context, "dt_internet_error"));
                break;
        }
    }
}
