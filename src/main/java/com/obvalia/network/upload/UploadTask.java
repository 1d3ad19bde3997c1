package com.obvalia.network.upload;

/**
 * One upload under way; once cancelled its answer is dropped.
 */
public class UploadTask {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
