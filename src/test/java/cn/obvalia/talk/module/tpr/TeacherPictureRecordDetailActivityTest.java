/*
 * Tests the TPR task detail screen, which is opened by its ARouter path the same way the task list
 * opens it. The open helper resolves the route with LogisticsCenter and copies the postcard's
 * extras into an explicit Intent that Robolectric can build. The upload test walks the whole path:
 * the detail screen asks for a picker result, the picker lists one video from a media store
 * provider registered by the test, the picked result is fed back, and the server receives the
 * upload request. tearDown resets the first seeded task, because the upload changes its state on
 * the server.
 */
package cn.obvalia.talk.module.tpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.obvalia.app.R;
import cn.obvalia.picture.SelectLocalPicturesActivity;
import cn.obvalia.talk.common.AppContext;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.talk.baseui.base.BaseApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.nio.file.Files;

import host.AppRun;
import standin.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class TeacherPictureRecordDetailActivityTest {

    @After
    public void tearDown() throws Exception {
        AppContext.account().logout();
        // The upload test leaves a video and a new status on this task; putting back status 1 and
        // an empty video keeps later tests on the seeded state.
        JSONObject task = ServerStandIn.running().store().getJSONArray("tprTasks").getJSONObject(0);
        task.put("status", 1).put("video", "");
    }

    /** Opens a task's detail by its route, as a row of the TPR list does. */
    private static ActivityController<TeacherPictureRecordDetailActivity> open(long cid, long taskId, int status) {
        Postcard postcard = ARouter.getInstance().build("/talk/tpr/activity/detail")
                .withLong("cid", cid).withLong("taskid", taskId).withInt("status", status);
        // completion resolves the path against the route table and sets the destination, which the
        // next line checks before any activity is built.
        LogisticsCenter.completion(postcard);
        assertEquals(TeacherPictureRecordDetailActivity.class, postcard.getDestination());
        // Robolectric builds the activity directly rather than through ARouter navigation, so the
        // cid, taskid and status extras are copied into an explicit Intent.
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

        File video = File.createTempFile("tpr", ".mp4");
        // Writes three bytes so a real, non-empty file sits at the path the media store will
        // report.
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        button.performClick();
        // The upload button starts the picker for a result; the request Intent is kept so the same
        // Intent can carry the reply.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SelectLocalPicturesActivity.class.getName(), asked.intent.getComponent().getClassName());
        ActivityController<SelectLocalPicturesActivity> pickerStart = Robolectric.buildActivity(SelectLocalPicturesActivity.class, asked.intent);
        // The device's one video, as its media store lists it.
        MediaStoreOfOneVideo.path = video.getPath();
        // The provider is registered before the picker's setup, so the picker's first media query
        // already reaches it.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreOfOneVideo());
        SelectLocalPicturesActivity picker = pickerStart.setup().get();
        ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        // Picking a row sets the picker's result and finishes it; that result is then handed to
        // the detail screen as the system would do.
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The upload request is sent asynchronously, so the test waits until the server has
        // recorded a body for that path.
        AppRun.runUntil(() -> ServerStandIn.running().lastBody("/rtc/generaltask/coursewarex/guide/video/task/perform") != null);
        JSONObject sent = ServerStandIn.running().lastBody("/rtc/generaltask/coursewarex/guide/video/task/perform");
        assertEquals(71, sent.optLong("taskid"));
        // The sent URI ends with the temp file's name, which shows the picked file itself was
        // uploaded.
        assertTrue(sent.optString("uri").endsWith("/" + video.getName()));
        assertEquals("Upload again", button.getText().toString());
    }

    /** The device's media store with one video. */
    public static class MediaStoreOfOneVideo extends android.content.ContentProvider {
        /**
         * Static because the picker reaches the provider only through the content resolver; it
         * must be set before the provider is queried.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection, and each row holds a single value, so it
            // fits a one-column projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only the external video URI gets a row; any other URI gets an empty cursor, which
            // keeps the picker's list at exactly one item.
            if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void refusesATaskWithoutItsValues() {
        // With cid 0 the screen finishes during setup, which is checked without signing in.
        assertTrue(open(0, 71, 1).get().isFinishing());
    }
}
