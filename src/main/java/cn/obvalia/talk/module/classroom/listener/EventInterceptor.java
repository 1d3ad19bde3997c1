package cn.obvalia.talk.module.classroom.listener;

import android.view.MotionEvent;

/**
 * A view that can take a touch for the view under it (the video that it holds).
 */
public interface EventInterceptor {
    boolean canIntercept(MotionEvent event);

    void dispatchEvent(MotionEvent event);
}
