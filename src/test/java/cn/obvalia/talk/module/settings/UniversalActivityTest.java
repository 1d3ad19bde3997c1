/*
 * Opens the universal settings screen through UniversalActivity.navigate, with only CAMERA granted
 * to the application, and builds it from the intent that call started. It then checks that each
 * permission row shows the granted or ungranted text, and where a click on each row leads:
 * directly to a settings page, to a confirmation dialog first, or to the app's details page.
 */
package cn.obvalia.talk.module.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import cn.htjyb.ui.widget.WidgetUtils;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.settings.universal.UniversalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The universal settings screen, opened by its route: each permission's state and the way to the system settings. */
@RunWith(RobolectricTestRunner.class)
public class UniversalActivityTest {

    @Test
    public void permissionStatesAndSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // Only the camera is granted, so calendar and microphone must read as not granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        UniversalActivity.navigate();
        Intent started = shadowOf(app).getNextStartedActivity();
        UniversalActivity screen = Robolectric.buildActivity(UniversalActivity.class, started).setup().get();

        TextView calendar = screen.findViewById(R.id.universal_tv_calendar);
        assertEquals(screen.getString(R.string.universal_permissions_hasno), calendar.getText().toString());
        assertEquals(screen.getString(R.string.universal_permissions_has),
                ((TextView) screen.findViewById(R.id.universal_tv_camera)).getText().toString());
        assertEquals(screen.getString(R.string.universal_permissions_hasno),
                ((TextView) screen.findViewById(R.id.universal_tv_microphone)).getText().toString());

        // Granted: the settings open at once; refused: the dialog asks first.
        screen.findViewById(R.id.universal_tv_camera).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        calendar.performClick();
        // For an ungranted one, a dialog appears first; its confirm button is looked up under the
        // activity's decor view, and pressing it opens the same settings action.
        assertTrue(WidgetUtils.isShowing(screen));
        screen.getWindow().getDecorView().findViewById(cn.htjyb.ui.R.id.btnAlertConfirm).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        screen.findViewById(R.id.universal_tv_notice).performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        // The notice row opens the application details page, addressed by a package: URI built
        // from the screen's own package name.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + screen.getPackageName(), details.getDataString());
    }
}
