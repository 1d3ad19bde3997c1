package com.obvalia.talk.baseui.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The badge mark on a tab: a small picture.
 */
public class RedPointNumberView extends ImageView {

    public RedPointNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawable(Drawable drawable) {
        setImageDrawable(drawable);
    }
}
