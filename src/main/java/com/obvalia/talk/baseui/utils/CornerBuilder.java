/*
 * Collects a style, a corner radius and a shadow, then applies them all in build, which reads the
 * values at the time of the call.
 */
package com.obvalia.talk.baseui.utils;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Gives a view a rounded background of a {@link CornerStyle} and a shadow (its elevation).
 */
public class CornerBuilder {
    private final View view;
    /**
     * Without setStyle, the fill is white.
     */
    private CornerStyle.Corner style = CornerStyle.Corner.defaultStyle();
    private float cornerRadius;
    private float shadowRadius;

    public CornerBuilder(View view) {
        this.view = view;
    }

    public CornerBuilder setStyle(CornerStyle.Corner style) {
        this.style = style;
        return this;
    }

    public CornerBuilder setCornerRadius(float radius) {
        cornerRadius = radius;
        return this;
    }

    public CornerBuilder setShadowRadius(float radius) {
        shadowRadius = radius;
        return this;
    }

    /**
     * Each call replaces the view's background. A radius of 0, the default, gives square corners,
     * and a shadow radius of 0 gives no elevation.
     */
    public void build() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(style.color);
        background.setCornerRadius(cornerRadius);
        view.setBackground(background);
        view.setElevation(shadowRadius);
    }
}
