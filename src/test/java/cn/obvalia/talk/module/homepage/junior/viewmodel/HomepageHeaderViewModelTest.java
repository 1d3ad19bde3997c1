package cn.obvalia.talk.module.homepage.junior.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.obvalia.talk.module.homepage.junior.model.HomepageThirdGroupData;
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
    public void twoTvCoversPlayOrOpenTheAlbumsWhenLockedAndTheThirdIsMore() {
        HomepageHeaderViewModel model = new HomepageHeaderViewModel();
        model.loadTvRecommend(BaseApp.instance());
        AppRun.runUntil(() -> model.getRecommendList().getValue() != null);
        ArrayList<HomepageThirdGroupData> tiles = model.getRecommendList().getValue();
        assertEquals(3, tiles.size());
        assertEquals("/web/tv/13.png", tiles.get(2).getImageUrl());
        assertFalse(tiles.get(1).isLast());
        assertTrue(tiles.get(2).isLast());

        tiles.get(0).getAction().invoke();
        Intent play = shadowOf(BaseApp.instance()).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(ServerStandIn.running().host() + "/web/tv/11.mp4", play.getStringExtra("video_path"));

        LostRoutes.clear();
        tiles.get(1).getAction().invoke(); // locked
        tiles.get(2).getAction().invoke(); // more
        assertEquals(2, LostRoutes.all().size());
        assertEquals("/videoalbum/main", LostRoutes.all().get(0).getPath());
        assertEquals("/videoalbum/main", LostRoutes.all().get(1).getPath());
    }
}
