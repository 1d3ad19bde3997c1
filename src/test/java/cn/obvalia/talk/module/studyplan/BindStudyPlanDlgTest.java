/*
 * Shows the bind-study-plan dialog as parent 1002, offering one teacher slot, and drives it: a
 * free time is picked, confirmed and agreed to, then the test reads which stamps the ServerStandIn
 * store now holds as that student's plans. setUp saves the default time zone and sets it to UTC,
 * keeps the store as JSON text, switches the app type to parent and signs in. tearDown undoes each
 * step, putting back only studyPlans from the saved text, since that is the array these tests
 * change.
 */
package cn.obvalia.talk.module.studyplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.studyplan.ui.BindStudyPlanDlg;

import com.obvalia.utils.app.AppInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import host.AppRun;
import standin.server.ServerStandIn;

/** The study-plan guide, shown by its show: a time picked from the teacher's free times, then the times locked. */
@RunWith(RobolectricTestRunner.class)
public class BindStudyPlanDlgTest {
    /**
     * Default time zone before the test; TimeZone.setDefault affects the whole JVM, so it must be
     * restored.
     */
    private TimeZone zone;
    /**
     * The store kept as text, so later changes to the live JSON objects cannot alter it.
     */
    private String seed;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        // UTC makes the times shown for each stamp independent of the machine running the tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        seed = ServerStandIn.running().store().toString();
        AppInfo.appType = AppInfo.typeOf("parent");
        AppRun.signIn("13800001002", "parent1002");
    }

    @After
    public void tearDown() throws Exception {
        AppContext.account().logout();
        ServerStandIn.running().store().put("studyPlans", new JSONObject(seed).get("studyPlans"));
        // Puts the app type back to the customer type that other tests expect.
        AppInfo.appType = AppInfo.K_CUSTOMER;
        TimeZone.setDefault(zone);
    }

    @Test
    public void pickedTimeAndRecommendedOneAreLocked() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject slot = new JSONObject().put("teaid", 2001).put("stamp", 1797278400L).put("avatar", "")
                .put("teachername", "Mr. Lee").put("title", "Speaking");
        // The slot's stamp is the recommended time; the dialog lists two time choices for that
        // teacher.
        BindStudyPlanDlg.Companion.show(activity, new JSONObject().put("bindsource", 3).put("items", new JSONArray().put(slot)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView times = dialog.findViewById(R.id.recyclerViewTime);
        AppRun.runUntil(() -> times.getChildCount() == 2);

        // Picking the second time is what makes the confirm button appear.
        times.getChildAt(1).performClick();
        AppRun.runUntil(() -> dialog.findViewById(R.id.tvConfirm) != null);
        dialog.findViewById(R.id.tvConfirm).performClick();
        dialog.findViewById(R.id.clAgreeStudyPlan).performClick();
        AppRun.runUntil(() -> !dialog.isShowing());

        assertFalse(dialog.isShowing());
        List<Long> locked = new ArrayList<>();
        JSONArray plans = ServerStandIn.running().store().getJSONArray("studyPlans");
        for (int i = 0; i < plans.length(); i++) {
            if (plans.getJSONObject(i).getLong("stu") == 1002) {
                locked.add(plans.getJSONObject(i).getLong("stamp"));
            }
        }
        // Stamps in store order: the picked time, 255600 seconds after the recommended one, is
        // added first, then the recommended slot itself.
        assertEquals(List.of(1797534000L, 1797278400L), locked);
    }

    @Test
    public void aFailedFreeTimesRequestClosesTheLoading() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject slot = new JSONObject().put("teaid", 2001).put("stamp", 1797278400L).put("avatar", "")
                .put("teachername", "Mr. Lee").put("title", "Speaking");
        BindStudyPlanDlg.Companion.show(activity, new JSONObject().put("bindsource", 3).put("items", new JSONArray().put(slot)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView times = dialog.findViewById(R.id.recyclerViewTime);
        AppRun.runUntil(() -> times.getChildCount() == 2);

        // Logging out makes the free-times request fail, and the loading indicator must still be
        // removed from the activity window.
        AppContext.account().logout(); // the server refuses the free times
        times.getChildAt(1).performClick();
        android.view.View decor = activity.getWindow().getDecorView();
        AppRun.runUntil(() -> decor.findViewById(R.id.progressHud) == null);
        assertNull(decor.findViewById(R.id.progressHud));
    }
}
