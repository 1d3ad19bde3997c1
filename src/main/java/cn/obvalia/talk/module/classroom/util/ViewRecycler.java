package cn.obvalia.talk.module.classroom.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Moves views (videos) between holders: a view leaves its parent before it joins another.
 */
public final class ViewRecycler {
    private ViewRecycler() {
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static void recycle(View view) {
        removeFromParent(view);
    }
}
