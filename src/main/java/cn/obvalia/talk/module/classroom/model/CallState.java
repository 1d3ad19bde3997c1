package cn.obvalia.talk.module.classroom.model;

/**
 * The state of a one-to-one call: sent and waiting for the teacher's answer, received (the
 * teacher's app), connecting, connected, reconnecting, closed.
 */
public enum CallState {
    kSendingCall, kWaitingCallAnswer, kReceivedCall, kConnecting, kConnected, kReconnecting, kClosed
}
