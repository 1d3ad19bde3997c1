package cn.obvalia.talk.module.classroom.model;

/**
 * The quality of the room's network as the RTC engine reports it.
 */
public enum NetworkStatus {
    good, bad, lost
}
