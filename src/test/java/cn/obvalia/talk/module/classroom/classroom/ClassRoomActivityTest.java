package cn.obvalia.talk.module.classroom.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.ViewGroup;

import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.course.model.CourseLevel;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.talk.baseui.service.ClassRoomService;
import com.obvalia.talk.baseui.utils.WhiteBoardService;
import com.obvalia.talk.baseui.utils.whiteboard.WhiteBoardImageView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import host.AppRun;
import standin.server.ServerStandIn;

/** The classroom, entered through the classroom service: the tiles of teacher and student, and a line drawn on the board goes to the room. */
@RunWith(RobolectricTestRunner.class)
public class ClassRoomActivityTest {
    private final List<String> sent = new ArrayList<>();
    private final WhiteBoardService.WhiteBoardSender room = sent::add;

    @After
    public void tearDown() {
        WhiteBoardService.getInstance().removeClassRoomWhiteBoardListener(room);
        AppContext.account().logout();
        ServerStandIn.running().store().remove("courseLevels");
    }

    @Test
    public void studentSeesTheTilesAndSendsALine() throws Exception {
        AppRun.signIn("13800003001", "student3001");
        ClassRoomService service = (ClassRoomService) ARouter.getInstance().build("/talk/service/classroom").navigation();
        service.enterClassRoom(61, 2001, 501, 0, 5, 81L);
        Intent started = shadowOf(BaseApp.instance()).getNextStartedActivity();
        assertEquals(ClassRoomActivity.class.getName(), started.getComponent().getClassName());
        ClassRoomActivity screen = Robolectric.buildActivity(ClassRoomActivity.class, started).setup().get();
        WhiteBoardService.getInstance().addClassRoomWhiteBoardListener(room);

        // One tile for the teacher, one for the student; the courseware's two pages come from the server.
        ViewGroup tiles = screen.findViewById(R.id.vgUserViews);
        assertEquals(2, tiles.getChildCount());
        assertEquals(2001, ((ClassRoomUserView) tiles.getChildAt(0)).getUser().getId());
        assertEquals(3001, ((ClassRoomUserView) tiles.getChildAt(1)).getUser().getId());
        AppRun.runFor(1000);

        WhiteBoardImageView board = screen.findViewById(R.id.imvWhiteBoard);
        board.setImageDrawable(new BitmapDrawable(screen.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        board.layout(0, 0, 400, 200);
        board.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)));
        sent.clear();
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 150, 75, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 200, 100, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 150, 0));

        assertEquals(1, sent.size());
        JSONObject line = new JSONObject(sent.get(0));
        assertEquals("kAddDrawInfo", line.getString("kind"));
        assertEquals(61, line.getLong("roomid"));
        assertEquals(81, line.getLong("cid"));
        assertTrue(line.getJSONObject("line").length() > 0);
    }

    /** A student's tile's level change, once a level is picked, goes to the server's level selection. */
    @Test
    public void aLevelPickedForAStudentGoesToTheServer() throws Exception {
        AppRun.signIn("13800003001", "student3001");
        ClassRoomService service = (ClassRoomService) ARouter.getInstance().build("/talk/service/classroom").navigation();
        service.enterClassRoom(61, 2001, 501, 0, 5, 81L);
        ClassRoomActivity screen = Robolectric.buildActivity(ClassRoomActivity.class,
                shadowOf(BaseApp.instance()).getNextStartedActivity()).setup().get();
        ViewGroup tiles = screen.findViewById(R.id.vgUserViews);
        tiles.getChildAt(1).findViewById(R.id.imvChangeLevel).performClick();

        screen.onActivityResult(1002, Activity.RESULT_OK, new Intent().putExtra("selected_course_level", new CourseLevel(3, "Level 3")));
        AppRun.runUntil(() -> ServerStandIn.running().store().has("courseLevels"));
        JSONObject set = ServerStandIn.running().store().getJSONArray("courseLevels").getJSONObject(0);
        assertEquals(3001, set.getLong("uid"));
        assertEquals(3, set.getLong("levelid"));
        assertEquals(501, set.getLong("lessonid"));
    }
}
