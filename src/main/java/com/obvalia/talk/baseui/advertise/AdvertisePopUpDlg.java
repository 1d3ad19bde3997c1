/*
 * Advertisement popup drawn as a view over the activity's decor view rather than in a separate
 * window. show() reuses a popup already attached to the decor view or inflates and attaches one,
 * then sets the ad and the click listener. setAdvertise loads the image asynchronously; on success
 * it sizes the image from a 250dp width and shows the close button. Tapping the image routes to
 * the ad and reports true. Tapping the close button or the backdrop reports false. Every tap ends
 * in dismiss, which detaches the view.
 */
package com.obvalia.talk.baseui.advertise;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.obvalia.talk.module.base.BaseActivity;
import com.obvalia.talk.baseui.advertise.model.Advertisement;
import com.obvalia.talk.baseui.dialog.BaseDialog;
import com.obvalia.router.Route;
import com.obvalia.talk.baseui.R;

import cn.htjyb.image.ImageLoaders;
import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * 广告弹框视图
 */
public class AdvertisePopUpDlg extends BaseDialog {
    private Advertisement advertise;
    private ImageView adImage;
    private ImageView closeButton;
    private OnAdClickListener clickListener;

    public AdvertisePopUpDlg(Context context) {
        super(context);
    }

    public AdvertisePopUpDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvertisePopUpDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi
    public AdvertisePopUpDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static AdvertisePopUpDlg show(Activity activity, @NonNull Advertisement ad, OnAdClickListener listener) {
        final LayoutInflater layoutInflater = LayoutInflater.from(activity);
        final FrameLayout container = (FrameLayout) activity.getWindow().getDecorView();
        // Looking up by id means repeated calls on one activity reuse a single popup and only swap
        // its ad and listener.
        AdvertisePopUpDlg dlg = container.findViewById(R.id.view_advertise_pop_up_dlg);
        if (dlg == null) {
            dlg = (AdvertisePopUpDlg) layoutInflater.inflate(R.layout.view_advertise_pop_up_dlg,
                    container, false);
            container.addView(dlg);
        }
        dlg.setAdvertise(ad);
        dlg.setListener(listener);
        return dlg;
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public View getDialogContainer() {
        return null;
    }

    @Override
    public void getViews() {
        // onFinishInflate sets listeners on these views, so they must be found before that point.
        adImage = findViewById(R.id.img_advertise);
        closeButton = findViewById(R.id.imgClose);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        adImage.setOnClickListener(view -> {
            // Routing needs an Activity context and a non-empty route. The listener still receives
            // true when no routing happens.
            if (getContext() instanceof Activity && !TextUtils.isEmpty(advertise.getRoute())) {
                Route.instance().route((Activity) getContext(), advertise.getRoute());
            }
            if (clickListener != null) {
                clickListener.onClick(true);
            }
            dismiss();
        });
        closeButton.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onClick(false);
            }
            dismiss();
        });
        // A tap on the popup root outside the image counts as closing.
        this.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onClick(false);
            }
            dismiss();
        });
    }

    /**
     * Detaches the popup from its parent; does nothing when it is already detached.
     */
    public void dismiss() {
        ViewGroup parentView = ((ViewGroup) getParent());
        if (parentView != null) {
            parentView.removeView(this);
        }
    }

    private void setAdvertise(@NonNull Advertisement ad) {
        advertise = ad;
        ImageLoaders.instance().load(ad.getImageUrl(), (success, bitmap, error) -> {
            if (success && bitmap != null) {
                // Orientation comes from the configuration unless the context is a BaseActivity,
                // whose isScreenLandscape wins.
                boolean land = getContext().getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE;
                if (getContext() instanceof BaseActivity) {
                    land = ((BaseActivity) getContext()).isScreenLandscape();
                }
                // The close button is revealed only after an image has loaded.
                closeButton.setVisibility(VISIBLE);

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) adImage.getLayoutParams();
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Width is 250dp, scaled by 0.8 in landscape, and height keeps the bitmap's aspect
                // ratio. If 250dp is 750px, a 1000x1500 portrait bitmap gives 750 by 750*1500/1000
                // = 1125; landscape gives 600 by 900.
                int targetWidth = (int) (AutoSizeUtils.dp2px(getContext(), 250.0f) * (land ? 0.8 : 1.0));
                int targetHeight = targetWidth * height / width;
                // Existing layout params are reused when present; otherwise new FrameLayout params
                // are made.
                if (layoutParams != null) {
                    layoutParams.width = targetWidth;
                    layoutParams.height = targetHeight;
                } else {
                    layoutParams = new FrameLayout.LayoutParams(targetWidth, targetHeight);
                }
                adImage.setLayoutParams(layoutParams);
                adImage.setImageBitmap(bitmap);
            }
        });
    }

    private void setListener(OnAdClickListener listener) {
        clickListener = listener;
    }

    public interface OnAdClickListener {
        /**
         * 广告点击回调
         *
         * @param action 点击动作：true-点击广告；false-关闭弹框
         */
        void onClick(boolean action);
    }
}
