package com.rendavel.rtc.camerakit.capture;

import android.content.Context;

import com.rendavel.rtc.constants.RotationDevice;

/**
 * What a camera engine of the kit shares: the frame size and the camera's facing
 * ({@link CameraSettings}), and the hand-over of frames (YUV420 with their rotation) and errors to
 * the RTC capture that listens.
 */
abstract class CameraBaseEngine {

    /** The RTC capture's side: the frames and the errors of the camera. */
    interface FrameListener {
        void onFrame(byte[] data, int width, int height, int rotation);

        void onError(RuntimeException error);
    }

    protected final Context context;
    private FrameListener listener;

    CameraBaseEngine(Context context) {
        this.context = context;
    }

    void setFrameListener(FrameListener listener) {
        this.listener = listener;
    }

    abstract void startCamera(CameraEngine.Result result);

    abstract void stopCamera(CameraEngine.Result result);

    int getFrameWidth() {
        return CameraSettings.getConfig().getWidth();
    }

    int getFrameHeight() {
        return CameraSettings.getConfig().getHeight();
    }

    boolean isFrontCamera() {
        return CameraSettings.getFacing() == CameraSettings.Facing.FRONT;
    }

    boolean isBackCamera() {
        return CameraSettings.getFacing() == CameraSettings.Facing.BACK;
    }

    /** The rotation that turns a frame of the sensor upright on the screen (a front camera mirrors the screen's turn). */
    int getFrameRotation(int sensorOrientation) {
        int screen = RotationDevice.INSTANCE.getScreenRotation();
        return (sensorOrientation + (isFrontCamera() ? -screen : screen) + 360) % 360;
    }

    void deliverFrame(byte[] data, int rotation) {
        if (listener != null) {
            listener.onFrame(data, getFrameWidth(), getFrameHeight(), rotation);
        }
    }

    void notifyError(RuntimeException error) {
        CameraLog.error("camera error", error);
        if (listener != null) {
            listener.onError(error);
        }
    }

    void notifyResult(CameraEngine.Result result, boolean success) {
        if (result != null) {
            result.onResult(success);
        }
    }
}
