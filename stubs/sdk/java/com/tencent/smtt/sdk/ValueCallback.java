package com.tencent.smtt.sdk;

/**
 * Stand-in for Tencent X5's ValueCallback (the X5 SDK is replaced here: its start reaches
 * Tencent's servers).
 */
public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
