/*
 * Opens the reading strategy screen from a plain activity, then waits for its card list. It checks
 * the card count and one card's title, and that the back icon finishes the screen.
 */
package cn.obvalia.talk.module.course.interactive_pic_book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.obvalia.app.R;
import cn.obvalia.talk.common.AppContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.AppRun;

@RunWith(RobolectricTestRunner.class)
public class InteractivePictureBookReadStrategyActivityTest {

    @After
    public void tearDown() {
        AppContext.account().logout();
    }

    @Test
    public void showsTheStrategyCardsAndGoesBack() {
        AppRun.signIn("13800001001", "kid1001");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The start method lives on the Kotlin companion object, which is why Java calls it
        // through Companion.
        InteractivePictureBookReadStrategyActivity.Companion.start(from);
        Activity screen = Robolectric.buildActivity(InteractivePictureBookReadStrategyActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_read_strategy);
        // Cards load asynchronously, so the count is read only once it rises above zero.
        AppRun.runUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(3, list.getAdapter().getItemCount());
        // A holder created and bound by hand shows the card at position 1, the second card,
        // without laying out the list.
        RecyclerView.ViewHolder card = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(card, 1);
        assertEquals("Guess what comes next", ((TextView) card.itemView.findViewById(R.id.tv_strategy_title)).getText().toString());

        screen.findViewById(R.id.img_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
