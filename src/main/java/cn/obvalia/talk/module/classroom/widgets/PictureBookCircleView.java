/*
 * Draws a filled circle centred in the view, with a radius of half the smaller measured side.
 * Callers recolour it through setBackgroundColor, which changes the paint colour and redraws
 * without touching the view's real background.
 */
package cn.obvalia.talk.module.classroom.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import cn.obvalia.talk.R;

public class PictureBookCircleView extends View {
    private Paint paint = new Paint();

    {
        // The instance initializer runs after the superclass constructor and before each
        // constructor body. getResources therefore already works here, and every constructor
        // starts with this colour, the one setOnlineDotState uses for the online state.
        paint.setColor(getResources().getColor(R.color.c_6CEB61));
    }

    public PictureBookCircleView(Context context) {
        super(context);
    }

    public PictureBookCircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PictureBookCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PictureBookCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centerX = getMeasuredWidth() >> 1;
        int centerY = getMeasuredHeight() >> 1;
        // The shifts halve and truncate. A 101x60 view gives a centre of (50,30) and a radius of
        // 30, so the circle touches the top and bottom edges and leaves the side margins empty.
        int radius = Math.min(centerX, centerY);
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only the circle's fill changes. invalidate schedules onDraw so the new colour shows.
        paint.setColor(color);
        invalidate();
    }
}
