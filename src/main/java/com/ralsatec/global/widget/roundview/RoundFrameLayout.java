/*
 * FrameLayout that gets rounded clipping from a delegate built once the superclass constructor has
 * run; getDelegate lets callers change the corner radius afterwards.
 */
package com.ralsatec.global.widget.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout with rounded corners.
 */
public class RoundFrameLayout extends FrameLayout {
    private final RoundViewDelegate delegate = new RoundViewDelegate(this);

    public RoundFrameLayout(Context context) {
        super(context);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }
}
