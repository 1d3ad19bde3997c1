package com.obvalia.talk.baseui.utils.voice;

import com.obvalia.utils.ContextUtil;

import java.io.File;

/**
 * The voice clip that plays: its events and the file that names it while it plays.
 */
public class VoiceUtils {

    public enum EventType {
        kStartPlay,
        kStopPlay
    }

    /** What plays: its text content. */
    public static class PlayInfo {
        private final String content;

        public PlayInfo(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }

    public static String getPlayFilePath() {
        return new File(ContextUtil.getContext().getFilesDir(), "voice_play.txt").getPath();
    }
}
