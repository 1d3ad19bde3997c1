/*
 * Drives the shared overlay helpers on one launched screen in a single test: an alert that reports
 * its answer to a callback, two stacked alerts closed top first, an edit sheet that reports the id
 * of the picked item, and the progress HUD that holds the back key. All steps share one activity
 * and one answers list, so their order matters. The size check after the stacked alerts counts
 * only the true from the first alert.
 */
package cn.htjyb.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import cn.htjyb.ui.R;

import com.obvalia.main.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetUtilsTest {

    @Test
    public void alertAndSheetReportTheChoiceAndUncancelableOverlaysKeepBack() {
        Activity screen = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        List<Boolean> answers = new ArrayList<>();
        // setCancelable(false) is applied to the returned alert, so the back press below must
        // leave both the alert and the screen open.
        WidgetUtils.showAlert("Leave?", "Unsaved changes", screen, answers::add).setCancelable(false);
        screen.onBackPressed();
        assertTrue("back does not close it", WidgetUtils.isShowing(screen));
        assertFalse(screen.isFinishing());

        // The confirm button sends true to the callback and closes the alert.
        screen.getWindow().getDecorView().findViewById(R.id.btnAlertConfirm).performClick();
        assertEquals("[true]", answers.toString());
        assertFalse(WidgetUtils.isShowing(screen));

        WidgetUtils under = WidgetUtils.showAlert("Sure?", screen, answers::add);
        WidgetUtils.showAlert("Really?", screen, answers::add);
        // Each dismissIfShowing closes only the topmost alert and returns true. The third call
        // finds none and returns false.
        assertTrue(WidgetUtils.dismissIfShowing(screen));
        assertTrue("the one on top closes, the one under stays", under.isShowing());
        assertTrue(WidgetUtils.dismissIfShowing(screen));
        assertFalse(WidgetUtils.dismissIfShowing(screen));
        assertEquals("closing it answers nothing", 1, answers.size());

        ArrayList<XCEditSheet.EditSheetItem> items = new ArrayList<>();
        items.add(new XCEditSheet.EditSheetItem(7, "Save"));
        items.add(new XCEditSheet.EditSheetItem(9, "Delete"));
        List<Integer> chosen = new ArrayList<>();
        XCEditSheet sheet = XCEditSheet.show(screen, null, items, chosen::add);
        ((android.view.ViewGroup) sheet.findViewById(R.id.vgSheetPanel)).getChildAt(2).performClick();
        assertEquals("[9]", chosen.toString());
        assertFalse(XCEditSheet.isShowing(screen));

        // While the HUD shows, back is consumed. After dismiss, the same back press finishes the
        // activity.
        XCProgressHUD.show(screen);
        screen.onBackPressed();
        assertFalse("the HUD keeps back while work goes on", screen.isFinishing());
        XCProgressHUD.dismiss(screen);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
