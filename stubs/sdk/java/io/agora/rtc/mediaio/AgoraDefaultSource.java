package io.agora.rtc.mediaio;

/**
 * Stand-in for Agora's default video source (the RTC engine SDK, not served): the engine's own
 * camera.
 */
public class AgoraDefaultSource implements IVideoSource {
}
