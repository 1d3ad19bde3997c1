/*
 * Tests the teacher's list of dispatched bookings, shown as groups in an ExpandableListView.
 * Accept and reject each ask for confirmation in a dialog and then post to the server. Each test
 * signs in, opens the screen by its ARouter route and waits for the expected group count, since
 * the list loads asynchronously. Requests are checked through the server's last recorded body. The
 * store persists across tests, so tearDown resets every dispatch's status to 0.
 */
package cn.obvalia.talk.module.distribute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.obvalia.app.R;
import cn.obvalia.talk.common.AppContext;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.talk.baseui.base.BaseApp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.AppRun;
import standin.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class AppointmentDistributeActivityTest {

    @After
    public void tearDown() throws Exception {
        AppContext.account().logout();
        // Accepting or rejecting changes statuses in the shared store. Resetting each to 0 gives
        // the next test the full set of dispatches.
        JSONArray all = ServerStandIn.running().store().getJSONArray("dispatches");
        for (int i = 0; i < all.length(); i++) {
            all.getJSONObject(i).put("status", 0);
        }
    }

    /** Opens the screen by its ARouter path, as the teacher home's grid item does. */
    private static AppointmentDistributeActivity open() {
        Postcard postcard = ARouter.getInstance().build("/talk/appointment/activity/distribute");
        LogisticsCenter.completion(postcard);
        Intent intent = new Intent(BaseApp.instance(), postcard.getDestination());
        // asSubclass checks that the route leads to this activity and types the controller to
        // match.
        return Robolectric.buildActivity(postcard.getDestination().asSubclass(AppointmentDistributeActivity.class), intent).setup().get();
    }

    private static View dialogView(AppointmentDistributeActivity screen, int id) {
        // The confirmation dialog's views sit under the window's decor view, not the activity
        // content, so they are looked up from there.
        return ((ViewGroup) screen.getWindow().getDecorView()).findViewById(id);
    }

    @Test
    public void listsTheDispatchedBookingsByTimeAndAcceptsOne() {
        AppRun.signIn("13800002001", "teacher2001");
        AppointmentDistributeActivity screen = open();
        ExpandableListView list = screen.findViewById(R.id.expandableListView);
        // The adapter is set only after the load returns, so the wait checks for null before it
        // reads the group count.
        AppRun.runUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
        assertTrue(list.isGroupExpanded(0));
        assertEquals(View.GONE, screen.findViewById(R.id.tvEmptyPrompt).getVisibility());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        // Child 1 of group 0 is the booking with dispatch id 502.
        View child = list.getExpandableListAdapter().getChildView(0, 1, false, null, list);
        assertEquals("Sam", ((TextView) child.findViewById(R.id.tvStudent)).getText().toString());

        // Accept only opens the dialog. Nothing is sent until its confirm view is tapped.
        child.findViewById(R.id.tvAccept).performClick();
        dialogView(screen, R.id.tvConfirm).performClick();
        AppRun.runUntil(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1);
        assertEquals(502, ServerStandIn.running().lastBody("/kidapi/dispatch/auto/appointment/accept").optLong("dispid"));
    }

    @Test
    public void rejectsAGroupWithTheCooldownInDaysAndCancelSendsNothing() {
        AppRun.signIn("13800002001", "teacher2001");
        AppointmentDistributeActivity screen = open();
        ExpandableListView list = screen.findViewById(R.id.expandableListView);
        AppRun.runUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
        // Group 1 holds dispatch 503 alone.
        View group = list.getExpandableListAdapter().getGroupView(1, true, null, list);

        group.findViewById(R.id.tvReject).performClick();
        assertEquals("No dispatches for 2 days", ((TextView) dialogView(screen, R.id.cbCooldown)).getText().toString());
        dialogView(screen, R.id.tvCancel).performClick();
        // Cancel closes the dialog without sending, so its cancel view is gone.
        assertFalse(dialogView(screen, R.id.tvCancel) != null);

        group.findViewById(R.id.tvReject).performClick();
        // Ticking the cooldown box adds the cooldown fields to the reject request.
        dialogView(screen, R.id.cbCooldown).performClick();
        dialogView(screen, R.id.tvConfirm).performClick();
        AppRun.runUntil(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        JSONObject sent = ServerStandIn.running().lastBody("/kidapi/dispatch/auto/appointment/reject");
        assertEquals("[503]", sent.optJSONArray("dispids").toString());
        assertTrue(sent.optBoolean("cooldown"));
        // The two days of cooldown are sent in seconds: 2 × 86400 = 172800.
        assertEquals(172800, sent.optInt("cooldowntime"));
    }

    @Test
    public void rejectingTheLastRequestShowsTheEmptyText() throws Exception {
        // Status 1 on the third stored dispatch keeps it off the list, which leaves one group.
        ServerStandIn.running().store().getJSONArray("dispatches").getJSONObject(2).put("status", 1);
        AppRun.signIn("13800002001", "teacher2001");
        AppointmentDistributeActivity screen = open();
        ExpandableListView list = screen.findViewById(R.id.expandableListView);
        AppRun.runUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1);

        list.getExpandableListAdapter().getGroupView(0, true, null, list).findViewById(R.id.tvReject).performClick();
        dialogView(screen, R.id.tvConfirm).performClick();
        AppRun.runUntil(() -> screen.findViewById(R.id.tvEmptyPrompt).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        // Rejecting a group sends all of its dispatch ids in one request.
        assertEquals("[501,502]", ServerStandIn.running().lastBody("/kidapi/dispatch/auto/appointment/reject").optJSONArray("dispids").toString());
    }

    @Test
    public void aFailedLoadTellsWhy() {
        // A student account is refused by the server, and the reason shows as a toast.
        AppRun.signIn("13800003001", "student3001");
        open();
        AppRun.runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("not a teacher", ShadowToast.getTextOfLatestToast());
    }
}
