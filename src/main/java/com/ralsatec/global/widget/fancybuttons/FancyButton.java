/*
 * Keeps one GradientDrawable as the button's background and recolours it whenever a colour setter
 * runs or the view's drawable state changes. Pressing or disabling the button therefore swaps fill
 * and border on the same drawable, with no new drawables. Each setter only stores its colour and
 * calls refresh, which reads isEnabled and isPressed at that moment.
 */
package com.ralsatec.global.widget.fancybuttons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Text button drawn as a rounded box: background and border colours for the normal, pressed
 * (focus background) and disabled states.
 */
public class FancyButton extends TextView {
    private GradientDrawable shape;
    private int backgroundColor = Color.parseColor("#FF2F80ED");
    private int focusBackgroundColor = Color.parseColor("#FF1C5FB8");
    private int borderColor = Color.TRANSPARENT;
    private int disableBackgroundColor = Color.LTGRAY;
    private int disableBorderColor = Color.LTGRAY;

    public FancyButton(Context context) {
        this(context, null);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        shape = new GradientDrawable();
        // Corner radius is 8 dp in pixels; at density 2.0 that is 16 px.
        shape.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        setBackground(shape);
        setGravity(Gravity.CENTER);
        setClickable(true);
        refresh();
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        refresh();
    }

    public void setFocusBackgroundColor(int color) {
        focusBackgroundColor = color;
        refresh();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        refresh();
    }

    public void setDisableBackgroundColor(int color) {
        disableBackgroundColor = color;
        refresh();
    }

    public void setDisableBorderColor(int color) {
        disableBorderColor = color;
        refresh();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        refresh();
    }

    private void refresh() {
        if (shape == null) {
            return; // called by the super constructor, before the shape exists
        }
        // Disabled wins over pressed, so a disabled button that is pressed still gets the disabled
        // fill.
        shape.setColor(!isEnabled() ? disableBackgroundColor : isPressed() ? focusBackgroundColor : backgroundColor);
        // Border width is one dp cut down to whole pixels, so at density 1.5 it is 1 px; the
        // border colour ignores the pressed state.
        shape.setStroke((int) getResources().getDisplayMetrics().density, isEnabled() ? borderColor : disableBorderColor);
    }
}
