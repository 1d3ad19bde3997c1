/*
 * Starts the courseware picker with two coursewares, the first one selected, and checks that the
 * title shows its name and that each tap on the title toggles the list between visible and
 * invisible.
 */
package cn.obvalia.talk.module.course.detail.multiple.ordinary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.module.course.courseware.CourseWare;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The courseware picker, started as the classroom starts it: its title opens and closes the list of coursewares. */
@RunWith(RobolectricTestRunner.class)
public class SelectCourseWareActivityTest {

    @Test
    public void theTitleClosesAndReopensTheList() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Each CourseWare is parsed from an id and a name, and the name is what the title shows.
        ArrayList<CourseWare> wares = new ArrayList<>(Arrays.asList(
                new CourseWare().parse(new JSONObject().put("id", 81).put("name", "Numbers")),
                new CourseWare().parse(new JSONObject().put("id", 82).put("name", "Shapes"))));
        // wares.get(0) is the selected courseware, hence the title "Numbers"; the 1000, true and
        // false arguments are not checked here.
        SelectCourseWareActivity.start(from, wares, wares.get(0), 1000, true, false);
        SelectCourseWareActivity screen = Robolectric.buildActivity(SelectCourseWareActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        View list = screen.findViewById(R.id.courseWareList);
        TextView title = screen.findViewById(R.id.tvCenter);
        assertEquals("Numbers", title.getText().toString());
        assertEquals(View.VISIBLE, list.getVisibility());

        title.performClick();
        // INVISIBLE rather than GONE, so the hidden list keeps its space in the layout.
        assertEquals(View.INVISIBLE, list.getVisibility());
        title.performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
