package cn.obvalia.talk.module.topic;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * A part of a screen that lets go of what it holds when the screen is destroyed.
 */
public interface LifecycleInterface extends LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy();
}
