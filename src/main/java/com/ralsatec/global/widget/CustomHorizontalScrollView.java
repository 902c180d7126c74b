package com.ralsatec.global.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports each scroll with how far it can scroll, for a scroll bar.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    public interface OnScrollListener {
        /** maxScrollWidth: content width minus the view's width. */
        void onScroll(int scrollX, int maxScrollWidth);
    }

    private OnScrollListener listener;

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null && getChildCount() > 0) {
            listener.onScroll(l, getChildAt(0).getWidth() - getWidth());
        }
    }
}
