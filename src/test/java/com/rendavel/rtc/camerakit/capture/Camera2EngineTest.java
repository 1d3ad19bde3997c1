/*
 * Drives Camera2Engine against a camera registered with Robolectric's CameraManager shadow, and
 * records every callback as a string in heard, whose order the tests check. engineWithCamera
 * registers camera "0" facing the given way with sensor orientation 270, then attaches a frame and
 * error listener. Each start or stop is followed by idling the main looper, so the callbacks
 * queued there run before the assertions. With a front camera both start and stop report true.
 * With a back camera alone the start reports false, and heard holds that single entry.
 */
package com.rendavel.rtc.camerakit.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.ArrayList;
import java.util.List;

/** Camera capture on camera2 (the device's cameras are Robolectric's): the front camera opens; stopped, it closes. */
@RunWith(RobolectricTestRunner.class)
public class Camera2EngineTest {
    /**
     * The listener and the start and stop callbacks all write to this one list, so it keeps the
     * order in which they happened.
     */
    private final List<String> heard = new ArrayList<>();

    private Camera2Engine engineWithCamera(int facing) {
        Context app = RuntimeEnvironment.getApplication();
        // newCameraCharacteristics starts empty. The shadow fills in only the facing and the
        // sensor orientation.
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(camera);
        shadow.set(CameraCharacteristics.LENS_FACING, facing);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 270);
        // The camera is registered before the engine is made, so it is present whenever the engine
        // queries the CameraManager.
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", camera);
        Camera2Engine engine = new Camera2Engine(app);
        engine.setFrameListener(new CameraBaseEngine.FrameListener() {
            @Override
            public void onFrame(byte[] data, int width, int height, int rotation) {
                heard.add("frame");
            }

            @Override
            public void onError(RuntimeException error) {
                heard.add("error " + error.getMessage());
            }
        });
        return engine;
    }

    @Test
    public void frontCameraStartsAndStops() {
        Camera2Engine engine = engineWithCamera(CameraCharacteristics.LENS_FACING_FRONT);
        engine.startCamera(success -> heard.add("started " + success));
        // Callbacks posted to the main looper run only when it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        engine.stopCamera(success -> heard.add("stopped " + success));
        shadowOf(Looper.getMainLooper()).idle();
        // The device opened (its preview session is not checked: Robolectric's camera device needs
        // a handler for it, where the engine passes none, as the platform allows).
        assertEquals("started true", heard.get(0));
        // The last entry is checked rather than index 1, since frames or errors may be recorded
        // between start and stop.
        assertEquals("stopped true", heard.get(heard.size() - 1));
    }

    @Test
    public void missingFrontCameraFailsTheStart() {
        Camera2Engine engine = engineWithCamera(CameraCharacteristics.LENS_FACING_BACK);
        engine.startCamera(success -> heard.add("started " + success));
        shadowOf(Looper.getMainLooper()).idle();
        // The whole list is compared, so any frame, error or stop entry would fail the test.
        assertEquals("[started false]", heard.toString());
    }
}
