package com.belneria.hierarchy.login2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.utils.ResUtils;

/**
 * Text helpers of the account SDK's screens.
 */
public class StringUtils {

    /** Called when a link set by setLinkText is tapped. */
    public interface OnLinkClickListener {
        void onClick(View view, URLSpan span);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Shows title as a link to url; a tap goes to the listener instead of a browser. */
    public static void setLinkText(Context context, TextView textView, String title, String url, final OnLinkClickListener listener) {
        SpannableString text = new SpannableString(title == null ? "" : title);
        text.setSpan(new URLSpan(url) {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onClick(widget, this);
                }
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** Shows the user agreement of the init config as a link that opens it in the browser. */
    public static void setUserAgreement(final Activity activity, TextView textView) {
        String url = Global.getInstance().getUserAgrUrl();
        if (isEmpty(url)) {
            textView.setVisibility(View.GONE);
            return;
        }
        setLinkText(activity, textView, activity.getString(ResUtils.id(activity, R.string.hg_str_user_agreement)), url,
                new OnLinkClickListener() {
                    @Override
                    public void onClick(View view, URLSpan span) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(span.getURL())));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
