package cn.htjyb.ui.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

public class ColorTintHelper {

    /**
     * The drawable of a resource id, or null for 0.
     */
    public static Drawable loadDrawable(Context context, int resId) {
        return resId == 0 ? null : ContextCompat.getDrawable(context, resId);
    }

    /**
     * The drawable tinted with the colour (ARGB), for platforms without drawable tint.
     */
    public static Drawable tint(Drawable drawable, int color) {
        Drawable wrapped = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    /** The picture of a file, scaled down so that its longer side is at most maxSize; null if unreadable. */
    public static android.graphics.Bitmap decodeFile(String path, int maxSize) {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return android.graphics.BitmapFactory.decodeFile(path, options);
    }

    /** A plain drawable of the colour resource. */
    public static Drawable createDrawable(Context context, int colorRes) {
        return new android.graphics.drawable.ColorDrawable(ContextCompat.getColor(context, colorRes));
    }
}
