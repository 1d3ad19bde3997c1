package cn.obvalia.talk.module.classroom.model;

/**
 * Posted on the EventBus when a math classroom is entered.
 */
public enum IntoMathClassRoomEventType {
    kEventIntoMathClassRoom
}
