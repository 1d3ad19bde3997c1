package cn.obvalia.talk.utils.video;

import android.view.View;

/**
 * A tap on the video: shows or hides the controls.
 */
class SurfaceClickListener implements View.OnClickListener {

    private final VideoPlayActivity activity;

    SurfaceClickListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onSurfaceClicked(view);
    }
}
