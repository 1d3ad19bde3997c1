/*
 * Opens LessonMaterialActivity through ARouter's route with a course_ware_id extra, signed in as a
 * kid, and checks what the screen fills in once the server answers. Courseware 301 has a textbook
 * and a workbook, each with audio rows; for 999 the server answers with a message that is toasted,
 * and the audio lists stay empty.
 */
package cn.obvalia.talk.module.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.module.order.material.LessonMaterialActivity;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.AppRun;

/** A lesson's materials, opened by their route (/talk/order/material/lesson) with the courseware id. */
@RunWith(RobolectricTestRunner.class)
public class LessonMaterialActivityTest {

    /**
     * ARouter's navigation(from) starts the activity from the launcher, so the intent is read back
     * from the launcher's shadow and built into a live activity.
     */
    private static LessonMaterialActivity open(long courseWareId) {
        AppRun.signIn("13800001001", "kid1001");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/talk/order/material/lesson").withLong("course_ware_id", courseWareId).navigation(from);
        Intent started = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(LessonMaterialActivity.class, started).setup().get();
    }

    @Test
    public void showsTheBooksAndTheirAudioItems() {
        LessonMaterialActivity screen = open(301);
        TextView textbook = screen.findViewById(R.id.textbook_material_title);
        // The title is empty until the material request returns, so its first text marks the load
        // as done.
        AppRun.runUntil(() -> textbook.getText().length() > 0);
        assertEquals("Book 1 : Unit 3", textbook.getText().toString());
        assertEquals("Workbook 1 : Page 12", ((TextView) screen.findViewById(R.id.workbook_material_title)).getText().toString());
        LinearLayout items = screen.findViewById(R.id.ll_textbook_material_audio_container);
        // Two rows in the textbook container; reading the second row's name checks their order as
        // well as the count.
        assertEquals(2, items.getChildCount());
        assertEquals("Story: The cat", ((TextView) items.getChildAt(1).findViewById(R.id.tvMaterialName)).getText().toString());
        assertEquals(1, ((LinearLayout) screen.findViewById(R.id.ll_workbook_material_audio_container)).getChildCount());
    }

    @Test
    public void aCoursewareWithoutMaterialsToastsTheServerMessage() {
        LessonMaterialActivity screen = open(999);
        // Waits for any toast at all; the server's message is then compared word for word.
        AppRun.runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("This courseware has no materials", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((LinearLayout) screen.findViewById(R.id.ll_textbook_material_audio_container)).getChildCount());
    }
}
