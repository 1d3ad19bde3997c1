package cn.htjyb.ui.widget;

import android.app.Activity;

import java.util.ArrayList;

/**
 * A sheet of text choices at the bottom of the activity: a tap on one closes it and reports the
 * chosen text.
 */
public class XCActionSheet extends XCEditSheet {

    public interface OnActionItemClickListener {
        void onActionItemClick(String item);
    }

    private XCActionSheet(Activity activity) {
        super(activity, null);
        setId(cn.htjyb.ui.R.id.actionSheet);
    }

    public static XCActionSheet show(Activity activity, ArrayList<String> items, OnActionItemClickListener listener) {
        XCActionSheet sheet = new XCActionSheet(activity);
        for (String item : items) {
            sheet.addChoice(item, () -> listener.onActionItemClick(item));
        }
        sheet.showOn(activity);
        return sheet;
    }

    public static boolean isShowing(Activity activity) {
        return activity.getWindow().getDecorView().findViewById(cn.htjyb.ui.R.id.actionSheet) != null;
    }

    /**
     * Under an immersive status bar the sheet lays out behind it as the screen does.
     */
    public void setSupportImmersion(boolean immersion) {
        setFitsSystemWindows(!immersion);
    }
}
