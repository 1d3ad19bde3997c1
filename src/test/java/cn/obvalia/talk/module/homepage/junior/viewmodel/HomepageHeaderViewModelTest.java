package cn.obvalia.talk.module.homepage.junior.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import cn.obvalia.app.R;

import cn.obvalia.talk.module.homepage.junior.model.HomepageThirdGroupData;
import cn.obvalia.talk.module.homepage.junior.view.HomepageThirdGroupView;
import cn.obvalia.talk.utils.video.VideoPlayActivity;

import com.obvalia.talk.baseui.base.BaseApp;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppRun;
import host.LostRoutes;
import standin.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class HomepageHeaderViewModelTest {

    @Test
    public void theTvRowPlaysACoverOpensTheAlbumsWhenLockedAndItsThirdTileIsMore() {
        HomepageHeaderViewModel model = new HomepageHeaderViewModel();
        model.loadTvRecommend(BaseApp.instance());
        // The load runs asynchronously; runUntil keeps the app running until the list holds a
        // value, so the reads below never see null.
        AppRun.runUntil(() -> model.getRecommendList().getValue() != null);
        ArrayList<HomepageThirdGroupData> tiles = model.getRecommendList().getValue();
        // The row takes exactly three tiles. Only the third has isLast set, and that flag makes it
        // the "more" tile.
        assertEquals(3, tiles.size());
        assertEquals("https://test.server.example/pictures/tv/13.png", tiles.get(2).getImageUrl());
        assertFalse(tiles.get(1).isLast());
        assertTrue(tiles.get(2).isLast());

        // The row of three tiles, as the home binds them: a tap runs the tile's action.
        HomepageThirdGroupView row = new HomepageThirdGroupView(BaseApp.instance());
        row.bindData(tiles.get(0), tiles.get(1), tiles.get(2));
        // The first tile is expected to hide its name view.
        assertEquals(View.GONE, row.findViewById(R.id.tvFirstName).getVisibility());
        // The mask over the third position is expected to be shown on the last tile.
        assertEquals(View.VISIBLE, row.findViewById(R.id.flThirdPositionMask).getVisibility());
        row.findViewById(R.id.ivFirst).performClick();
        Intent play = shadowOf(BaseApp.instance()).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(ServerStandIn.running().host() + "/web/tv/11.mp4", play.getStringExtra("video_path"));

        // Cleared here so the count below includes only the two clicks that follow.
        LostRoutes.clear();
        row.findViewById(R.id.ivSecond).performClick(); // locked
        row.findViewById(R.id.ivThird).performClick(); // more
        // Each of the two clicks records exactly one route, and both go to the same album screen.
        assertEquals(2, LostRoutes.all().size());
        assertEquals("/videoalbum/main", LostRoutes.all().get(0).getPath());
        assertEquals("/videoalbum/main", LostRoutes.all().get(1).getPath());
    }
}
