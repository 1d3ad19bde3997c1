/*
 * A page view that fills its frame with one picture and lays a share button over its bottom end
 * corner. The button starts hidden, and only showShareButton makes it visible. A click hands the
 * current picture's url to the listener given at construction.
 */
package cn.obvalia.picture;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.htjyb.image.ImageLoaders;
import cn.obvalia.talk.R;

import com.obvalia.model.PhotoInfo;

/**
 * One picture of a picture pager, filling the page, with a share button that shows when asked.
 */
public class PictureView extends FrameLayout {

    public interface OnShareListener {
        void onShare(String url);
    }

    private final ImageView imageView;
    private final TextView shareButton;
    private PhotoInfo picture;

    public PictureView(Context context, boolean fullScreen, OnShareListener listener) {
        super(context);
        imageView = new ImageView(context);
        // With fullScreen the whole picture is scaled to fit the view; otherwise it is only scaled
        // down, never up, and stays centered.
        imageView.setScaleType(fullScreen ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_INSIDE);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        shareButton = new TextView(context);
        shareButton.setId(R.id.tvPictureShare);
        shareButton.setText(R.string.share);
        shareButton.setVisibility(GONE);
        shareButton.setOnClickListener(v -> {
            // A click does nothing before setPicture has run or when no listener was passed.
            if (listener != null && picture != null) {
                listener.onShare(picture.getUrl());
            }
        });
        addView(shareButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
    }

    public void setPicture(PhotoInfo picture) {
        // picture must not be null, since its url is read at once; it is kept so that a later
        // share click uses the picture shown last.
        this.picture = picture;
        ImageLoaders.instance().display(picture.getUrl(), imageView);
    }

    public void showShareButton() {
        shareButton.setVisibility(VISIBLE);
    }
}
