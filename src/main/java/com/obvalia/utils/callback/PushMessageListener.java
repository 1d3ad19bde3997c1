package com.obvalia.utils.callback;

import cn.ipalfish.im.chat.PushMessage;

/**
 * Hears a pushed message; true claims it.
 */
public interface PushMessageListener {
    boolean onPushMessage(PushMessage message);
}
