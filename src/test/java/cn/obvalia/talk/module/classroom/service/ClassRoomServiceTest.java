/*
 * Opens the teacher's task centre the way routing would and checks which tasks reach the classroom
 * service. LogisticsCenter.completion resolves the route to its activity class, so the screen can
 * be built from a plain intent. LostRoutes collects the postcards asked for, and it is cleared
 * first so only this screen's requests are counted.
 */
package cn.obvalia.talk.module.classroom.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import cn.obvalia.app.R;
import cn.obvalia.servicer.taskcenter.main.TaskCenterActivity;
import cn.obvalia.talk.common.AppContext;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.talk.baseui.base.BaseApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.AppRun;
import host.LostRoutes;

/** The classroom service, reached as the teacher's task centre reaches it: a record task opens the record classroom. */
@RunWith(RobolectricTestRunner.class)
public class ClassRoomServiceTest {

    @After
    public void tearDown() {
        AppContext.account().logout();
    }

    @Test
    public void recordTaskOpensTheRecordClassroomWithItsValues() {
        AppRun.signIn("13800002001", "teacher2001");
        LostRoutes.clear();
        Postcard postcard = ARouter.getInstance().build("/servicer/task/center");
        LogisticsCenter.completion(postcard);
        TaskCenterActivity screen = Robolectric.buildActivity(TaskCenterActivity.class,
                new Intent(BaseApp.instance(), postcard.getDestination())).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvTaskCetner);
        // Three tasks come back from the server, and the clicks below rely on their order.
        AppRun.runUntil(() -> list.getChildCount() == 3);

        // A submitted task (type 3) opens nothing; the task to record (type 1) opens its classroom.
        list.getChildAt(1).performClick();
        // The submitted task asked for no route at all.
        assertEquals(0, LostRoutes.all().size());
        list.getChildAt(0).performClick();
        List<Postcard> asked = LostRoutes.all();
        assertEquals(1, asked.size());
        // The record task asks for the record classroom route, and its extras carry each of the
        // task's ids as a long.
        assertEquals("/onlineclass/classroom/record", asked.get(0).getPath());
        Bundle extras = asked.get(0).getExtras();
        assertEquals(31, extras.getLong("courseid"));
        assertEquals(1001, extras.getLong("kid"));
        assertEquals(41, extras.getLong("rewid"));
        assertEquals(51, extras.getLong("recordid"));
        assertEquals(61, extras.getLong("roomid"));
    }
}
