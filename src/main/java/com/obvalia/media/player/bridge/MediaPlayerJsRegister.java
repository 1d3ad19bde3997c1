/*
 * Lets a web page play one sound at a time through the JS bridge. "play" releases any current
 * player and prepares a new one on the given url, starting it once it is ready. "stop" and
 * unregister release it. The single player field is the state that both handlers share.
 */
package com.obvalia.media.player.bridge;

import android.content.Context;
import android.media.MediaPlayer;

import cn.htjyb.web.JsonUtils;

import com.obvalia.jsbridge.DefaultCallback;

/**
 * The page's audio player over the JS bridge: media/play {url} and media/stop.
 */
public class MediaPlayerJsRegister {
    private MediaPlayer player;

    public void register(Context context, JsonUtils bridge) {
        // The page hears success as soon as preparation has begun, before any sound plays. A
        // failure while setting up the player answers fail with code -1.
        bridge.registerHandler("media", "play", (params, callback) -> {
            stop();
            try {
                player = new MediaPlayer();
                player.setDataSource(params.getString("url"));
                player.setOnPreparedListener(MediaPlayer::start);
                player.prepareAsync();
                callback.success(new DefaultCallback());
            } catch (Exception e) {
                // String.valueOf turns a null exception message into the text "null".
                callback.fail(new JsonUtils.JsError("media", String.valueOf(e.getMessage()), -1));
            }
            return true;
        });
        bridge.registerHandler("media", "stop", (params, callback) -> {
            stop();
            callback.success(new DefaultCallback());
            return true;
        });
    }

    public void unregister() {
        stop();
    }

    private void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
