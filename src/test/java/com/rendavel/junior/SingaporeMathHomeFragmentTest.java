package com.rendavel.junior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;

import com.obvalia.main.splash.SplashActivity;
import com.obvalia.talk.baseui.utils.JuniorHomeActivity;
import com.obvalia.utils.app.AppInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppRun;
import host.LostRoutes;
import standin.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class SingaporeMathHomeFragmentTest {
    private String seed;

    @After
    public void tearDown() throws Exception {
        if (seed != null) {
            JSONObject store = ServerStandIn.running().store();
            store.put("juniorHome", new JSONObject(seed).get("juniorHome"));
        }
        AppContext.account().logout();
        AppInfo.appType = AppInfo.K_CUSTOMER;
    }

    /** Signs in as the kid and starts the app as the launcher does: the splash opens the home. */
    private Activity startJuniorApp() {
        AppInfo.appType = AppInfo.typeOf("junior");
        AppRun.signIn("13800001001", "kid1001");
        LostRoutes.clear();
        Activity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        Intent[] home = new Intent[1];
        AppRun.runUntil(() -> (home[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(JuniorHomeActivity.class.getName(), home[0].getComponent().getClassName());
        return Robolectric.buildActivity(JuniorHomeActivity.class, home[0]).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private JSONObject kidHome() throws Exception {
        JSONObject store = ServerStandIn.running().store();
        seed = new JSONObject().put("juniorHome", store.get("juniorHome")).toString();
        store.put("juniorHome", new JSONObject(seed).get("juniorHome"));
        return store.getJSONArray("juniorHome").getJSONObject(0);
    }

    @Test
    public void theJuniorStartShowsTheKidsHomeWithTheServersCards() {
        Activity home = startJuniorApp();
        AppRun.runUntil(() -> home.findViewById(R.id.contentLayout).getVisibility() == View.VISIBLE
                && "Three tasks to do today".equals(text(home, R.id.tvCenterSubTitle)));

        assertEquals(View.GONE, home.findViewById(R.id.loadingLayout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.appointmentCardView).getVisibility());
        assertEquals("Mr. Lee", text(home, R.id.tvTeacherName));
        assertEquals("Unit 1: Numbers", text(home, R.id.tvUnitTitle));
        assertEquals("剩余2课时    4课时可预约", text(home, R.id.tvReamainingViceCourse));
        assertEquals("1 homework to do", text(home, R.id.textMyHomework));
        assertEquals(View.VISIBLE, home.findViewById(R.id.bannerView).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_poster).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.imvConnectService).getVisibility());
        assertEquals("an official student gets no trial button", View.GONE,
                home.findViewById(R.id.trialApplyButton).getVisibility());

        home.findViewById(R.id.rlHomeworkContainer).performClick();
        assertEquals("cn.obvalia.talk.module.homework.HomeworkActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.llEnter).performClick();
        assertTrue("entering the classroom asks the classroom builder", LostRoutes.all().stream()
                .anyMatch(p -> p.getPath().equals("/talk/service/classroom/builder")
                        && Long.valueOf(501).equals(p.getExtras().get("lessonId"))));
    }

    @Test
    public void aLessonAboutToStartAsksToEnterAndATrialCardShowsTheApplyButton() throws Exception {
        JSONObject kid = kidHome();
        kid.getJSONObject("nextClassroom").put("stamp", System.currentTimeMillis() / 1000 + 300);
        kid.put("trialCard", new JSONObject().put("title", "Free trial").put("cardtype", 100)
                .put("isshowapplyaudition", true).put("applyauditionrouter", "/certificatebadge/center"));
        Activity home = startJuniorApp();
        AppRun.runUntil(() -> home.getWindow().getDecorView().findViewById(R.id.btnAlertConfirm) != null
                && home.findViewById(R.id.trialApplyButton).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, home.findViewById(R.id.trialApplyButton).getVisibility());
        home.getWindow().getDecorView().findViewById(R.id.btnAlertConfirm).performClick();
        assertTrue(LostRoutes.all().stream().anyMatch(p -> p.getPath().equals("/talk/service/classroom/builder")));
    }

    @Test
    public void offlineTheHomeShowsThePromptAndRetryLoadsIt() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity home;
        try {
            home = startJuniorApp();
            AppRun.runFor(500);
            assertEquals(View.GONE, home.findViewById(R.id.loadingLayout).getVisibility());
            assertNotNull("the offline prompt shows", home.findViewById(R.id.btn_retry));
        } finally {
            shadowOf(connectivity).setActiveNetworkInfo(online);
        }
        home.findViewById(R.id.btn_retry).performClick();
        AppRun.runUntil(() -> home.findViewById(R.id.contentLayout).getVisibility() == View.VISIBLE);
        assertEquals("Mr. Lee", text(home, R.id.tvTeacherName));
    }
}
