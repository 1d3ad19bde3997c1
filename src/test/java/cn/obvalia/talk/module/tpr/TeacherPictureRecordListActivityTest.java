/*
 * Tests the TPR task list screen, opened by its ARouter path. The list shows one ViewPager page
 * per task status, and each page holds a fragment with its own pull-to-refresh list. The helpers
 * find a page's fragment by its "tpr_status" argument, then count and build rows past the list's
 * header views. The tests check that tabs and rows load, that a row click opens the detail screen
 * with the task's values, and that a load made while signed out leaves a page empty with its empty
 * view showing.
 */
package cn.obvalia.talk.module.tpr;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.obvalia.app.R;
import cn.obvalia.talk.common.AppContext;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.talk.baseui.base.BaseApp;
import cn.htjyb.ui.widget.queryview.QueryListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.AppRun;

@RunWith(RobolectricTestRunner.class)
public class TeacherPictureRecordListActivityTest {

    @After
    public void tearDown() {
        AppContext.account().logout();
    }

    /** Opens the screen by its ARouter path. */
    private static TeacherPictureRecordListActivity open() {
        // completion sets the destination; the assert confirms the path maps to this screen before
        // the test builds it with an explicit Intent.
        Postcard postcard = ARouter.getInstance().build("/talk/tpr/activity/list");
        LogisticsCenter.completion(postcard);
        assertEquals(TeacherPictureRecordListActivity.class, postcard.getDestination());
        Intent intent = new Intent(BaseApp.instance(), TeacherPictureRecordListActivity.class);
        return Robolectric.buildActivity(TeacherPictureRecordListActivity.class, intent).setup().get();
    }

    /** The list of the pager's page {@code position}. */
    private static QueryListView page(TeacherPictureRecordListActivity screen, int position) {
        ViewPager pager = screen.findViewById(R.id.viewPager);
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            // Page positions 0, 1 and 2 map to statuses 1, 3 and 5. Only fragments that already
            // have a view count, so the helper returns null until a page is created, and the
            // callers poll for that.
            if (fragment.getView() != null && fragment.getArguments().getInt("tpr_status") == new int[]{1, 3, 5}[position]) {
                return fragment.getView().findViewById(R.id.listView);
            }
        }
        return null;
    }

    /** Row {@code index} of a page's list (after the list's refresh header). */
    private static View row(ListView list, int index) {
        // Header views come before the data rows in the adapter, so data row index 1 sits at
        // adapter position headers + 1.
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }

    private static int rows(QueryListView page) {
        // The data row count is the adapter count minus the headers; a loaded page of two tasks
        // gives 2.
        return page.getRefreshableView().getCount() - page.getRefreshableView().getHeaderViewsCount();
    }

    @Test
    public void listsTheTasksOfEachTabAndOpensATasksDetail() {
        AppRun.signIn("13800002001", "teacher2001");
        TeacherPictureRecordListActivity screen = open();
        // The first page's fragment and its two rows both appear asynchronously, so the test waits
        // for both.
        AppRun.runUntil(() -> page(screen, 0) != null && rows(page(screen, 0)) == 2);
        ListView toUpload = page(screen, 0).getRefreshableView();
        assertEquals("Colours: touch something red", ((TextView) row(toUpload, 1)).getText().toString());

        ViewGroup tabs = screen.findViewById(R.id.indicator);
        assertEquals("Pending", ((TextView) tabs.getChildAt(1)).getText().toString());
        // Clicking the second tab creates that page's fragment, whose single status-3 task then
        // loads.
        tabs.getChildAt(1).performClick();
        AppRun.runUntil(() -> page(screen, 1) != null && rows(page(screen, 1)) == 1);
        View row = row(page(screen, 1).getRefreshableView(), 0);
        assertEquals("Body: clap your hands", ((TextView) row).getText().toString());

        row.performClick();
        // The click navigates through the route asynchronously; the detail Intent is started from
        // the application context, so it is read from the application's shadow.
        AppRun.runFor(300);
        // The task's detail opens by its route with the task's values.
        Intent detail = org.robolectric.Shadows.shadowOf(BaseApp.instance()).getNextStartedActivity();
        assertEquals(TeacherPictureRecordDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(83, detail.getLongExtra("cid", 0));
        assertEquals(73, detail.getLongExtra("taskid", 0));
        // The status extra is 3, matching the page the row came from.
        assertEquals(3, detail.getIntExtra("status", 0));
    }

    @Test
    public void aFailedLoadShowsTheEmptyTextAndWhy() {
        TeacherPictureRecordListActivity screen = open();
        // The load fails while signed out; the server's reason appears as a toast.
        AppRun.runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("not signed in", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(page(screen, 0)));
        // Zero rows with the empty view visible is what a failed first load leaves on the page.
        assertEquals(View.VISIBLE, page(screen, 0).getRefreshableView().getEmptyView().getVisibility());
    }
}
