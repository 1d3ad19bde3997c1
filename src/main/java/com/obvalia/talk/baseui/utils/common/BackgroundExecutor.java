package com.obvalia.talk.baseui.utils.common;

import java.util.concurrent.Executor;

/**
 * Runs the base UI's background work on the executor given at start.
 */
public class BackgroundExecutor {
    private static Executor sExecutor;

    public static void init(Executor executor) {
        sExecutor = executor;
    }
}
