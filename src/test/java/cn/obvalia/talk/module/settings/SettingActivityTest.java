/*
 * Robolectric tests of the settings screen, as teacher 2001 with the servicer app type and as kid
 * 1001 with the junior type. open() sets the type, signs in, starts the screen through its static
 * start, and waits for the classroom-video row before any assertion. started() identifies where a
 * row click led, and withText() finds popup options by their label. Tear-down signs out, clears
 * the eye-protection preference, drops the teacher's stored "videocall" flag and restores the
 * customer type. It does this because each of these is shared state that the tests change.
 */
package cn.obvalia.talk.module.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.settings.account.CancelAccountActivity;
import cn.obvalia.talk.module.settings.inviter.SetInviterActivity;
import cn.obvalia.talk.module.settings.translation.TranslationLanguageSettingActivity;
import cn.obvalia.talk.module.settings.universal.UniversalActivity;

import com.obvalia.talk.baseui.dialog.EyeProtectionDlg;
import com.obvalia.utils.app.AppInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import host.AppRun;
import standin.server.ServerStandIn;

/** The settings screen, opened by its start, as the teacher and as the kid. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @After
    public void tearDown() throws Exception {
        AppContext.account().logout();
        AppContext.preferences().edit().remove("open_eye_protection").apply();
        ServerStandIn.running().store().getJSONArray("users").getJSONObject(2).remove("videocall");
        AppInfo.appType = AppInfo.K_CUSTOMER;
    }

    private SettingActivity open(String type, String phone, String password) {
        // The type is set before signing in and starting, so the screen picks its rows for that
        // type.
        AppInfo.appType = AppInfo.typeOf(type);
        AppRun.signIn(phone, password);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SettingActivity.start(from);
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // The classroom-video row becoming visible is taken as the sign that the screen has
        // finished setting itself up.
        AppRun.runUntil(() -> screen.findViewById(R.id.vgClassRoomVideo).getVisibility() == View.VISIBLE);
        return screen;
    }

    /**
     * Some rows start their screen from the activity and others, such as routed ones, from the
     * application, so both recorded queues are checked. The recorded class name is turned into a
     * Class for comparison, and an unknown name fails the test.
     */
    private static Class<?> started(Activity screen) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first search returning the first view whose text equals the given text exactly, or
     * null when none does; a matching TextView is returned without searching inside it.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void teacherChangesCallModeOpensRowsAndSignsOut() throws Exception {
        SettingActivity screen = open("servicer", "13800002001", "teacher2001");
        TextView callMode = screen.findViewById(R.id.tvDefaultReceiveCallMode);
        assertEquals(screen.getString(R.string.setting_activity_video_call), callMode.getText().toString());
        // The inviter row fills in asynchronously; a teacher with no inviter shows the invitation
        // tip text there.
        AppRun.runUntil(() -> screen.getString(R.string.setting_activity_invitation_tip)
                .contentEquals(((TextView) screen.findViewById(R.id.tvInviter)).getText()));

        screen.findViewById(R.id.vgDefaultReceiveCallMode).performClick();
        // The call-mode choices appear in a popup in the window, so the voice option is found
        // there by its label.
        withText(screen.getWindow().getDecorView(), screen.getString(R.string.setting_activity_voice_call)).performClick();
        AppRun.runUntil(() -> screen.getString(R.string.setting_activity_voice_call).contentEquals(callMode.getText()));
        JSONObject teacher = ServerStandIn.running().store().getJSONArray("users").getJSONObject(2);
        // The choice is saved on the server: the teacher's record now has "videocall" set to
        // false.
        assertFalse(teacher.getBoolean("videocall"));

        screen.findViewById(R.id.vgTranslateLanguage).performClick();
        assertEquals(TranslationLanguageSettingActivity.class, started(screen));
        screen.findViewById(R.id.tvInviter).performClick();
        ShadowActivity.IntentForResult inviter = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SetInviterActivity.class.getName(), inviter.intent.getComponent().getClassName());
        // The inviter row starts its screen for a result with request code 1000, the code
        // SetInviterActivity is expected to return on.
        assertEquals(1000, inviter.requestCode);
        screen.findViewById(R.id.text_write_off).performClick();
        assertEquals(CancelAccountActivity.class, started(screen));

        screen.findViewById(R.id.bnLogout).performClick();
        // Signing out asks for confirmation first; the confirm button lives in the alert added to
        // the window.
        screen.getWindow().getDecorView().findViewById(R.id.btnAlertConfirm).performClick();
        assertFalse(AppContext.account().isLogin());
    }

    @Test
    public void kidSeesJuniorRowsAndEyeProtection() {
        SettingActivity screen = open("junior", "13800001001", "kid1001");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.vgParentCheck).getVisibility());
        // Junior accounts get the parent-check row, and the call-mode row is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.vgDefaultReceiveCallMode).getVisibility());
        AppRun.runUntil(() -> screen.getString(R.string.none).contentEquals(((TextView) screen.findViewById(R.id.tvInviter)).getText()));
        assertEquals(screen.getString(R.string.none), ((TextView) screen.findViewById(R.id.tvInviter)).getText().toString());

        // Turning the switch on stores the preference and adds the eye filter to the window; the
        // second click removes the filter again.
        screen.findViewById(R.id.switchEyeProtection).performClick();
        assertTrue(AppContext.preferences().getBoolean("open_eye_protection", false));
        assertTrue(withEyeFilter(screen));
        screen.findViewById(R.id.switchEyeProtection).performClick();
        assertFalse(withEyeFilter(screen));

        screen.findViewById(R.id.vgUniversal).performClick();
        assertEquals(UniversalActivity.class, started(screen));
    }

    /**
     * Only the decor view's direct children are checked, where the eye filter is expected to be
     * attached.
     */
    private static boolean withEyeFilter(Activity screen) {
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof EyeProtectionDlg) {
                return true;
            }
        }
        return false;
    }
}
