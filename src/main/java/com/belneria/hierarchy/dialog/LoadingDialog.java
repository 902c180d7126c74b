/*
 * A titleless progress dialog whose single text line the caller can change through setTitle.
 */
package com.belneria.hierarchy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.ralsatec.global.R;
import com.ralsatec.global.utils.ResUtils;

/**
 * Spinner with a line of text ("Loading…" unless setTitle gives another).
 */
public class LoadingDialog extends Dialog {
    private final TextView text;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtils.id(context, R.layout.hg_sdk_dialog_loading));
        text = findViewById(ResUtils.id(context, R.id.hg_loading_text));
        // Touches outside don't dismiss it; the back key still can, as setCancelable is left at
        // its default.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void setTitle(CharSequence title) {
        text.setText(title);
    }
}
