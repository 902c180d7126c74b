package com.ralsatec.global.widget.roundview;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Clips a view to a rounded rectangle (8 dp corners unless set).
 */
public class RoundViewDelegate {
    private final View view;
    private int cornerRadius;

    public RoundViewDelegate(View view) {
        this.view = view;
        cornerRadius = (int) (8 * view.getResources().getDisplayMetrics().density);
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), cornerRadius);
            }
        });
        view.setClipToOutline(true);
    }

    /** Corner radius in px; 0 gives square corners. */
    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        view.invalidateOutline();
    }
}
