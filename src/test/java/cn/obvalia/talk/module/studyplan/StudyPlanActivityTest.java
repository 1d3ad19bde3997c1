/*
 * Opens StudyPlanActivity the way ARouter would: it builds a postcard for the route, resolves it
 * and copies its extras into an explicit intent. The screen's fixed bookings are then checked for
 * three cases: parent 1002, who has bookings; student 3001, who has none until one is added to the
 * ServerStandIn store; and no signed-in account at all. tearDown logs out after each test, so each
 * test signs in itself.
 */
package cn.obvalia.talk.module.studyplan;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obvalia.app.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.studyplan.ui.StudyPlanActivity;
import cn.obvalia.talk.module.studyplan.ui.StudyPlanEditActivity;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import host.AppRun;
import host.LostRoutes;
import standin.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class StudyPlanActivityTest {

    @After
    public void tearDown() {
        AppContext.account().logout();
    }

    /** Opens the screen by its ARouter path, as ARouter builds its intent. */
    private static ActivityController<StudyPlanActivity> open() {
        // The source value 7 travels in the extras and must be passed on to the editor.
        Postcard postcard = ARouter.getInstance().build("/talk/parent/studyplan").withInt("source", 7);
        // completion fills in the postcard's destination class from ARouter's route table;
        // getDestination depends on it.
        LogisticsCenter.completion(postcard);
        Intent intent = new Intent(BaseApp.instance(), postcard.getDestination()).putExtras(postcard.getExtras());
        return Robolectric.buildActivity(StudyPlanActivity.class, intent).setup();
    }

    @Test
    public void listsTheKidsFixedBookingsOneCardATeacherAndEditsThePlansTeacher() {
        AppRun.signIn("13800001002", "parent1002");
        StudyPlanActivity screen = open().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The cards load asynchronously; Mr. Lee's two weekly lessons are grouped into one card
        // with two lesson lines.
        AppRun.runUntil(() -> list.getChildCount() > 0);
        assertEquals(1, list.getChildCount());
        View card = list.getChildAt(0);
        assertEquals("Mr. Lee", ((TextView) card.findViewById(R.id.tvTeacherName)).getText().toString());
        LinearLayout lessons = card.findViewById(R.id.llLessons);
        assertEquals("Every Monday 19:00", ((TextView) lessons.getChildAt(0)).getText().toString());
        assertEquals("Every Thursday 19:00", ((TextView) lessons.getChildAt(1)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.vEmpty).getVisibility());

        // The edit button starts StudyPlanEditActivity for the same teacher and forwards the
        // source extra.
        screen.findViewById(R.id.tvEdit).performClick();
        Intent edit = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals("cn.obvalia.talk.module.studyplan.ui.StudyPlanEditActivity", edit.getComponent().getClassName());
        assertEquals(7, edit.getIntExtra("source", 0));
        StudyPlanEditActivity editor = Robolectric.buildActivity(StudyPlanEditActivity.class, edit).setup().get();
        assertEquals("Mr. Lee", ((TextView) editor.findViewById(R.id.tvTeacherName)).getText().toString());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.clRootView).getVisibility());
    }

    @Test
    public void showsTheEmptyCardWithoutBookingsAndReloadsOnResume() throws Exception {
        AppRun.signIn("13800003001", "student3001");
        ActivityController<StudyPlanActivity> controller = open();
        StudyPlanActivity screen = controller.get();
        View empty = screen.findViewById(R.id.vEmpty);
        // With no bookings, the empty card is shown and the list is hidden.
        AppRun.runUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.recyclerView).getVisibility());

        JSONArray plans = ServerStandIn.running().store().getJSONArray("studyPlans");
        // A booking is added straight into the store; pause and then resume makes the screen load
        // again, and the empty card must disappear.
        plans.put(new JSONObject().put("stu", 3001).put("teaid", 2001).put("stamp", 1797274800L));
        try {
            controller.pause().resume();
            AppRun.runUntil(() -> empty.getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, screen.findViewById(R.id.recyclerView).getVisibility());
        } finally {
            // Removes the last entry, which is the one added above, so other tests see the store
            // as it was seeded.
            plans.remove(plans.length() - 1);
        }
    }

    @Test
    public void aFailedLoadTellsWhyAndShowsNoList() {
        // No account is signed in, so the load fails; its message is shown as a toast and no cards
        // are added.
        StudyPlanActivity screen = open().get();
        AppRun.runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("not signed in", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildCount());
    }
}
