/*
 * Keeps one shared player, and both accessors return it. stop halts the current MediaPlayer but
 * keeps it. release frees it and clears the field, so further calls to either do nothing.
 */
package com.obvalia.talk.baseui.utils.voice;

import android.media.MediaPlayer;

/**
 * Plays one voice clip at a time.
 */
public class VoicePlayer {
    private static final VoicePlayer sInstance = new VoicePlayer();
    private MediaPlayer player;

    public static VoicePlayer instance() {
        return sInstance;
    }

    public static VoicePlayer getInstance() {
        return sInstance;
    }

    public synchronized void stop() {
        if (player != null) {
            player.stop();
        }
    }

    public synchronized void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
