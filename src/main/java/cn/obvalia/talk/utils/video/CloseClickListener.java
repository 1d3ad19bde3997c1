/*
 * Hands each click on the view it is set on to the player activity's onCloseClicked, along with
 * that view.
 */
package cn.obvalia.talk.utils.video;

import android.view.View;

/**
 * The player's close button.
 */
class CloseClickListener implements View.OnClickListener {

    private final VideoPlayActivity activity;

    CloseClickListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onCloseClicked(view);
    }
}
