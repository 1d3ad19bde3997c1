package cn.obvalia.talk.module.classroom.listener;

import android.view.View;

/**
 * A user tile of a classroom (the tiles' common kind).
 */
public interface ClassRoomUserListener {
    /** The user's video view goes into the tile. */
    void setUpVideoView(View videoView);

    /** Shows or hides the user's video in the tile. */
    default void setVideoViewVisible(boolean visible) {
    }
}
