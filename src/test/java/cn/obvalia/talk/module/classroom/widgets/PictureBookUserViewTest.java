/*
 * Builds a picture-book tile on a plain activity, binds room state to it and records its audio
 * toggles. createUserView adds the tile to the board itself, places it by the location JSON and
 * shows the member's name. bindJson maps starcn, tip and the visibility flags onto the tile's
 * views.
 */
package cn.obvalia.talk.module.classroom.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.obvalia.talk.R;

import com.obvalia.callback.Teacher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The picture-book class tile: built from the room's layout JSON, bound to the room's state, its toggles reported. */
@RunWith(RobolectricTestRunner.class)
public class PictureBookUserViewTest {

    @Test
    public void theTileShowsTheRoomStateAndReportsItsToggles() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout board = new FrameLayout(host);
        host.setContentView(board);
        // The member is parsed with id 1001, and that id comes back in the click reports.
        Teacher kid = new Teacher().parse(new JSONObject().put("id", 1001).put("name", "Mia"));
        PictureBookUserView tile = PictureBookUserView.createUserView(board, kid,
                new JSONObject().put("location", new JSONObject().put("width", 200).put("height", 150).put("left", 30).put("top", 40)));
        // The tile is added to the board, not only returned.
        assertSame(tile, board.getChildAt(0));
        assertEquals(30, ((FrameLayout.LayoutParams) tile.getLayoutParams()).leftMargin);
        assertEquals("Mia", ((TextView) tile.findViewById(R.id.tvUserName)).getText().toString());

        tile.bindJson(new JSONObject().put("starcn", 3).put("showAudioIcon", true).put("tip", "Waiting").put("showBottomBar", false));
        assertEquals("3", ((TextView) tile.findViewById(R.id.tvStarCount)).getText().toString());
        assertEquals("Waiting", ((TextView) tile.findViewById(R.id.tvCenterTip)).getText().toString());
        assertEquals(View.VISIBLE, tile.findViewById(R.id.audio_options).getVisibility());
        // Only showAudioIcon is set, and the video options stay hidden.
        assertEquals(View.GONE, tile.findViewById(R.id.video_options).getVisibility());
        assertEquals(View.GONE, tile.findViewById(R.id.ll_bottom_bar_container).getVisibility());

        List<String> clicks = new ArrayList<>();
        // The listener receives the user id and the new open state.
        tile.setUpClickListener((userId, open) -> clicks.add(userId + " " + open));
        tile.findViewById(R.id.audio_options).performClick();
        tile.findViewById(R.id.audio_options).performClick();
        // Two clicks toggle the state: open, then closed.
        assertEquals("[1001 true, 1001 false]", clicks.toString());
    }
}
