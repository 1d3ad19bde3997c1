/*
 * A FrameLayout that, once a positive corner size in dp is set, clips its children's drawing to a
 * rounded rectangle over the whole view; zero or a negative size draws them unclipped.
 */
package cn.htjyb.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obvalia.utils.DisplayUtils;

/**
 * A frame whose children are clipped to rounded corners (the size in dp; 0: square).
 */
public class CornerFrameLayout extends FrameLayout {
    private final Path path = new Path();
    private int cornerSize;

    public CornerFrameLayout(Context context) {
        super(context);
    }

    public CornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerSize(int size) {
        cornerSize = size;
        // Redraws so the new corner size takes effect.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (cornerSize > 0) {
            float radius = DisplayUtils.dpToPx(cornerSize, getContext());
            // The path is rebuilt on every draw, so the clip follows the view's current width and
            // height.
            path.reset();
            path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
            // save and restore keep the clip from reaching whatever the parent draws after this
            // view.
            canvas.save();
            canvas.clipPath(path);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }
}
