package io.agora.rtc.mediaio;

/**
 * Stand-in for Agora's capture parameters (the RTC engine SDK, not served).
 */
public class CaptureParameters {
    public int width;
    public int height;
    public int fps;
    public int pixelFormat;
    public int bufferType;
}
