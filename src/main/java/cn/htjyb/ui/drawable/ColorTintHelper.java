package cn.htjyb.ui.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class ColorTintHelper {

    /**
     * The drawable of a resource id, or null for 0.
     */
    public static Drawable loadDrawable(Context context, int resId) {
        return resId == 0 ? null : ContextCompat.getDrawable(context, resId);
    }
}
