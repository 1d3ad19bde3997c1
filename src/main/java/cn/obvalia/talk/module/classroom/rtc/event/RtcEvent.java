package cn.obvalia.talk.module.classroom.rtc.event;

/**
 * Events of the RTC engine that views hear through EventBus (the data is the user id).
 */
public enum RtcEvent {
    ReceiveFirstFrameEvent
}
