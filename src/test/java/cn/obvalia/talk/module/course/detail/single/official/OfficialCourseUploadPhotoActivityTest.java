/*
 * Walks the level photo screen from start to save. Saving needs a level and at least six photos;
 * new photos arrive as an EventBus message, the sort screen reorders them, and the save posts the
 * level and photo list to the server. urls reduces the grid to file names, so the order after each
 * step can be compared as one string.
 */
package cn.obvalia.talk.module.course.detail.single.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.ipalfish.core.message.MessageType;
import cn.obvalia.app.R;
import cn.obvalia.picture.PhotosSortActivity;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.course.model.CourseLevel;

import com.obvalia.image.InnerPhoto;
import com.obvalia.utils.EventMessage;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import host.AppRun;
import standin.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class OfficialCourseUploadPhotoActivityTest {

    @After
    public void tearDown() {
        AppContext.account().logout();
    }

    /**
     * Null adapter items are skipped, so only photo tiles are named. Each entry keeps the text
     * after the last slash, which suits local paths and remote URLs alike.
     */
    private static String urls(GridView grid) {
        StringBuilder urls = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object photo = grid.getAdapter().getItem(i);
            if (photo != null) {
                String url = ((InnerPhoto) photo).getUrl();
                urls.append(url.substring(url.lastIndexOf('/') + 1)).append(' ');
            }
        }
        return urls.toString().trim();
    }

    @Test
    public void aLevelsPhotosAreSortedAndSaved() throws Exception {
        AppRun.signIn("13800002001", "teacher2001");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<CourseLevel> levels = new ArrayList<>();
        levels.add(new CourseLevel(1, "Level 1"));
        levels.add(new CourseLevel(2, "Level 2"));
        OfficialCourseUploadPhotoActivity.start(from, 62, levels);
        ActivityController<OfficialCourseUploadPhotoActivity> controller =
                Robolectric.buildActivity(OfficialCourseUploadPhotoActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        OfficialCourseUploadPhotoActivity screen = controller.get();
        // The photo grid is the second child of the gvPhotos container, not the container itself.
        GridView grid = (GridView) ((ViewGroup) screen.findViewById(R.id.gvPhotos)).getChildAt(1);

        // Saving needs a level, then six photos.
        screen.findViewById(com.obvalia.talk.baseui.R.id.tvNavBarRight).performClick();
        AppRun.runFor(100);
        assertEquals(screen.getString(R.string.official_course_select_level), ShadowToast.getTextOfLatestToast());
        ((ViewGroup) screen.findViewById(R.id.llLevels)).getChildAt(0).performClick();
        AppRun.runFor(500);
        assertEquals("level1_1.jpg level1_2.jpg", urls(grid));
        screen.findViewById(com.obvalia.talk.baseui.R.id.tvNavBarRight).performClick();
        AppRun.runFor(100);
        // Two photos fall short of the six-photo minimum, so saving is refused again.
        assertEquals("Please add at least 6 pictures", ShadowToast.getTextOfLatestToast());

        ArrayList<String> picked = new ArrayList<>();
        // Four small files, p3 to p6, bring the count from two to six.
        for (int i = 3; i <= 6; i++) {
            File photo = new File(screen.getCacheDir(), "p" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(new byte[]{1, 2, 3});
            }
            picked.add(photo.getPath());
        }
        // Picked photos reach the screen through this event, and the grid appends them after the
        // existing ones.
        EventBus.getDefault().post(new EventMessage(MessageType.kInnerPhotoSelected, picked));
        assertEquals("level1_1.jpg level1_2.jpg p3.jpg p4.jpg p5.jpg p6.jpg", urls(grid));

        // The sort screen puts a tapped photo first; the grid shows the order on return.
        screen.findViewById(R.id.tvSort).performClick();
        Intent sort = shadowOf(screen).getNextStartedActivityForResult().intent;
        PhotosSortActivity sorter = Robolectric.buildActivity(PhotosSortActivity.class, sort).setup().get();
        GridView sortGrid = (GridView) sorter.findViewById(R.id.gvSortPhotos);
        // Position 4 in "level1_1 level1_2 p3 p4 p5 p6" is p5. Tapping it moves p5 to the front,
        // and the other five keep their order.
        sortGrid.performItemClick(null, 4, 4);
        sorter.finish();
        // The sort result is handed back by hand with no data, so the screen must take the new
        // order from elsewhere.
        shadowOf(screen).receiveResult(sort, Activity.RESULT_OK, null);
        assertEquals("p5.jpg level1_1.jpg level1_2.jpg p3.jpg p4.jpg p6.jpg", urls(grid));

        screen.findViewById(com.obvalia.talk.baseui.R.id.tvNavBarRight).performClick();
        // The screen finishes after saving, and the request has been recorded by then.
        AppRun.runUntil(screen::isFinishing);
        assertTrue(screen.isFinishing());
        JSONObject sent = ServerStandIn.running().lastBody("/ugc/curriculum/official/level/photo/set");
        assertEquals(1, sent.getLong("level"));
        JSONArray photos = sent.getJSONArray("photos");
        assertEquals(6, photos.length());
        // After sorting, index 1 is level1_1, which already had a remote URL, and it is sent
        // unchanged.
        assertEquals("http://pictures.example/level1_1.jpg", photos.getJSONObject(1).getString("url"));
        // Index 0 is the local file p5, which has an http URL in its place by the time the request
        // is sent.
        assertTrue(photos.getJSONObject(0).getString("url").startsWith("http"));
    }
}
