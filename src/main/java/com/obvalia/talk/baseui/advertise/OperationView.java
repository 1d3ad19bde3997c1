/*
 * Operation banner view that inflates its own layout and shows an advertisement image across the
 * screen width. setAdvertise loads the image asynchronously and, on success, sizes it to the
 * screen width minus two space_15 margins, keeping the aspect ratio. Tapping the image routes to
 * the ad's route and then notifies the optional click listener.
 */
package com.obvalia.talk.baseui.advertise;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvalia.talk.baseui.advertise.model.Advertisement;
import com.obvalia.router.Route;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.talk.baseui.R;

import cn.htjyb.image.ImageLoaders;

public class OperationView extends FrameLayout {
    private ImageView backgroundImage;
    private OnOperationClickListener clickListener;

    public OperationView(Context context) {
        this(context, null);
    }

    public OperationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OperationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this view here. The image view is picked up later, in
        // onFinishInflate.
        initView(context, attrs);
    }

    protected void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_operation, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        backgroundImage = findViewById(R.id.image_operation_bg);
    }

    public void setAdvertise(@NonNull Advertisement advertise) {
        ImageLoaders.instance().load(advertise.getImageUrl(), (success, bitmap, error) -> {
            if (success && bitmap != null) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Example: with a 1080px screen and space_15 at 45px, the width is 1080 - 90 =
                // 990. A 690x300 bitmap then gets height 990*300/690 = 430 (integer division).
                int viewWidth = DisplayUtils.getScreenWidth(getContext()) - (int) DisplayUtils.getDimension(getContext(), R.dimen.space_15) * 2;
                int viewHeight = viewWidth * height / width;
                backgroundImage.setImageBitmap(bitmap);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWidth, viewHeight);
                backgroundImage.setLayoutParams(params);
            }
        });
        // The click handler is set at once, before the image loads. Each call replaces the
        // previous ad's handler.
        backgroundImage.setOnClickListener(view -> onItemClick(advertise, view));
    }

    final void onItemClick(Advertisement advertisement, View view) {
        // The context is cast to Activity for the router before the listener is told.
        Route.instance().route((Activity) getContext(), advertisement.getRoute());
        if (clickListener != null) {
            clickListener.onClick();
        }
    }

    /**
     * A single listener is held; a later call replaces it, and null means no callback.
     */
    public void setOnClick(OnOperationClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnOperationClickListener {
        /**
         * 运营位点击回调
         */
        void onClick();
    }
}
