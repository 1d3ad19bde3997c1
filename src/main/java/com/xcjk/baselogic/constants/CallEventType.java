package com.xcjk.baselogic.constants;

/**
 * What the call session posts on the EventBus: a call came in, the session changed, a closed
 * session is done with (its payload the session).
 */
public enum CallEventType {
    kReceivedCall,
    kSessionUpdate,
    kSessionCloseFinish
}
