/*
 * Feeds a successful hotfix patch result to ResultService while an activity is in the foreground.
 * The raw patch file must be deleted at once, but the process restart must wait until the activity
 * is paused and stopped. ShadowProcess records the kill instead of ending the test.
 */
package com.obvalia.talk.baseui.utils.hotfix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Process;

import com.tencent.tinker.lib.service.PatchResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

import host.AppRun;

@RunWith(RobolectricTestRunner.class)
public class ResultServiceTest {

    @Test
    public void successfulPatchDeletesTheRawFileAndRestartsOnlyOnceTheAppIsInTheBackground() throws Exception {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // A real temp file stands in for the raw patch so the service's deletion can be observed.
        File raw = File.createTempFile("patch", ".apk");
        PatchResult result = new PatchResult();
        result.isSuccess = true;
        result.rawPatchFilePath = raw.getPath();

        // setupService creates the service, and onPatchResult is then called on it directly.
        Robolectric.setupService(ResultService.class).onPatchResult(result);
        AppRun.runFor(100);
        assertFalse(raw.exists());
        assertFalse("no restart while the user is in the app", ShadowProcess.wasKilled(Process.myPid()));

        // Pausing and stopping the only activity puts the app in the background, which allows the
        // restart.
        screen.pause().stop();
        AppRun.runFor(100);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
