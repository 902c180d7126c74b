/*
 * Shows a title-less "welcome" strip at the top of the screen after a login, with no dimming
 * behind it. The name comes from the stored login result, falling back to the suid when the
 * username is empty. show schedules a dismiss after 2000 ms on the main thread. Every dismiss
 * finishes the host activity.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.belneria.hierarchy.model.LoginResult2;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.utils.ResUtils;

/**
 * "Welcome, <name>" strip at the top of the screen after a login. It closes after 2 s and ends
 * the host activity with it, whose end hands the login result on.
 */
public class LoginSucceedTip extends Dialog {
    /**
     * Bound to the main looper, so the delayed dismiss runs on the UI thread whichever thread
     * calls show.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LoginSucceedTip(final Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtils.id(activity, R.layout.hg_sdk_login_succeed_tip));
        LoginResult2 result = Global.getInstance().getLoginResult();
        // With no login result the name is empty; with an empty username the suid is used, e.g.
        // username "" and suid "12345" gives "12345".
        String name = result == null ? "" : TextUtils.isEmpty(result.getUsername()) ? result.getSuid() : result.getUsername();
        TextView text = findViewById(ResUtils.id(activity, R.id.txt_welcome));
        text.setText(activity.getString(ResUtils.id(activity, R.string.hg_str_welcome), name));
        getWindow().setGravity(Gravity.TOP);
        // Clearing FLAG_DIM_BEHIND leaves the game visible and undimmed under the strip.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismiss finishes the host activity, whether it comes from the timer or from
                // the user.
                activity.finish();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The dismiss runs 2000 ms after the strip appears.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 2000);
    }
}
