package com.obvalia.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The threads that requests and other background work run on.
 */
public class NetworkExecutors {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static ExecutorService executor() {
        return sExecutor;
    }
}
