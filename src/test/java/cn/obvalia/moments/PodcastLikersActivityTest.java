package cn.obvalia.moments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.htjyb.ui.widget.queryview.QueryListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.AppRun;

/** A moment's likers (PodcastLikersActivity), opened by its start. */
@RunWith(RobolectricTestRunner.class)
public class PodcastLikersActivityTest {

    @Test
    public void itsStartListsTheUsersWhoLikedTheMoment() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PodcastLikersActivity.start(host, 8001, 2);
        Intent intent = shadowOf(host).getNextStartedActivity();
        PodcastLikersActivity screen = Robolectric.buildActivity(PodcastLikersActivity.class, intent).setup().get();
        // The title formats the count given to start, 2, not the number of rows loaded.
        assertEquals(screen.getString(R.string.moment_liker_list_title, 2), screen.getMNavBar().getLeftText());
        ListView list = ((QueryListView) screen.findViewById(R.id.qvMemberInfo)).getRefreshableView();
        // The adapter reports 3 rows, and positions 1 and 2 hold the two likers' names, so
        // position 0 is another row ahead of them.
        AppRun.runUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("Sam", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        assertEquals("Mia's mum", ((TextView) list.getAdapter().getView(2, null, list)).getText().toString());
    }
}
