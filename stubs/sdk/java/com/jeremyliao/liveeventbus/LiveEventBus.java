package com.jeremyliao.liveeventbus;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for LiveEventBus (its support-library build is not on Maven Central): events by key,
 * observed while the owner lives; an observer is dropped when its owner is destroyed.
 */
public class LiveEventBus {
    private static final Map<String, Observable<Object>> sChannels = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> Observable<T> get(String key) {
        return (Observable<T>) sChannels.computeIfAbsent(key, k -> new Observable<>());
    }

    public static class Observable<T> {
        private final List<Observer<T>> observers = new CopyOnWriteArrayList<>();

        public void observe(LifecycleOwner owner, Observer<T> observer) {
            observers.add(observer);
            owner.getLifecycle().addObserver((GenericLifecycleObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    observers.remove(observer);
                }
            });
        }

        public void post(T value) {
            for (Observer<T> observer : observers) {
                observer.onChanged(value);
            }
        }
    }
}
