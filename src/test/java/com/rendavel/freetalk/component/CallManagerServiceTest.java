/*
 * Gets the call manager service from ARouter and takes one call session through it. The session is
 * made through AppContext.callManager(), not through the service, so the service must read the
 * shared current session. The test asserts on l(), Q() and T() before a session exists, right
 * after it is made, after 200 ms, and after O(). In between, F() on a plain activity must lead,
 * through the confirm button, to CallNewActivity being started.
 */
package com.rendavel.freetalk.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.classroom.call.CallNewActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.talk.baseservice.service.CallManagerService;
import com.obvalia.talk.profile.profile.ServicerProfile;
import com.obvalia.utils.EventMessage;
import com.xcjk.baselogic.constants.CallEventType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppRun;

/** The current call's provider, reached through ARouter by its path and by its type. */
@RunWith(RobolectricTestRunner.class)
public class CallManagerServiceTest {

    @Test
    public void answersForTheCurrentCallAndHangsItUp() throws Exception {
        CallManagerService manager = ARouter.getInstance().navigation(CallManagerService.class);
        // The lookup by path and the lookup by type must resolve to the same implementation class.
        assertSame(manager.getClass(), ARouter.getInstance().build("/freetalk/service/call/manager").navigation().getClass());
        assertNull(manager.l());

        AppContext.callManager().createSession(new ServicerProfile().parse(new JSONObject().put("id", 2001)
                .put("name", "Mr. Lee")), null, null, 1, false, 5);
        Object session = manager.l();
        assertSame(AppContext.callManager().getCurrentSession(), session);
        assertTrue("just sent", manager.Q(session));
        // The same check is repeated after 200 ms of app time, so it must hold beyond the moment
        // the session was created.
        AppRun.runFor(200);
        assertTrue("waiting for the answer", manager.Q(session));
        // An object that is not a session gives false rather than throwing.
        assertFalse(manager.Q("not a session"));
        // The same session with two event types gives opposite answers, so the result depends on
        // the event type and not only on the session.
        assertTrue(manager.T(new EventMessage(CallEventType.kSessionUpdate, session)));
        assertFalse(manager.T(new EventMessage(CallEventType.kSessionCloseFinish, session)));

        // Both permissions are granted first, so no system permission request stands between the
        // confirm click and the started screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        manager.F(from);
        from.findViewById(R.id.btnAlertConfirm).performClick();
        assertEquals(CallNewActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());

        manager.O();
        assertNull(manager.l());
        assertFalse("a closed call no longer calls", manager.Q(session));
        // A second O() with no session left must not throw.
        manager.O();
    }
}
