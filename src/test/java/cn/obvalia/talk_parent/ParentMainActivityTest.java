package cn.obvalia.talk_parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;

import cn.obvalia.talk.common.AppContext;

import com.alibaba.android.arouter.facade.Postcard;
import com.obvalia.main.splash.SplashActivity;
import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.utils.app.AppInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import host.AppRun;
import host.LostRoutes;

@RunWith(RobolectricTestRunner.class)
public class ParentMainActivityTest {

    @After
    public void tearDown() {
        AppContext.account().logout();
        AppInfo.appType = AppInfo.K_CUSTOMER;
    }

    /** Signs in as the parent and opens the home as a tapped push does, through the splash. */
    private static ActivityController<ParentMainActivity> openHomeFromPush(String route) {
        AppInfo.appType = AppInfo.typeOf("parent");
        AppRun.signIn("13800001002", "parent1002");
        LostRoutes.clear();
        Intent push = new Intent(Intent.ACTION_MAIN).putExtra("data", "{\"route\":\"" + route + "\"}");
        Activity splash = Robolectric.buildActivity(SplashActivity.class, push).setup().get();
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(ParentMainActivity.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(ParentMainActivity.class, home).setup();
    }

    @Test
    public void pushOpensTheParentHomeWithItsTabsAndHandlesTheRoute() {
        ParentMainActivity main = openHomeFromPush("/note/12").get();
        AppRun.runFor(300);
        Postcard note = LostRoutes.all().stream().filter(p -> p.getPath().equals("/note/activity/detail"))
                .findFirst().orElseThrow(AssertionError::new);
        assertEquals(12L, note.getExtras().get("note_id"));
        assertTrue("the tabs ask for their screens", LostRoutes.all().stream()
                .anyMatch(p -> p.getPath().equals("/parent_home/fragment/homepage")));

        BottomNavigationView tabs = main.findViewById(R.id.bottomNavigaion);
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(4, tabs.getMenu().size());
        tabs.setSelectedItemId(R.id.junior_my);
        assertEquals(3, pager.getCurrentItem());
        tabs.setSelectedItemId(R.id.junior_home);
        assertEquals(0, pager.getCurrentItem());
    }
}
