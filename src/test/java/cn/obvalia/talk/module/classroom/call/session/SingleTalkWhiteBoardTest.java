/*
 * Builds the course call's whiteboard view in a bare activity over a connected call session, with
 * a listener that collects every message the board sends to the peer. The pen test draws one
 * stroke and expects one line message of type 0 with the session's room id, also stored in the
 * session's whiteboard data. Clean sends a type 1 message and empties the lines in both the view
 * and the session. The teacher test gives two course photos and checks the first photo's remark
 * from the server, the page count, and that paging stops at the last page. tearDown removes the
 * listener, ends the call and logs out.
 */
package cn.obvalia.talk.module.classroom.call.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.classroom.call.widget.SingleTalkWhiteBoardControllerView;
import cn.obvalia.talk.module.classroom.model.CallState;
import cn.obvalia.talk.module.course.model.Course;

import com.obvalia.model.Photo;
import com.obvalia.talk.baseui.utils.WhiteBoardService;
import com.obvalia.talk.baseui.utils.whiteboard.WhiteBoardImageView;
import com.obvalia.talk.profile.profile.ServicerProfile;
import com.obvalia.utils.app.AppInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import host.AppRun;
import standin.server.ServerStandIn;

/** The whiteboard of a course call (its host, the connected call's page, is not reached here: no RTC engine connects a call). */
@RunWith(RobolectricTestRunner.class)
public class SingleTalkWhiteBoardTest {
    /**
     * Collects the peer messages in the order the board sends them.
     */
    private final List<String> sent = new ArrayList<>();
    /**
     * Kept in a field so the same instance can be removed in tearDown.
     */
    private final WhiteBoardService.WhiteBoardSender peer = sent::add;

    @After
    public void tearDown() {
        WhiteBoardService.getInstance().removeClassRoomWhiteBoardListener(peer);
        // Ends the session made by board(), so the next test can create its own.
        AppContext.callManager().endCall(AppContext.callManager().getCurrentSession());
        AppContext.account().logout();
        AppInfo.appType = AppInfo.K_CUSTOMER;
    }

    private SingleTalkWhiteBoardControllerView board() throws Exception {
        // AppInfo.isServicer() is read at this point, so the teacher test sets the app type before
        // calling board().
        AppContext.callManager().createSession(new ServicerProfile().parse(new JSONObject().put("id", 2001).put("name", "Mr. Lee")),
                new Course(), null, 3, AppInfo.isServicer(), 10);
        AppContext.callManager().getCurrentSession().setState(CallState.kConnected);
        // Registered before the board loads, so every message the board sends is collected.
        WhiteBoardService.getInstance().addClassRoomWhiteBoardListener(peer);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SingleTalkWhiteBoardControllerView view = new SingleTalkWhiteBoardControllerView(host);
        host.setContentView(view);
        // Called after the view is the activity's content, so it loads inside a window.
        view.loadBoard();
        return view;
    }

    @Test
    public void penDrawsALineForThePeerAndCleanClearsTheBoard() throws Exception {
        SingleTalkWhiteBoardControllerView view = board();
        WhiteBoardImageView board = view.findViewById(R.id.imvWhiteBoard);
        view.findViewById(R.id.imvPaint).performClick();
        assertTrue(board.isCanDrawLines());

        // The board is given an image, a layout size and one draw pass before any touches are
        // sent.
        board.setImageDrawable(new BitmapDrawable(view.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        board.layout(0, 0, 400, 200);
        board.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)));
        // Down, move and up make one stroke. The assertion below expects a single message for the
        // whole stroke.
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 150, 75, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 150, 0));
        assertEquals(1, sent.size());
        JSONObject line = new JSONObject(sent.get(0));
        assertEquals(0, line.getInt("type"));
        assertEquals(AppContext.callManager().getCurrentSession().getRoomId(), line.getLong("sessionid"));
        // The line is also kept in the session's whiteboard data, not only sent to the peer.
        assertEquals(1, AppContext.callManager().getCurrentSession().getWhiteBoardData().getDrawLines().size());

        view.findViewById(R.id.imvClean).performClick();
        assertEquals(1, new JSONObject(sent.get(1)).getInt("type"));
        assertTrue(board.getDrawInfos().isEmpty());
        assertTrue(AppContext.callManager().getCurrentSession().getWhiteBoardData().getDrawLines().isEmpty());

        // The student has no page tools; the pen turns off again.
        view.updateNavigation();
        // The student gets no page tools. Each click on the pen toggles drawing, so the second
        // click turns it off.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.vgWhiteBoardTools).getVisibility());
        view.findViewById(R.id.imvPaint).performClick();
        assertFalse(board.isCanDrawLines());
    }

    @Test
    public void teacherPagesThroughTheCoursePicturesWithTheirRemarks() throws Exception {
        // Set before board() so the session is created with the servicer flag true.
        AppInfo.appType = AppInfo.K_SERVICER;
        AppRun.signIn("13800002001", "teacher2001");
        SingleTalkWhiteBoardControllerView view = board();
        ArrayList<Photo> photos = new ArrayList<>();
        photos.add(new Photo().parse(new JSONObject().put("id", "p1").put("url", "a.png").put("remarkid", 901)));
        photos.add(new Photo().parse(new JSONObject().put("id", "p2").put("url", "b.png").put("remarkid", 902)));
        // Photo p1 is passed as the current one, and each photo has its own remark id.
        view.setPhotos(photos, 77, "p1");
        // Selects index 0, the first photo, before the navigation is updated.
        view.selectPhoto(true, 0);
        view.updateNavigation();
        TextView remark = view.findViewById(R.id.tvRemark);
        AppRun.runUntil(() -> remark.getText().length() > 0);
        assertEquals("Point at the apple and say its colour", remark.getText().toString());
        // The count shows the one-based page number over the number of photos.
        assertEquals("1/2", ((TextView) view.findViewById(R.id.tvCount)).getText().toString());
        // The remark request names picture p1.
        assertEquals("p1", ServerStandIn.running().lastBody("/ugc/curriculum/courseware/remark/view").getString("pictureid"));

        // The next page has an empty remark: the remark is hidden; past the last page a tip shows.
        view.findViewById(R.id.imvNext).performClick();
        // The second photo's remark is empty, so the remark view is hidden rather than showing
        // blank text.
        AppRun.runUntil(() -> remark.getVisibility() == View.INVISIBLE);
        assertEquals(1, view.getCurrentIndex());
        view.findViewById(R.id.imvNext).performClick();
        // Pressing next on the last page shows a tip and leaves the index at 1.
        AppRun.runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("This is the last page", ShadowToast.getTextOfLatestToast());
        assertEquals(1, view.getCurrentIndex());
    }
}
