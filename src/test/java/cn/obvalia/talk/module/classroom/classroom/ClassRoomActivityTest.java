/*
 * Drives ClassRoomActivity under Robolectric through the classroom service, which is reached by
 * its ARouter path after AppRun signs in a kid, student or teacher account and AppInfo.appType is
 * set. Each test takes the intent the service started on the application, builds the activity from
 * it, and moves time with AppRun.runFor or runUntil so replies and room events arrive. Room
 * effects are read back through a ClassRoomController, through the sent list that collects
 * whiteboard messages, and through ServerStandIn's store and request counts. tearDown puts back
 * the listener, sign-in, courseLevels entry and app type, since these outlive a single test.
 */
package cn.obvalia.talk.module.classroom.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.classroom.classroom.controller.ClassRoomController;
import cn.obvalia.talk.module.classroom.manager.ClassRoomManager;
import cn.obvalia.talk.module.course.detail.single.official.OfficialCourseLevelSelectActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.talk.baseui.service.ClassRoomService;
import com.obvalia.talk.baseui.utils.WhiteBoardService;
import com.obvalia.talk.baseui.utils.whiteboard.WhiteBoardImageView;
import com.obvalia.utils.app.AppInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.AppRun;
import standin.server.ServerStandIn;

/**
 * The classroom, entered through the classroom service: the tiles of teacher and student, and a line drawn on the board goes to the room;
 * the kid in room 62 gets the teacher's star, chats, opens the teacher's card and asks for help; the board shows the courseware's page;
 * the teacher sets a student's level.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassRoomActivityTest {
    /**
     * Collects every message the whiteboard service hands to room; it is cleared just before the
     * stroke so that only the stroke's messages are counted.
     */
    private final List<String> sent = new ArrayList<>();
    /**
     * One fixed instance, because removing the listener in tearDown needs the same reference that
     * was registered on the WhiteBoardService singleton.
     */
    private final WhiteBoardService.WhiteBoardSender room = sent::add;

    @After
    public void tearDown() {
        // Only studentSeesTheTilesAndSendsALine registers room, but it is removed after every test
        // so no later test still feeds sent.
        WhiteBoardService.getInstance().removeClassRoomWhiteBoardListener(room);
        AppContext.account().logout();
        // Without this, a courseLevels entry left by theTeacherSetsTheStudentsLevel would let its
        // runUntil pass at once and getJSONObject(0) would read the old selection.
        ServerStandIn.running().store().remove("courseLevels");
        // Tests switch to K_JUNIOR or K_SERVICER; this resets the type so a test that sets none
        // runs as K_CUSTOMER.
        AppInfo.appType = AppInfo.K_CUSTOMER;
    }

    /** The kid enters lesson 502 in room 62 with Mr. Lee (courseware 81). */
    private static ClassRoomActivity enterAsKid() {
        // The app type is set before signing in and entering, so both steps already run with it.
        AppInfo.appType = AppInfo.K_JUNIOR;
        AppRun.signIn("13800001001", "kid1001");
        ((ClassRoomService) ARouter.getInstance().build("/talk/service/classroom").navigation()).enterClassRoom(62, 2001, 502, 0, 5, 81L);
        // enterClassRoom only starts the activity through the application context; building from
        // that recorded intent gives the screen exactly the extras the service put in it.
        ClassRoomActivity screen = Robolectric.buildActivity(ClassRoomActivity.class, shadowOf(BaseApp.instance()).getNextStartedActivity()).setup().get();
        // Gives the room's start-up work 500 ms before callers read tiles or the board.
        AppRun.runFor(500);
        return screen;
    }

    /**
     * Tile 0 is the teacher's and tile 1 the student's, as studentSeesTheTilesAndSendsALine checks
     * with ids 2001 and 3001.
     */
    private static ClassRoomUserView tile(ClassRoomActivity screen, int index) {
        return (ClassRoomUserView) ((ViewGroup) screen.findViewById(R.id.vgUserViews)).getChildAt(index);
    }

    /** The kid's tile counts the teacher's star; it has no level button (that is the teacher's). */
    @Test
    public void theKidGetsTheTeachersStar() {
        ClassRoomActivity screen = enterAsKid();
        // A second controller for room 62 and teacher 2001, the same ids the kid entered with,
        // acts as the teacher and sends one star.
        new ClassRoomController(62, 2001, 1).sendStar();
        AppRun.runFor(1000);
        // One star sent, so the kid's tile (index 1) reads "1".
        assertEquals("1", ((TextView) tile(screen, 1).findViewById(R.id.tvStarCount)).getText().toString());
        // For the kid the level button stays GONE; in theTeacherSetsTheStudentsLevel the same
        // button is VISIBLE.
        assertEquals(View.GONE, tile(screen, 1).findViewById(R.id.imvChangeLevel).getVisibility());
    }

    @Test
    public void theChatShowsTheRoomsMessagesAndSendsOne() {
        ClassRoomController teacher = new ClassRoomController(62, 2001, 1);
        // The teacher is in the room before the kid enters, so the kid's screen is open when the
        // message is sent.
        teacher.enterRoom();
        ClassRoomActivity screen = enterAsKid();
        teacher.sendChatMessage("Mr. Lee", "Open your book");
        AppRun.runFor(100);
        // The red point marks an unread message while the chat screen is closed.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivRedPoint).getVisibility());

        screen.findViewById(R.id.vgChat).performClick();
        // Clicking vgChat starts ClassRoomChatActivity from the classroom screen, so its intent is
        // taken from that screen's shadow, not from the application.
        ClassRoomChatActivity chat = Robolectric.buildActivity(ClassRoomChatActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView messages = chat.findViewById(R.id.lvMessages);
        // Rows read "name: text"; the teacher's message is row 0.
        assertEquals("Mr. Lee: Open your book", messages.getAdapter().getItem(0));
        ((EditText) chat.findViewById(R.id.etMessage)).setText("Which page?");
        chat.findViewById(R.id.tvSend).performClick();
        // The sent line is row 1 right away, before any time passes, under the kid's name Mia.
        assertEquals("Mia: Which page?", messages.getAdapter().getItem(1));
        AppRun.runFor(100);
        // After 100 ms the teacher's controller holds the kid's line after its own message at
        // index 0.
        assertEquals("Mia: Which page?", teacher.getChatMessages().get(1));
    }

    @Test
    public void aTapOnTheTeachersTileOpensHisCard() {
        ClassRoomActivity screen = enterAsKid();
        tile(screen, 0).performClick();
        // The card comes after asynchronous work, so the test waits until its view is in the
        // screen.
        AppRun.runUntil(() -> screen.findViewById(R.id.view_together_info_dlg) != null);
        View card = screen.findViewById(R.id.view_together_info_dlg);
        assertEquals("Mr. Lee", ((TextView) card.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("Teacher", ((TextView) card.findViewById(R.id.tvAccountType)).getText().toString());
    }

    @Test
    public void anEmptyQuestionGetsItsTipAndAQuestionIsSent() {
        ClassRoomActivity screen = enterAsKid();
        screen.findViewById(R.id.tvHelp).performClick();
        // The help dialog's view is found in the window by its viewAskForHelp id.
        View dialog = screen.getWindow().getDecorView().findViewById(R.id.viewAskForHelp);
        // Confirming with an empty question gives only the tip; 100 ms lets the toast be posted.
        dialog.findViewById(R.id.bnConfirm).performClick();
        AppRun.runFor(100);
        assertEquals("Write your question first", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.etQuestion)).setText("I hear nothing");
        dialog.findViewById(R.id.bnConfirm).performClick();
        AppRun.runFor(100);
        assertEquals("Your question was sent", ShadowToast.getTextOfLatestToast());
    }

    /** The board's picture of the courseware's first page (its width) once it has come. */
    private static int boardPictureWidth(ClassRoomActivity screen) {
        WhiteBoardImageView board = screen.findViewById(R.id.imvWhiteBoard);
        // Polls until the board's drawable becomes a BitmapDrawable, which marks the page picture
        // as loaded.
        AppRun.runUntil(() -> board.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) board.getDrawable()).getBitmap().getWidth();
    }

    /** The board shows the courseware's first page; the kid leaves and enters again, and it shows it again, read back from the picture cache. */
    @Test
    public void theBoardShowsTheCoursewaresFirstPageEachTimeTheLessonIsEntered() {
        ClassRoomActivity first = enterAsKid();
        // 320 is the width of page 1 of courseware 81.
        assertEquals(320, boardPictureWidth(first));
        // The request count for page 1 of courseware 81 is kept to compare after the second entry.
        int downloads = ServerStandIn.running().pageRequests("/pictures/p/81-1.png");
        assertTrue(downloads > 0);
        // The first screen is finished before the kid enters the lesson again.
        first.finish();

        assertEquals(320, boardPictureWidth(enterAsKid()));
        // An unchanged count shows that the second showing made no new download and came from the
        // cache.
        assertEquals(downloads, ServerStandIn.running().pageRequests("/pictures/p/81-1.png"));
    }

    @Test
    public void studentSeesTheTilesAndSendsALine() throws Exception {
        AppRun.signIn("13800003001", "student3001");
        ClassRoomService service = (ClassRoomService) ARouter.getInstance().build("/talk/service/classroom").navigation();
        // Room 61, teacher 2001, lesson 501, courseware 81.
        service.enterClassRoom(61, 2001, 501, 0, 5, 81L);
        Intent started = shadowOf(BaseApp.instance()).getNextStartedActivity();
        // The service must have started ClassRoomActivity and no other screen.
        assertEquals(ClassRoomActivity.class.getName(), started.getComponent().getClassName());
        ClassRoomActivity screen = Robolectric.buildActivity(ClassRoomActivity.class, started).setup().get();
        // The listener is added after setup, so only messages sent from here on reach sent.
        WhiteBoardService.getInstance().addClassRoomWhiteBoardListener(room);

        // One tile for the teacher, one for the student; the courseware's two pages come from the server.
        ViewGroup tiles = screen.findViewById(R.id.vgUserViews);
        // Exactly two tiles, teacher first and then the student.
        assertEquals(2, tiles.getChildCount());
        assertEquals(2001, ((ClassRoomUserView) tiles.getChildAt(0)).getUser().getId());
        assertEquals(3001, ((ClassRoomUserView) tiles.getChildAt(1)).getUser().getId());
        // 1000 ms for the courseware's pages to come from the server.
        AppRun.runFor(1000);

        WhiteBoardImageView board = screen.findViewById(R.id.imvWhiteBoard);
        // A 200 by 100 picture replaces the page, so its size is known; the view is laid out at
        // 400 by 200, twice as large each way.
        board.setImageDrawable(new BitmapDrawable(screen.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        board.layout(0, 0, 400, 200);
        // The board is drawn once onto an off-screen canvas before any touch reaches it.
        board.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)));
        sent.clear();
        // One stroke: down at (100, 50), two moves, up at (300, 150).
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 150, 75, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 200, 100, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 150, 0));

        // The whole stroke gives one message, not one for each move.
        assertEquals(1, sent.size());
        JSONObject line = new JSONObject(sent.get(0));
        assertEquals("kAddDrawInfo", line.getString("kind"));
        // roomid 61 and cid 81 are the room and courseware given to enterClassRoom.
        assertEquals(61, line.getLong("roomid"));
        assertEquals(81, line.getLong("cid"));
        assertTrue(line.getJSONObject("line").length() > 0);
    }

    /**
     * The teacher in lesson 501 (course 62, at level 2) with student 3001: the student's tile has the level button, which opens the
     * course's levels with level 2 marked; the level picked goes to the server's level selection for the lesson and the student.
     */
    @Test
    public void theTeacherSetsTheStudentsLevel() throws Exception {
        // The teacher's side runs as K_SERVICER; in this test the level button is shown.
        AppInfo.appType = AppInfo.K_SERVICER;
        AppRun.signIn("13800002001", "teacher2001");
        ((ClassRoomService) ARouter.getInstance().build("/talk/service/classroom").navigation()).enterClassRoom(61, 2001, 501, 0, 5,
                new JSONObject().put("coursewareid", 81).put("courseid", 62).put("level", 2).put("users", new JSONArray().put(3001)));
        ClassRoomActivity screen = Robolectric.buildActivity(ClassRoomActivity.class,
                shadowOf(BaseApp.instance()).getNextStartedActivity()).setup().get();
        // Waits until ClassRoomManager holds level 3, that is, until the course's levels have
        // come.
        AppRun.runUntil(() -> ClassRoomManager.getInstance().getLevel(3) != null);
        // Tile 1 is student 3001, the one listed in users.
        View button = tile(screen, 1).findViewById(R.id.imvChangeLevel);
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        // The level dialog's text_level row starts the level chooser for a result.
        screen.findViewById(R.id.view_select_course_level_dlg).findViewById(R.id.text_level).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        // The chooser is built from the intent the screen started for a result.
        OfficialCourseLevelSelectActivity levels = Robolectric.buildActivity(OfficialCourseLevelSelectActivity.class, chooser.intent).setup().get();
        ListView rows = levels.findViewById(R.id.lvLevels);
        // Waits until the list shows its four rows.
        AppRun.runUntil(() -> rows.getChildCount() == 4);
        assertEquals("Level 2", ((CheckedTextView) rows.getChildAt(2)).getText().toString());
        // Row 2 reads "Level 2" and is checked, because the lesson was entered with level 2.
        assertTrue(((CheckedTextView) rows.getChildAt(2)).isChecked());
        // Picking row 3 leads to levelid 3 at the server.
        rows.getChildAt(3).performClick();
        // Robolectric does not return the chooser's result by itself, so its code and intent are
        // handed to the screen by hand.
        shadowOf(screen).receiveResult(chooser.intent, shadowOf(levels).getResultCode(), shadowOf(levels).getResultIntent());

        // Waits until the server has stored the selection.
        AppRun.runUntil(() -> ServerStandIn.running().store().has("courseLevels"));
        JSONObject set = ServerStandIn.running().store().getJSONArray("courseLevels").getJSONObject(0);
        assertEquals(3001, set.getLong("uid"));
        assertEquals(3, set.getLong("levelid"));
        // The stored entry joins student 3001, the picked level 3 and lesson 501.
        assertEquals(501, set.getLong("lessonid"));
    }

    /**
     * The teacher leaves a course-video lesson after more than 1500 s in the room: back asks for the report; a cancel stays in the
     * room, a confirmed report goes to the room and the teacher leaves. The room stand-in's clock is the app's (instrumented), so
     * the time in the room passes with the main looper.
     */
    @Test
    @Config(instrumentedPackages = "cn.obvalia.talk.module.classroom.classroom.controller")
    public void theTeacherLeavingALongLessonReportsItOrStays() throws Exception {
        AppInfo.appType = AppInfo.K_SERVICER;
        AppRun.signIn("13800002001", "teacher2001");
        ((ClassRoomService) ARouter.getInstance().build("/talk/service/classroom").navigation()).enterClassRoom(61, 2001, 501, 0, 5,
                new JSONObject().put("coursewareid", 81).put("coursevideo", true).put("users", new JSONArray().put(3001)));
        ClassRoomActivity screen = Robolectric.buildActivity(ClassRoomActivity.class,
                shadowOf(BaseApp.instance()).getNextStartedActivity()).setup().get();
        // 500 ms lets the entry finish before the room's controller is fetched.
        AppRun.runFor(500);
        // The controller of the room just entered is kept to read its outbox after the report.
        ClassRoomController controller = ClassRoomController.inRoom();
        // Moves the main looper 1501 s, just past the 1500 s the lesson must last for back to ask
        // for the report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1501));

        // Back does not leave at once; it opens the report dialog, which uses the viewAskForHelp
        // layout.
        screen.onBackPressed();
        View dialog = screen.getWindow().getDecorView().findViewById(R.id.viewAskForHelp);
        assertEquals(screen.getString(R.string.report_issue_title), ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        dialog.findViewById(R.id.bnCancel).performClick();
        // Cancel closes the dialog and keeps the screen open.
        assertFalse("a cancel stays in the room", screen.isFinishing());

        // A second back opens the report dialog again.
        screen.onBackPressed();
        dialog = screen.getWindow().getDecorView().findViewById(R.id.viewAskForHelp);
        ((EditText) dialog.findViewById(R.id.etQuestion)).setText("The sound broke off twice");
        dialog.findViewById(R.id.bnConfirm).performClick();
        // The report in the outbox starts with lesson 501 and carries the typed text.
        assertTrue(controller.getOutbox().contains("report:501,null,The sound broke off twice,null,null"));
        // A confirmed report finishes the screen.
        assertTrue(screen.isFinishing());
    }
}
