package cn.obvalia.talk.module.classroom.classroom;

import android.app.Activity;

import cn.htjyb.ui.widget.XCActionSheet;
import cn.obvalia.talk.module.classroom.sdk.ClassroomSdk;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;

/**
 * The settings screen's classroom parts: the hidden test dialog, which opens the classroom test
 * launcher, and the classroom engine's start again when the settings show (it reports a room
 * that a run left without leaving it).
 */
public class ClassroomHelper {
    private static final String K_CLASSROOM_TEST = "Classroom test";

    public void showTestDialog(Activity activity) {
        ArrayList<String> items = new ArrayList<>();
        items.add(K_CLASSROOM_TEST);
        XCActionSheet.show(activity, items, item -> ARouter.getInstance().build("/online_class/classroom/test").navigation(activity));
    }

    public static void refresh(Activity activity) {
        ClassroomSdk.init(activity);
    }
}
