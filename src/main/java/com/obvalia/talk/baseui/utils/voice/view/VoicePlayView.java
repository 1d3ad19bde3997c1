/*
 * A text view that shows a play mark and a length, and toggles playback of its source on click.
 * The first tap creates a MediaPlayer that prepares asynchronously and starts once prepared; a tap
 * while that player exists releases it. The player releases itself on completion, and detaching
 * the view releases any live one.
 */
package com.obvalia.talk.baseui.utils.voice.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A voice and its length in seconds; a tap plays it on the platform's player, another stops it.
 */
public class VoicePlayView extends TextView {
    private String source;
    private MediaPlayer player;

    public VoicePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> toggle());
    }

    /** The voice's file or url, and its length in seconds. */
    public void setVoice(String source, int duration) {
        this.source = source;
        // A duration of 12 shows as ▶ 12".
        setText("\u25B6 " + duration + "\"");
    }

    private void toggle() {
        // A non-null player means it is playing or still preparing, so this tap stops it instead
        // of restarting.
        if (player != null) {
            player.release();
            player = null;
            return;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(source);
            player.setOnPreparedListener(MediaPlayer::start);
            player.setOnCompletionListener(mp -> {
                mp.release();
                // The field is cleared only if it still holds the finished player, so a newer
                // player is never dropped.
                if (player == mp) {
                    player = null;
                }
            });
            player.prepareAsync();
        } catch (java.io.IOException | RuntimeException e) {
            if (player != null) {
                player.release();
            }
            player = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
