package cn.ipalfish.im.event;

/**
 * The IM messages that the screens hear on the EventBus: a booking message.
 */
public enum MessageEventType {
    kAppointmentMessage
}
