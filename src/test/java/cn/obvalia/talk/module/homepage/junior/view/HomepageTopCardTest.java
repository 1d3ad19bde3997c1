/*
 * Robolectric tests that build a HomepageTopCard in a bare Activity, give it TopCardData of types
 * 1, 2 and 3 and the default value, and check which parts show and where a click leads. A click
 * that opens a screen is read from the application shadow's next started activity. A click that
 * goes through a route is read from LostRoutes. setUp clears LostRoutes and builds a fresh card,
 * so each test sees only its own routes.
 */
package cn.obvalia.talk.module.homepage.junior.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.module.homepage.junior.model.TopCardData;

import com.alibaba.android.arouter.facade.Postcard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.LostRoutes;

/** The kid home's top card: what each card type shows, and where its button leads. */
@RunWith(RobolectricTestRunner.class)
public class HomepageTopCardTest {
    private HomepageTopCard card;

    @Before
    public void setUp() {
        // LostRoutes is shared by every test in the process, so it is cleared first; otherwise
        // lastRequest could return a route left by an earlier test.
        LostRoutes.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        card = new HomepageTopCard(activity);
        // The card is built with its constructor, not inflated from a layout, so no inflater makes
        // the onFinishInflate call; the test makes it itself before any data is set.
        card.onFinishInflate();
    }

    /**
     * Returns the most recent route. With an empty list, get(-1) throws, so a click that records
     * no route fails the test here.
     */
    private Postcard lastRequest() {
        List<Postcard> lost = LostRoutes.all();
        return lost.get(lost.size() - 1);
    }

    /**
     * The id must name a TextView; any other view type throws ClassCastException.
     */
    private String text(int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void theTaskCentreCardOpensTheTaskCentrePage() {
        // A type 2 card. The asserts show where each text goes: the second argument becomes the
        // title and the first becomes the subtitle.
        card.setTopCardData(new TopCardData("Two tasks to do", "Task centre", "", 0, "/taskcenter", 2));
        assertEquals(View.VISIBLE, card.findViewById(R.id.rlTopCardCenterContainer).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.rlTopCardTipContainer).getVisibility());
        assertEquals("Task centre", text(R.id.tvCenterTitle));
        assertEquals("Two tasks to do", text(R.id.tvCenterSubTitle));

        card.findViewById(R.id.ivAction).performClick();
        // The task-centre button is expected to open a web page, not a route. Only the URL's
        // ending is checked, so the host in front of it does not matter.
        android.content.Intent web = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cn.obvalia.talk.module.web.WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").endsWith("/kid/task/center"));
    }

    @Test
    public void aTipCardHidesWhatIsEmptyAndOpensItsRoute() {
        // A type 1 card with an empty second text: the subtitle view is expected to be GONE rather
        // than shown empty.
        card.setTopCardData(new TopCardData("You have an order to pay", "", "Pay", 0, "/note/12", 1));
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.tvSubTitle).getVisibility());
        assertEquals("Pay", text(R.id.tvAction));

        card.findViewById(R.id.tvAction).performClick();
        // The route "/note/12" is not opened as given: the request goes to
        // "/note/activity/detail", and the trailing 12 is carried as the long extra note_id.
        assertEquals("/note/activity/detail", lastRequest().getPath());
        assertEquals(12, lastRequest().getExtras().getLong("note_id"));
    }

    @Test
    public void theWarmUpCardPlaysItsVideoAndAnUnknownTypeHidesTheCard() {
        // For type 3 the route argument holds a video URL, which is expected to reach the player
        // unchanged as video_path.
        card.setTopCardData(new TopCardData("Warm-up class", "", "Watch", 0, "https://v.example/warmup.mp4", 3));
        card.findViewById(R.id.tvAction).performClick();
        android.content.Intent video = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cn.obvalia.talk.utils.video.VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("https://v.example/warmup.mp4", video.getStringExtra("video_path"));

        // Setting the default data afterwards hides the whole card, so the same card can go from
        // shown to hidden.
        card.setTopCardData(TopCardData.Companion.getDefault());
        assertEquals(View.GONE, card.getVisibility());
    }
}
