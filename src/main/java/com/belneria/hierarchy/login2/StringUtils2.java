package com.belneria.hierarchy.login2;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Text helpers of the account SDK's screens.
 */
public class StringUtils2 {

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
}
