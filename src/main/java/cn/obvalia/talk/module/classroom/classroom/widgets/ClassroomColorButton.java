/*
 * A selectable color swatch: it inflates a paint icon over a background image, shows both only
 * while selected and tints the icon with a chosen color. Every constructor ends in inflateLayout,
 * so both image fields are filled before setSelected or setPaintColor can use them.
 */
package cn.obvalia.talk.module.classroom.classroom.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.htjyb.ui.drawable.ColorTintHelper;
import cn.obvalia.talk.R;

public class ClassroomColorButton extends FrameLayout {

    private ImageView paintImage;
    private ImageView paintBackground;

    public ClassroomColorButton(@NonNull Context context) {
        this(context, null);
    }

    public ClassroomColorButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassroomColorButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    /**
     * This constructor does not chain to the others, so it calls inflateLayout itself; without
     * that call the image fields would stay null.
     */
    @RequiresApi
    public ClassroomColorButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_classroom_color_button, this);
        paintImage = (ImageView) findViewById(R.id.img_button_paint);
        paintBackground = (ImageView) findViewById(R.id.img_button_paint_background);
    }

    /**
     * INVISIBLE rather than GONE keeps the images' space in the layout, so the button keeps its
     * size when it is deselected.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            paintImage.setVisibility(VISIBLE);
            paintBackground.setVisibility(VISIBLE);

        } else {
            paintImage.setVisibility(INVISIBLE);
            paintBackground.setVisibility(INVISIBLE);

        }
    }

    public void setPaintColor(int color) {
        Drawable  paintDrawable = getResources().getDrawable(R.drawable.classroom_whiteboard_control_paint);

        // mutate gives this drawable its own state, so tinting it does not also recolor other
        // users of the same resource.
        paintDrawable = paintDrawable.mutate();

        // ORing in 0xff000000 forces full alpha, e.g. 0x00ff0000 becomes opaque 0xffff0000, so a
        // color passed without an alpha byte still shows.
        paintDrawable = ColorTintHelper.tint(paintDrawable, color | 0xff000000);

        paintImage.setImageDrawable(paintDrawable);
    }
}
