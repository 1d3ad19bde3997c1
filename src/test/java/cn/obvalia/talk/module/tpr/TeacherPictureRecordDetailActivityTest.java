package cn.obvalia.talk.module.tpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.obvalia.app.R;
import cn.obvalia.talk.common.AppContext;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.talk.baseui.model.picture.ChatImageMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import host.AppRun;
import host.LostRoutes;
import standin.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class TeacherPictureRecordDetailActivityTest {

    @After
    public void tearDown() throws Exception {
        AppContext.account().logout();
        JSONObject task = ServerStandIn.running().store().getJSONArray("tprTasks").getJSONObject(0);
        task.put("status", 1).put("video", "");
    }

    /** Opens a task's detail by its route, as a row of the TPR list does. */
    private static ActivityController<TeacherPictureRecordDetailActivity> open(long cid, long taskId, int status) {
        Postcard postcard = ARouter.getInstance().build("/talk/tpr/activity/detail")
                .withLong("cid", cid).withLong("taskid", taskId).withInt("status", status);
        LogisticsCenter.completion(postcard);
        assertEquals(TeacherPictureRecordDetailActivity.class, postcard.getDestination());
        Intent intent = new Intent(BaseApp.instance(), TeacherPictureRecordDetailActivity.class).putExtras(postcard.getExtras());
        return Robolectric.buildActivity(TeacherPictureRecordDetailActivity.class, intent).setup();
    }

    @Test
    public void showsThePostersAndHandsInAPickedVideo() throws Exception {
        AppRun.signIn("13800002001", "teacher2001");
        ActivityController<TeacherPictureRecordDetailActivity> controller = open(81, 71, 1);
        TeacherPictureRecordDetailActivity screen = controller.get();
        TextView index = screen.findViewById(R.id.tvPictureIndex);
        // Two of the three sheets name a poster.
        AppRun.runUntil(() -> "1 / 2".contentEquals(index.getText()));
        TextView button = screen.findViewById(R.id.btnUpload);
        assertEquals("Upload the video", button.getText().toString());

        LostRoutes.clear();
        button.performClick();
        assertEquals("/image_select/media/select/picture", LostRoutes.all().get(0).getPath());

        File video = File.createTempFile("tpr", ".mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        ArrayList<ChatImageMessage> picked = new ArrayList<>();
        picked.add(new ChatImageMessage(video.getPath(), 2));
        // The picker's answer (its screen is no file of the build).
        org.robolectric.Shadows.shadowOf(screen).callOnActivityResult(1000, Activity.RESULT_OK,
                new Intent().putExtra("pics", picked));
        AppRun.runUntil(() -> ServerStandIn.running().lastBody("/rtc/generaltask/coursewarex/guide/video/task/perform") != null);
        JSONObject sent = ServerStandIn.running().lastBody("/rtc/generaltask/coursewarex/guide/video/task/perform");
        assertEquals(71, sent.optLong("taskid"));
        assertTrue(sent.optString("uri").endsWith("/" + video.getName()));
        assertEquals("Upload again", button.getText().toString());
    }

    @Test
    public void refusesATaskWithoutItsValues() {
        assertTrue(open(0, 71, 1).get().isFinishing());
    }
}
