package cn.htjyb.ui;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * The screen that a dialog overlay goes on (a child screen's parent) and its content view.
 */
public class RootViewHelper {

    public static Activity getHostActivity(Activity activity) {
        Activity host = activity;
        while (host.getParent() != null) {
            host = host.getParent();
        }
        return host;
    }

    /** The screen's content view, or null before it has one. */
    public static ViewGroup getRootView(Activity activity) {
        return activity == null ? null : (ViewGroup) activity.findViewById(android.R.id.content);
    }
}
