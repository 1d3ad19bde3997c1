package io.agora.rtc.mediaio;

/**
 * Stand-in for Agora's video source contract (the RTC engine SDK, not served): what the engine
 * takes its local video from.
 */
public interface IVideoSource {
}
