package com.meiqia.meiqiasdk.a;

import android.os.Bundle;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;

/**
 * Stand-in for the Meiqia SDK's conversation-screen lifecycle callback (minified names:
 * created, started, resumed, paused, stopped, saved state, destroyed).
 */
public interface b_2 {
    void a(MQConversationActivity activity, Bundle savedInstanceState);

    void a(MQConversationActivity activity);

    void b(MQConversationActivity activity);

    void c(MQConversationActivity activity);

    void d(MQConversationActivity activity);

    void b(MQConversationActivity activity, Bundle savedInstanceState);

    void e(MQConversationActivity activity);
}
