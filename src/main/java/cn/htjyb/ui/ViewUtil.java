package cn.htjyb.ui;

import android.view.View;

/**
 * Small view helpers.
 */
public final class ViewUtil {
    private ViewUtil() {
    }

    /** Shows (VISIBLE) or hides (GONE) each view that is there. */
    public static void setVisible(boolean visible, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /** The view of an id, or null when the root has none. */
    public static View findView(View root, int id) {
        return root == null ? null : root.findViewById(id);
    }

    /** Takes the view out of its parent, if it has one. */
    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
    }
}
