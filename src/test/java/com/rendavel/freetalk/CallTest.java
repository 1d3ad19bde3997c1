package com.rendavel.freetalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.classroom.call.CallNewActivity;
import cn.obvalia.talk.module.classroom.model.CallState;

import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.profile.profile.ServicerProfile;
import com.obvalia.utils.EventMessage;
import com.xcjk.baselogic.constants.CallEventType;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import host.AppRun;
import standin.server.ServerStandIn;

/** The one-to-one call with a teacher, started through the call providers as a route starts them. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    private Activity from;

    @Before
    public void setUp() throws Exception {
        AppRun.signIn("13800003001", "student3001");
        // Both permissions are granted up front so no permission prompt stands between the route
        // and the call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The call manager is shared across tests, so a session left open would make the next test
        // start busy.
        AppContext.callManager().endCall(AppContext.callManager().getCurrentSession());
    }

    private static ServicerProfile teacher() throws Exception {
        return new ServicerProfile().parse(new JSONObject().put("id", 2001).put("name", "Mr. Lee").put("price", 0.3));
    }

    private static JSONObject teacherStatus() throws Exception {
        return ServerStandIn.running().store().getJSONArray("callTeachers").getJSONObject(0);
    }

    /** Confirms the first call's microphone notice; the call screen is started then. */
    private CallNewActivity confirmNoticeAndOpen() {
        AppRun.runUntil(() -> from.findViewById(R.id.btnAlertConfirm) != null);
        from.findViewById(R.id.btnAlertConfirm).performClick();
        // Robolectric only records activities that are started, so the call screen is built from
        // the captured intent.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(CallNewActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(CallNewActivity.class, started).setup().get();
    }

    private boolean busy() {
        // The isBusy action succeeds only while a call is going on, which turns the route result
        // into a busy flag.
        return RouterConstants.openRoute(from, "/freetalk/service/call/free", new Param().put("action", "isBusy")).isSuccess();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void topicCallWaitsForTheTeacherUntilGivenUp() throws Exception {
        Param param = new Param().put("topicId", 31L).put("topicTitleEn", "My favourite animal")
                .put("topicTitleCn", "我喜欢的动物").put("servicerProfile", teacher());
        assertTrue(RouterConstants.openRoute(from, "/freetalk/service/call/free", param).isSuccess());
        CallNewActivity screen = confirmNoticeAndOpen();
        // A topic call first checks the teacher's status and then requests a call with calltype 6.
        assertEquals(2001, ServerStandIn.running().lastBody("/status/getuserstatus").getLong("user_id"));
        assertEquals(6, ServerStandIn.running().lastBody("/freetalk/call/request").getInt("calltype"));
        assertTrue("the call's events are heard", EventBus.getDefault().isRegistered(CallEventHandler.getInstance()));

        // The prompt is filled in only after the call screen has loaded, so waiting on it avoids
        // reading half-set views.
        AppRun.runUntil(() -> !text(screen, R.id.tvPrompt).isEmpty());
        assertEquals(CallState.kWaitingCallAnswer, AppContext.callManager().getCurrentSession().getState());
        assertEquals("My favourite animal", screen.getMNavBar().getLeftText());
        assertEquals("Mr. Lee", text(screen, R.id.tvNickname));
        assertEquals(screen.getString(R.string.call_activity_waiting_answer), text(screen, R.id.tvCallStatus));
        assertEquals("Speak slowly and smile: the teacher will answer soon.", text(screen, R.id.tvPrompt));
        assertTrue("busy while a call goes on", busy());

        // The wallet: the balance less the time at the teacher's price, and the minutes it still buys.
        screen.findViewById(com.obvalia.talk.baseui.R.id.tvNavBarRight).performClick();
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.vgCallBalance).getVisibility());
        assertEquals("￥0.45", text(screen, R.id.tvBalance));
        // ￥0.45 at ¥0.30 a minute buys 1.5 minutes, which is shown as 1 whole minute.
        assertEquals(screen.getString(R.string.call_activity_available_time_format, 1), text(screen, R.id.tvAvailableTime));

        // Hanging up within ten seconds asks to wait a little; giving up ends the call.
        screen.findViewById(R.id.tvHangUpCenterHorizontal).performClick();
        assertNotNull(screen.findViewById(R.id.btnAlertCancel));
        // Cancelling the alert gives up the call: the session is cleared, the screen finishes and
        // the busy check fails again.
        screen.findViewById(R.id.btnAlertCancel).performClick();
        assertNull(AppContext.callManager().getCurrentSession());
        assertTrue(screen.isFinishing());
        assertFalse(busy());
    }

    @Test
    public void courseCallPicksABoughtCourseFromTheSheetConnectsAndEnds() throws Exception {
        assertTrue(RouterConstants.openRoute(from, "/freetalk/service/call/course", new Param().put("profile", teacher())).isSuccess());
        AppRun.runUntil(() -> from.findViewById(R.id.editSheet) != null);
        // The course route first asks the server for the teacher's unfinished bought courses, then
        // shows them in a sheet.
        assertEquals(2001, ServerStandIn.running().lastBody("/trade/course/unfinished/list").getLong("teaid"));
        // The bought course first, then the free talk at the teacher's price.
        TextView course = findText(from, "Everyday English");
        assertNotNull(findText(from, "Free talk (¥0.30 a minute)"));
        course.performClick();

        CallNewActivity screen = confirmNoticeAndOpen();
        // A course call carries calltype 3, where the topic call above used 6.
        assertEquals(3, AppContext.callManager().getCurrentSession().getCallType());
        AppRun.runUntil(() -> !text(screen, R.id.tvLastTime).isEmpty());
        // The chosen course's detail is fetched by its id, and its progress shows as learned out
        // of total lessons.
        assertEquals(52, ServerStandIn.running().lastBody("/ugc/course/detail/get").getLong("kid"));
        assertEquals("Everyday English", screen.getMNavBar().getLeftText());
        assertEquals("6 learned/10 in all", text(screen, R.id.tvLastTime));

        // The teacher answers: the connected call shows and holds the call's service; hanging up ends both.
        AppRun.runUntil(() -> screen.findViewById(R.id.tvCallHangUp) != null);
        assertEquals(CallState.kConnected, AppContext.callManager().getCurrentSession().getState());
        assertEquals("Mr. Lee", text(screen, R.id.tvCallPeer));
        org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // CallEventHandler serves as the service connection that is bound for a connected call and
        // unbound at hang-up.
        assertTrue(app.getBoundServiceConnections().contains(CallEventHandler.getInstance()));
        screen.findViewById(R.id.tvCallHangUp).performClick();
        assertNull(AppContext.callManager().getCurrentSession());
        assertTrue(screen.isFinishing());
        assertTrue(app.getUnboundServiceConnections().contains(CallEventHandler.getInstance()));
    }

    @Test
    public void anOfflineTeacherOrAShortBalanceStartsNoCall() throws Exception {
        // Status 0 makes the teacher offline. The route must only show a toast and start no
        // screen, and the finally block restores status 1.
        teacherStatus().put("status", 0);
        try {
            RouterConstants.openRoute(from, "/freetalk/service/call/course", new Param().put("profile", teacher()));
            AppRun.runUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals(from.getString(R.string.tips_call_offline), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(from).getNextStartedActivity());
        } finally {
            teacherStatus().put("status", 1);
        }

        // A price of 100 is more than the balance covers, so the call is refused with an alert,
        // and no screen or session is created.
        teacherStatus().put("price", 100);
        try {
            RouterConstants.openRoute(from, "/freetalk/service/call/free", new Param().put("servicerProfile", teacher()));
            AppRun.runUntil(() -> from.findViewById(R.id.tvAlertMessage) != null);
            assertEquals(from.getString(R.string.call_prompt_rejected), text(from, R.id.tvAlertMessage));
            assertNull(shadowOf(from).getNextStartedActivity());
            assertNull(AppContext.callManager().getCurrentSession());
        } finally {
            teacherStatus().put("price", 30);
        }
    }

    @Test
    public void aSessionUpdateWithoutACallUnbindsTheCallServiceOnlyWhenBound() throws Exception {
        // As on a device, unbinding a service that is not bound throws; a session update before any call unbinds nothing.
        CallEventHandler handler = CallEventHandler.getInstance();
        EventMessage noSession = new EventMessage(CallEventType.kSessionUpdate, null);
        org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // With this flag set, every unbind throws. The handler must therefore not unbind anything
        // when a session update arrives with no call.
        app.setUnbindServiceShouldThrowIllegalArgument(true);
        try {
            handler.onEventMainThread(noSession);
        } finally {
            app.setUnbindServiceShouldThrowIllegalArgument(false);
        }

        // A connected call binds the service; its end unbinds it once, and a later update no more.
        AppContext.callManager().createSession(teacher(), null, null, 6, false, 0);
        AppRun.runUntil(() -> CallState.kConnected == AppContext.callManager().getCurrentSession().getState());
        assertTrue(app.getBoundServiceConnections().contains(handler));
        AppContext.callManager().endCall(AppContext.callManager().getCurrentSession());
        EventBus.getDefault().post(noSession);
        // Ending the call unbinds the handler once, and the later update with no session must not
        // unbind it again.
        assertEquals(1, Collections.frequency(app.getUnboundServiceConnections(), handler));
    }

    private static TextView findText(Activity activity, String text) {
        // This is a breadth-first walk over the activity's views that returns the first TextView
        // whose text matches exactly, or null when none does.
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
        views.add(activity.getWindow().getDecorView());
        while (!views.isEmpty()) {
            android.view.View view = views.poll();
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                return (TextView) view;
            }
            if (view instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                    views.add(((android.view.ViewGroup) view).getChildAt(i));
                }
            }
        }
        return null;
    }
}
