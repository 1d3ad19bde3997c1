/*
 * Runs the servicer build of the app. setUp switches AppInfo.appType and signs in a teacher;
 * tearDown signs out and restores the customer type, so later tests see the default. One test goes
 * the way a user would, from SplashActivity to ServicerHomePageActivity and a tap on its rating
 * header. The other starts RatingDetailForTeacherActivity directly: with no scores extra it
 * finishes, and given the profile's rating list it shows the signed-in account's own name and
 * intro. Both read the rating list as text after a layout pass.
 */
package cn.obvalia.talk.module.order.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.homepage.teacher.ServicerHomePageActivity;

import com.obvalia.main.splash.SplashActivity;
import com.obvalia.utils.app.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppRun;

/** A teacher's ratings, opened from the teacher home's rating header (seed: teacher 2001's scores and comments). */
@RunWith(RobolectricTestRunner.class)
public class RatingDetailForTeacherActivityTest {

    @Before
    public void setUp() {
        // Set before anything starts, so every screen built in the test sees the servicer type.
        AppInfo.appType = AppInfo.typeOf("servicer");
        AppRun.signIn("13800002001", "teacher2001");
    }

    @After
    public void tearDown() {
        AppContext.account().logout();
        // Puts the customer type back; appType is a static field, so it would otherwise leak into
        // later tests.
        AppInfo.appType = AppInfo.K_CUSTOMER;
    }

    /**
     * Collects every TextView's text depth-first, in the order the list reads.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    /**
     * The layout pass makes the ListView create its rows, so they can be read.
     */
    private static List<String> shown(Activity screen) {
        ListView list = ((cn.htjyb.ui.widget.queryview.QueryListView) screen.findViewById(R.id.qvServicerRating)).getRefreshableView();
        list.measure(0, 0);
        list.layout(0, 0, 600, 3000);
        return texts(list, new ArrayList<>());
    }

    @Test
    public void theHomesRatingOpensTheScoresAndTheStudentsComments() {
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        // Runs 1500 ms so the splash moves on; the intent it starts is then read from the
        // application's shadow.
        AppRun.runFor(1500);
        Intent homeIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ServicerHomePageActivity home = Robolectric.buildActivity(ServicerHomePageActivity.class, homeIntent).setup().get();
        // Gives the home time to load its data before its rating header is tapped.
        AppRun.runFor(500);
        home.findViewById(R.id.vgRating).performClick();

        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(RatingDetailForTeacherActivity.class.getName(), intent.getComponent().getClassName());
        RatingDetailForTeacherActivity screen = Robolectric.buildActivity(RatingDetailForTeacherActivity.class, intent).setup().get();
        // Waits for the last expected comment, so both comments are in place before the list is
        // read.
        AppRun.runUntil(() -> shown(screen).contains("Mia (5): Fun lesson"));
        List<String> shown = shown(screen);
        // Expected order: name, two scores, intro, then the two students' comments.
        assertEquals(List.of("Mr. Lee", "Pronunciation 4.9", "Patience 4.7", "Ten years of teaching kids.",
                "Sam (4): Clear and patient", "Mia (5): Fun lesson"), shown);
    }

    @Test
    public void withoutAnOwnerTheAccountsProfileIsShownAndWithoutScoresNothing() {
        Intent noScores = new Intent(RuntimeEnvironment.getApplication(), RatingDetailForTeacherActivity.class);
        assertTrue(Robolectric.buildActivity(RatingDetailForTeacherActivity.class, noScores).setup().get().isFinishing());

        // A copy of the first intent with the scores from the signed-in profile and no owner; name
        // and intro then come from the account's own profile.
        Intent ownScores = new Intent(noScores).putExtra("scores", AppContext.profile().getRatingList());
        RatingDetailForTeacherActivity screen = Robolectric.buildActivity(RatingDetailForTeacherActivity.class, ownScores).setup().get();
        AppRun.runUntil(() -> shown(screen).contains("Mia (5): Fun lesson"));
        assertEquals("Mr. Lee", ((TextView) screen.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Ten years of teaching kids.", ((TextView) screen.findViewById(R.id.tvInfo)).getText().toString());
    }
}
