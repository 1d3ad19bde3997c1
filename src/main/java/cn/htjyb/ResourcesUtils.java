/*
 * Stateless lookups of a drawable or a dimension by resource id.
 */
package cn.htjyb;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Reads the app's resources.
 */
public class ResourcesUtils {

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /** A dimension in pixels. */
    public static float dimension(Context context, int resId) {
        // Pixels come back as a float, scaled to the display's density.
        return context.getResources().getDimension(resId);
    }
}
