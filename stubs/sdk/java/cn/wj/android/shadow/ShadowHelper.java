package cn.wj.android.shadow;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Stand-in for the shadow library's ShadowHelper (no registry serves it): the builder gives the
 * view a rounded background of its colour, edged with the shadow colour as wide as the shadow.
 */
public class ShadowHelper {

    public static class Builder {
        private final View view;
        private int backgroundColor;
        private int shadowColor;
        private int shadowWidth;
        private int cornerRadius;

        public Builder(View view) {
            this.view = view;
        }

        public Builder setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        /** Offsets move the shadow; this plain edge has none. */
        public Builder setOffsetX(int offset) {
            return this;
        }

        public Builder setOffsetY(int offset) {
            return this;
        }

        public Builder setShadowColor(int color) {
            shadowColor = color;
            return this;
        }

        public Builder setShadowWidth(int width) {
            shadowWidth = width;
            return this;
        }

        public Builder setCornerRadius(int radius) {
            cornerRadius = radius;
            return this;
        }

        public void build() {
            GradientDrawable background = new GradientDrawable();
            background.setColor(backgroundColor);
            background.setCornerRadius(cornerRadius);
            background.setStroke(shadowWidth, shadowColor);
            view.setBackground(background);
        }
    }
}
