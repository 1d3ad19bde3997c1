package com.rendavel.rtc.camerakit.capture;

/**
 * The camera kit's engine calls: their answers.
 */
public class CameraEngine {

    /** Whether a start or stop of the camera went through. */
    public interface Result {
        void onResult(boolean success);
    }
}
