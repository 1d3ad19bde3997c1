package cn.htjyb.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Finds the activity behind a context.
 */
public class ActivityUtils {

    /** The activity that the context is or wraps; null when there is none. */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The activity that shows the screen: an embedded activity's parent, else itself. */
    public static Activity resolveActivity(Activity activity) {
        return activity != null && activity.getParent() != null ? activity.getParent() : activity;
    }

    /** The root of the activity's content view; null before its content is set. */
    public static android.view.View getRootView(Activity activity) {
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        return content == null || content.getChildCount() == 0 ? null : content.getChildAt(0);
    }
}
