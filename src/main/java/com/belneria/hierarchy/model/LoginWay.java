package com.belneria.hierarchy.model;

/**
 * One login way on the login chooser: its channel value, icon and label, and the icon, long
 * label and shadow colour of the rectangle layout.
 */
public class LoginWay {
    private final int channelValue;
    private final int iconRes;
    private final String label;
    private final int rectangleIconRes;
    private final String longLabel;
    private final int shadowColor;

    public LoginWay(int channelValue, int iconRes, String label, int rectangleIconRes, String longLabel, int shadowColor, int textColor) {
        this.channelValue = channelValue;
        this.iconRes = iconRes;
        this.label = label;
        this.rectangleIconRes = rectangleIconRes;
        this.longLabel = longLabel;
        this.shadowColor = shadowColor;
    }

    public int getChannelValue() {
        return channelValue;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getLabel() {
        return label;
    }

    public int getRectangleIconRes() {
        return rectangleIconRes;
    }

    public String getLongLabel() {
        return longLabel;
    }

    public int getShadowColor() {
        return shadowColor;
    }
}
