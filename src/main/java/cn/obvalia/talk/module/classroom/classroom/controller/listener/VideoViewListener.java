package cn.obvalia.talk.module.classroom.classroom.controller.listener;

import android.view.View;

/** A user's video view is ready. */
public interface VideoViewListener {
    void onUserVideoViewReady(View view, View videoView, long userId);
}
