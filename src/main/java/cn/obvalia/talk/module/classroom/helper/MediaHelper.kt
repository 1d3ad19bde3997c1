package cn.obvalia.talk.module.classroom.helper

import android.media.MediaPlayer

/**
 * Plays and stops the short sounds of the lessons' guides.
 */
object MediaHelper {
    /** Stops and releases a player that is playing. */
    @JvmStatic
    fun stop(player: MediaPlayer?) {
        player?.run {
            if (isPlaying) stop()
            release()
        }
    }
}
