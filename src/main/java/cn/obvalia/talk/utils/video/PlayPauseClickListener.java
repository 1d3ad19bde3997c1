/*
 * Hands each click on the view it is set on to the player activity's onPlayPauseClicked, along
 * with that view; it keeps no state.
 */
package cn.obvalia.talk.utils.video;

import android.view.View;

/**
 * The player's play/pause button.
 */
class PlayPauseClickListener implements View.OnClickListener {

    private final VideoPlayActivity activity;

    PlayPauseClickListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onPlayPauseClicked(view);
    }
}
