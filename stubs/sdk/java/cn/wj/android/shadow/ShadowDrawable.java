package cn.wj.android.shadow;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Stand-in for the card shadow library (no registry serves it): the builder sets the view's
 * background to the card's rounded colour; the shadow itself is not drawn.
 */
public class ShadowDrawable {

    public static class Builder {
        private final View view;
        private int bgColor;
        private int shapeRadius;

        public Builder(View view) {
            this.view = view;
        }

        public Builder setBgColor(int color) {
            bgColor = color;
            return this;
        }

        public Builder setOffsetX(int offset) {
            return this;
        }

        public Builder setOffsetY(int offset) {
            return this;
        }

        public Builder setShadowColor(int color) {
            return this;
        }

        public Builder setShadowRadius(int radius) {
            return this;
        }

        public Builder setShapeRadius(int radius) {
            shapeRadius = radius;
            return this;
        }

        public void build() {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(bgColor);
            drawable.setCornerRadius(shapeRadius);
            view.setBackground(drawable);
        }
    }
}
