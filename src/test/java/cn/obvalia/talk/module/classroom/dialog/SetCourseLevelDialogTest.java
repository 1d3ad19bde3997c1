/*
 * Shows SetCourseLevelDialog over a SplashActivity and checks that it is shown once per activity,
 * shows its texts, updates its level, hands the level to the confirm callback, and is closed by
 * back before the activity is.
 */
package cn.obvalia.talk.module.classroom.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.module.course.model.CourseLevelInfo;

import com.obvalia.main.splash.SplashActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetCourseLevelDialogTest {

    @Test
    public void levelCardReportsTheLevelAndBackClosesItBeforeTheScreen() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // picked[0] gets the onLevelClick level and picked[1] the onConfirm level.
        CourseLevelInfo[] picked = new CourseLevelInfo[2];
        SetCourseLevelDialog.LevelActionListener listener = new SetCourseLevelDialog.LevelActionListener() {
            @Override
            public void onLevelClick(CourseLevelInfo level) {
                picked[0] = level;
            }

            @Override
            public void onConfirm(CourseLevelInfo level) {
                picked[1] = level;
            }
        };
        SetCourseLevelDialog dialog = SetCourseLevelDialog.show(screen, "Mia", 1, listener);
        // The second show returns the same dialog but updates its age: 1 first, then 6, so tvAge
        // reads "Age: 6 years old".
        assertSame("shown once", dialog, SetCourseLevelDialog.show(screen, "Mia", 6, listener));
        assertEquals("Student: Mia", ((TextView) dialog.findViewById(R.id.tvStudent)).getText().toString());
        assertEquals("Age: 6 years old", ((TextView) dialog.findViewById(R.id.tvAge)).getText().toString());

        CourseLevelInfo level = new CourseLevelInfo().parse(new JSONObject().put("name", "Level 3"));
        // updateLevel finds the dialog through the activity and shows the level's name.
        SetCourseLevelDialog.updateLevel(screen, level);
        assertEquals("Level 3", ((TextView) dialog.findViewById(R.id.tvLevel)).getText().toString());
        dialog.findViewById(R.id.btnConfirm).performClick();
        // Confirm passes the same CourseLevelInfo instance that was set.
        assertSame(level, picked[1]);

        screen.onBackPressed();
        assertFalse(SetCourseLevelDialog.isShowing(screen));
        // The first back only closes the dialog and leaves the activity running.
        assertFalse("back closed the dialog only", screen.isFinishing());
        screen.onBackPressed();
        // With no dialog left, the second back finishes the activity.
        assertTrue(screen.isFinishing());
    }
}
