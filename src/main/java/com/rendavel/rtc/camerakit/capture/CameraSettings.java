package com.rendavel.rtc.camerakit.capture;

/**
 * The camera's settings for the RTC capture: the frame size (640x480 unless an engine picks
 * another) and the camera's facing (front).
 */
class CameraSettings {

    enum Facing {
        FRONT, BACK
    }

    /** The size of the frames. */
    static class Config {
        private int width = 640;
        private int height = 480;

        int getWidth() {
            return width;
        }

        void setWidth(int width) {
            this.width = width;
        }

        int getHeight() {
            return height;
        }

        void setHeight(int height) {
            this.height = height;
        }
    }

    private static final Config sConfig = new Config();
    private static final Facing sFacing = Facing.FRONT;

    static Config getConfig() {
        return sConfig;
    }

    static Facing getFacing() {
        return sFacing;
    }
}
