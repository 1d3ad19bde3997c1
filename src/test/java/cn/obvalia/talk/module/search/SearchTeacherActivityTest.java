/*
 * Robolectric tests of the two teacher search screens, one searching by name and one by sign, with
 * parent 1002 signed in. The start helper launches either screen through its own static start from
 * a blank host, builds the recorded intent, and waits 500 ms so the first search with the given
 * filter has finished. names() reads the loaded result rows as a comma-separated list. The tests
 * cover results that change as the text is typed, the prompt shown when nothing matches, the bar
 * clearing on a tap, and the coloured match inside a sign.
 */
package cn.obvalia.talk.module.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.obvalia.app.R;
import cn.obvalia.talk.common.AppContext;

import com.obvalia.talk.baseui.widgets.SearchBar;
import com.obvalia.talk.profile.profile.ServicerProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.AppRun;

@RunWith(RobolectricTestRunner.class)
public class SearchTeacherActivityTest {

    @Before
    public void setUp() {
        AppRun.signIn("13800001002", "parent1002");
    }

    @After
    public void tearDown() {
        AppContext.account().logout();
    }

    /** Starts the screen by its own start (as a caller would), the filter given. */
    private static Activity start(Class<? extends Activity> screen, String filter) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Only these two screens are expected; any other class falls to the by-sign start.
        if (screen == SearchTeacherByNameActivity.class) {
            SearchTeacherByNameActivity.start(host, filter);
        } else {
            SearchTeacherBySignActivity.start(host, filter);
        }
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        AppRun.runFor(500);
        return activity;
    }

    private static String names(Activity activity) {
        ListView list = ((cn.htjyb.ui.widget.queryview.QueryListView) activity.findViewById(R.id.qvSearchTeacher)).getRefreshableView();
        StringBuilder names = new StringBuilder();
        // Starts past the header views so only result rows are read; each row's item is a
        // ServicerProfile, and the names are joined with ", ".
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            names.append(names.length() == 0 ? "" : ", ").append(((ServicerProfile) list.getAdapter().getItem(i)).getName());
        }
        return names.toString();
    }

    @Test
    public void searchesByNameAsTypedAndShowsThePromptWhenNothingIsFound() {
        Activity activity = start(SearchTeacherByNameActivity.class, "mr.");
        assertEquals("Mr. Lee, Mr. Brown", names(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.tvPrompt).getVisibility());

        SearchBar bar = (SearchBar) activity.findViewById(R.id.navBar);
        bar.setText("park");
        // Typing alone triggers a new search, with no submit step; the 500 ms wait lets the new
        // results replace the old ones.
        AppRun.runFor(500);
        assertEquals("Ms. Park", names(activity));

        bar.setText("nobody");
        AppRun.runFor(500);
        // With no match, the result list is hidden and the prompt is shown in its place.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvPrompt).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.qvSearchTeacher).getVisibility());

        // A tap on the bar clears the text: nothing is searched, the prompt stays.
        bar.setText("lee");
        AppRun.runFor(500);
        bar.performClick();
        AppRun.runFor(500);
        assertEquals("", bar.getText());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvPrompt).getVisibility());
    }

    @Test
    public void searchesBySignAndColoursTheSearchedText() {
        Activity activity = start(SearchTeacherBySignActivity.class, "stories");
        assertEquals("Ms. Park", names(activity));
        ListView list = ((cn.htjyb.ui.widget.queryview.QueryListView) activity.findViewById(R.id.qvSearchTeacher)).getRefreshableView();
        // Measure specs of 0 mean unspecified size. Measuring and laying out gives the list real
        // bounds before a row is inflated from its adapter.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Inflates the first result row directly at the first position after the headers.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        CharSequence sign = ((TextView) row.findViewById(R.id.tvSign)).getText();
        // Exactly one coloured span is expected, covering the searched word "stories" inside the
        // sign.
        assertEquals(1, ((android.text.Spanned) sign).getSpans(0, sign.length(), android.text.style.ForegroundColorSpan.class).length);
    }
}
