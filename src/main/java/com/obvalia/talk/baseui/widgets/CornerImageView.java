/*
 * Before the image draws, clips the drawing to a rounded rectangle the size of the view, using the
 * per-corner radii from setCornerRadius. All radii start at zero, so the corners stay square until
 * they are set.
 */
package com.obvalia.talk.baseui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view whose corners are cut round, each with its own radius.
 */
public class CornerImageView extends ImageView {
    private final float[] radii = new float[8];
    private final Path clip = new Path();

    public CornerImageView(Context context) {
        this(context, null);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Radii in pixels, clockwise from the top left. */
    public void setCornerRadius(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        int[] corners = {topLeft, topRight, bottomRight, bottomLeft};
        for (int i = 0; i < 4; i++) {
            // addRoundRect takes eight values, an x and a y radius for each corner, so each radius
            // is written twice: topRight = 10 fills radii[2] and radii[3].
            radii[2 * i] = corners[i];
            radii[2 * i + 1] = corners[i];
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw, so it follows changes in the view's size.
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radii, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
