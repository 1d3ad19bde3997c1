package cn.htjyb.autoclick;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;

/**
 * The click tracking: each tracked click is an analytics event "auto_click" labelled with the
 * screen and the view's id name (and the row, for list items).
 */
public class AutoClickHelper {

    public static void trackClick(View view) {
        MobclickAgent.onEvent(view.getContext(), "auto_click", label(view));
    }

    public static void trackItemClick(AdapterView<?> parent, View view, int position) {
        MobclickAgent.onEvent(parent.getContext(), "auto_click", label(parent) + "[" + position + "]");
    }

    private static String label(View view) {
        String id = "no-id";
        if (view.getId() != View.NO_ID) {
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = String.valueOf(view.getId());
            }
        }
        Context context = view.getContext();
        while (context instanceof ContextWrapper && !(context instanceof android.app.Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context.getClass().getSimpleName() + "/" + id;
    }
}
