/*
 * LinearLayout clipped to rounded corners by a delegate created right after the superclass
 * constructor runs, when the view's resources are already available.
 */
package com.ralsatec.global.widget.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout with rounded corners.
 */
public class RoundLinearLayout extends LinearLayout {
    private final RoundViewDelegate delegate = new RoundViewDelegate(this);

    public RoundLinearLayout(Context context) {
        super(context);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
