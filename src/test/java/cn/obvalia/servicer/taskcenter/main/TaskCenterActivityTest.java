package cn.obvalia.servicer.taskcenter.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.obvalia.app.R;
import cn.obvalia.talk.common.AppContext;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.talk.baseui.widgets.NavigationBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import host.AppRun;
import standin.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class TaskCenterActivityTest {

    @After
    public void tearDown() {
        AppContext.account().logout();
    }

    /** Opens the screen by its ARouter path. */
    private static ActivityController<TaskCenterActivity> open() {
        Postcard postcard = ARouter.getInstance().build("/servicer/task/center");
        LogisticsCenter.completion(postcard);
        Intent intent = new Intent(BaseApp.instance(), postcard.getDestination());
        // The assert confirms that the path resolves to this activity before the intent is used.
        assertEquals(TaskCenterActivity.class, postcard.getDestination());
        return Robolectric.buildActivity(TaskCenterActivity.class, intent).setup();
    }

    private static String button(RecyclerView list, int row) {
        // Reads a row's action button text through its view holder. The row must already be laid
        // out, or findViewHolderForAdapterPosition returns null.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tvRecordGo)).getText().toString();
    }

    @Test
    public void listsTheTeachersRecordingTasksWithTheButtonOfTheirState() {
        AppRun.signIn("13800002001", "teacher2001");
        ActivityController<TaskCenterActivity> controller = open();
        TaskCenterActivity screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.rvTaskCetner);
        // Waits for both 3 adapter items and 3 attached rows, so getChildAt and the view holders
        // below exist.
        AppRun.runUntil(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        assertEquals("Recording tasks", ((NavigationBar) screen.findViewById(R.id.titleBar)).getLeftText());
        assertEquals("Phonics 1, lesson 3", ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Record", button(list, 0));
        assertEquals("Submitted", button(list, 1));
        assertEquals("Passed", button(list, 2));
        // The list request carried status 0 in its body.
        assertEquals(0, ServerStandIn.running().lastBody("/rtc/generaltask/reviewclassroom/recording/task/list").optInt("status"));

        // Coming back reloads the list in place of the rows shown.
        controller.pause().resume();
        AppRun.runFor(1000);
        // The adapter holds 3 items after the reload, not 6, so the reloaded list replaces the old
        // rows.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void comingBackBeforeTheListArrivesShowsItsRowsOnce() {
        AppRun.signIn("13800002001", "teacher2001");
        ActivityController<TaskCenterActivity> controller = open();
        RecyclerView list = controller.get().findViewById(R.id.rvTaskCetner);
        AppRun.runUntil(() -> list.getAdapter().getItemCount() == 3);
        // Back twice in a row: the first reload's answer is still on its way.
        controller.pause().resume().pause().resume();
        AppRun.runFor(1000);
        // Two resumes send two reloads, and the count must still be 3 once both answers are in.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void eachPullUpLoadsTheNextPageAndAPullDownStartsAgain() throws Exception {
        org.json.JSONArray tasks = ServerStandIn.running().store().getJSONArray("recordingTasks");
        // 42 extra tasks for teacher 2001 plus the 3 seeded ones make 45, so pages of 20 give 20,
        // then 40, then 45 rows.
        for (int i = 0; i < 42; i++) {
            tasks.put(new org.json.JSONObject().put("tea", 2001).put("title", "Extra " + i).put("type", 5));
        }
        try {
            AppRun.signIn("13800002001", "teacher2001");
            TaskCenterActivity screen = open().get();
            RecyclerView list = screen.findViewById(R.id.rvTaskCetner);
            AppRun.runUntil(() -> list.getAdapter().getItemCount() == 20);
            SmartRefreshLayout refresh = screen.findViewById(R.id.refreshLayout);
            // Each pull-up (the layout's own) sends the rows shown as the offset and adds the page.
            for (int rows : new int[] {40, 45}) {
                int shown = list.getAdapter().getItemCount();
                AppRun.runUntil(() -> refresh.getState() == RefreshState.None);
                // A new pull is started only after the layout is idle. The assert shows that the
                // pull actually began.
                assertTrue(refresh.autoLoadMore());
                AppRun.runUntil(() -> list.getAdapter().getItemCount() == rows);
                assertEquals(rows, list.getAdapter().getItemCount());
                // The offset sent equals the rows shown before the pull: 20 for the page that
                // brings the total to 40, and 40 for the page that brings it to 45.
                assertEquals(shown, ServerStandIn.running().lastBody("/rtc/generaltask/reviewclassroom/recording/task/list").optInt("offset"));
            }

            AppRun.runUntil(() -> refresh.getState() == RefreshState.None);
            // A pull-down asks again from offset 0 and replaces the 45 rows with a first page of
            // 20, again led by the first seeded task.
            assertTrue(refresh.autoRefresh());
            AppRun.runUntil(() -> ServerStandIn.running().lastBody("/rtc/generaltask/reviewclassroom/recording/task/list").optInt("offset") == 0
                    && list.getAdapter().getItemCount() == 20);
            assertEquals(20, list.getAdapter().getItemCount());
            assertEquals("Phonics 1, lesson 3", screen.getTaskItems().get(0).getTitle());
        } finally {
            // Removes the 42 appended tasks from the end of the shared store, even if the test
            // failed.
            for (int i = 0; i < 42; i++) {
                tasks.remove(tasks.length() - 1);
            }
        }
    }

    @Test
    public void aFailedLoadLeavesTheListEmpty() {
        // No one is signed in, so the load fails, and after 1500 ms the adapter is still empty.
        TaskCenterActivity screen = open().get();
        AppRun.runFor(1500);
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.rvTaskCetner)).getAdapter().getItemCount());
    }
}
