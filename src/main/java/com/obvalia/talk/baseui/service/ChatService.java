/*
 * Service contract, found through ARouter as an IProvider, for opening a chat with a teacher or
 * from an existing chat message.
 */
package com.obvalia.talk.baseui.service;

import android.content.Context;

import cn.ipalfish.im.chat.ChatMessage;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.obvalia.callback.Teacher;

import org.jetbrains.annotations.NotNull;

public interface ChatService extends IProvider {
    void startChatWithCallback(Context context, Teacher teacher);
    void startChat(Context context, @NotNull ChatMessage message);
}
