package com.obvalia.talk.baseui.utils.voice;

import android.content.Context;
import android.media.MediaRecorder;

/**
 * Records the voice for a page, up to a longest time; stop ends a recording under way.
 */
public class VoiceRecorder {
    private final Context context;
    private boolean enabled;
    private int maxDuration;
    private MediaRecorder recorder;

    public VoiceRecorder(Context context) {
        this.context = context;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMaxDuration(int millis) {
        maxDuration = millis;
    }

    public void stop() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
            }
            recorder.release();
            recorder = null;
        }
    }
}
