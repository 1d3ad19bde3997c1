/*
 * Reaches ClassRoomProgressDialogService through ARouter and shows dialogs from JSON options over
 * a bare Activity, keeping in closed each Param the close callback gets. Views are looked up in
 * the window's decor view, so a null lookup means the dialog is gone.
 */
package cn.obvalia.talk.module.classroom.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.obvalia.talk.R;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.service.ClassRoomProgressDialogService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import host.AppRun;

/** The classroom progress dialog, reached through ARouter by its type and by its path. */
@RunWith(RobolectricTestRunner.class)
public class ClassRoomProgressDialogServiceTest {
    private Activity activity;
    private final List<Param> closed = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Matches the Kotlin function type that showDialog takes, so it returns Unit.INSTANCE and is
     * passed as this::onClose.
     */
    private kotlin.Unit onClose(Param param) {
        closed.add(param);
        return kotlin.Unit.INSTANCE;
    }

    private View find(int id) {
        return activity.getWindow().getDecorView().findViewById(id);
    }

    @Test
    public void buttonsCloseItAndTellWhichOne() throws Exception {
        ClassRoomProgressDialogService byType = ARouter.getInstance().navigation(ClassRoomProgressDialogService.class);
        // Lookup by type and by the path "/class/progress/dialog" gives the same class.
        assertSame(byType.getClass(), ARouter.getInstance().build("/class/progress/dialog").navigation().getClass());
        // btns gives two buttons: "Later" at index 0 and "Go on" at index 1.
        byType.showDialog(activity, new JSONObject().put("title", "Well done").put("countDownTime", 0)
                .put("btns", new JSONArray().put("Later").put("Go on")), this::onClose);
        assertEquals("Well done", ((TextView) find(R.id.tvTitle)).getText().toString());
        // Without content the content view is GONE, and without close the close icon is GONE.
        assertEquals(View.GONE, find(R.id.tvContent).getVisibility());
        assertEquals(View.GONE, find(R.id.imgClose).getVisibility());
        find(R.id.container).performClick();
        // A tap on the container does not close the dialog, so the callback gets nothing.
        assertEquals("no tap outside unless asked", 0, closed.size());
        find(R.id.btnRight).performClick();
        assertNull(find(R.id.tvTitle));
        assertEquals("button", closed.get(0).getString("type"));
        // The right button is "Go on", index 1 of btns; the callback reports type "button" and
        // that index.
        assertEquals(1, closed.get(0).getInt("index"));
    }

    @Test
    public void countDownClosesItAndANewOneReplacesTheOld() throws Exception {
        ClassRoomProgressDialogService service = ARouter.getInstance().navigation(ClassRoomProgressDialogService.class);
        service.showDialog(activity, new JSONObject().put("title", "first").put("close", true), this::onClose);
        // The second dialog replaces the first, which had close set.
        service.showDialog(activity, new JSONObject().put("title", "second").put("countDownTime", 2), this::onClose);
        assertEquals("second", ((TextView) find(R.id.tvTitle)).getText().toString());
        AppRun.runFor(1500);
        // With countDownTime 2 the dialog is still shown after 1.5 s.
        assertEquals("second", ((TextView) find(R.id.tvTitle)).getText().toString());
        AppRun.runFor(1000);
        // After 2.5 s in all the countdown has closed it.
        assertNull(find(R.id.tvTitle));
        // Neither the replacement nor the countdown closing called the callback.
        assertEquals(0, closed.size());
    }
}
