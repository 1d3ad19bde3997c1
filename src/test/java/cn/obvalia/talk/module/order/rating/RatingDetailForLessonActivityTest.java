/*
 * Opens RatingDetailForLessonActivity with a CourseDetail built from JSON plus its teacher, then
 * reads everything the rating list shows as text. The screen requests /comment/list for the
 * course's kid and lists the course header, the teacher, the scores and only the comments on that
 * course. Without a course extra it finishes at once.
 */
package cn.obvalia.talk.module.order.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.module.course.model.CourseDetail;

import com.obvalia.callback.Teacher;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import host.AppRun;
import standin.server.ServerStandIn;

/** One course's ratings: its scores, then the comments on that course alone (seed: teacher 2005's comments). */
@RunWith(RobolectricTestRunner.class)
public class RatingDetailForLessonActivityTest {

    /**
     * Measures and lays out the inner ListView at 600×3000, because a ListView creates its child
     * rows only during layout; without this pass there would be nothing to read.
     */
    private static List<String> shown(Activity screen) {
        ListView list = ((cn.htjyb.ui.widget.queryview.QueryListView) screen.findViewById(R.id.qvServicerRating)).getRefreshableView();
        list.measure(0, 0);
        list.layout(0, 0, 600, 3000);
        return texts(list, new ArrayList<>());
    }

    /**
     * Collects the text of every TextView depth-first in child order, so the result follows the
     * list's reading order; TextView subclasses such as buttons are included.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    @Test
    public void showsTheCourseScoresAndItsOwnComments() throws Exception {
        AppRun.signIn("13800003001", "student3001");
        // kid 501 becomes the request's kid; the title and lessoncn make the header "Phonics (12
        // lessons)", and the single score shows as "Fun 4.8".
        CourseDetail course = new CourseDetail().parse(new JSONObject().put("kid", 501).put("title", "Phonics")
                .put("lessoncn", 12).put("ctype", 2)
                .put("scores", new JSONArray().put(new JSONObject().put("name", "Fun").put("score", 4.8))));
        course.setTeacher(new Teacher().parse(new JSONObject().put("id", 2005).put("name", "Ms. Ray")));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The third argument becomes the nav bar's left text.
        RatingDetailForLessonActivity.open(from, course, "Phonics ratings");

        Intent intent = shadowOf(from).getNextStartedActivity();
        RatingDetailForLessonActivity screen = Robolectric.buildActivity(RatingDetailForLessonActivity.class, intent).setup().get();
        // More than three texts means a comment row has arrived after the header, teacher and
        // score rows.
        AppRun.runUntil(() -> shown(screen).size() > 3);
        assertEquals(501, ServerStandIn.running().lastBody("/comment/list").getLong("kid"));
        // Only one comment appears, the one on this course, although the seed holds more comments
        // for this teacher.
        assertEquals(List.of("Phonics (12 lessons)", "Ms. Ray", "Fun 4.8", "Leo (5): Loved the animals\nLesson 3: Animals"),
                shown(screen));
        assertEquals("Phonics ratings", screen.getMNavBar().getLeftText());
    }

    @Test
    public void withoutACourseItCloses() {
        // An intent with no extras at all, so no course.
        Intent none = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RatingDetailForLessonActivity.class);
        assertTrue(Robolectric.buildActivity(RatingDetailForLessonActivity.class, none).setup().get().isFinishing());
    }
}
