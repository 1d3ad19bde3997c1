/*
 * Shows a certificate image as an overlay in the activity's decor view, with two share buttons.
 * show() reuses or inflates the dialog, then setImageUrl loads the bitmap asynchronously. On
 * success, setImageUrl sizes the image view and passes the bitmap and url to ShareUtils.share
 * together with shareHelper. A click on either share button goes to shareHelper. ViewShare reports
 * back through onShareReturn, which logs an analytics event on success and removes the dialog in
 * either case.
 */
package cn.obvalia.talk.module.badge.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvalia.utils.DisplayUtils;
import cn.htjyb.autoclick.AutoClick;
import cn.htjyb.autoclick.AutoClickHelper;
import cn.htjyb.web.JsonUtils;
import cn.htjyb.image.ImageLoaders;
import cn.ipalfish.share.content.ShareContent;
import cn.obvalia.talk.R;
import cn.obvalia.talk.utils.analytics.Analytics;
import cn.obvalia.talk.utils.share.ShareUtils;

import com.obvalia.share.ShareDefines;
import com.obvalia.talk.baseui.dialog.BaseDialog;
import com.obvalia.talk.baseui.share.ViewShare;
import com.obvalia.talk.baseui.widgets.CornerImageView;

public class CertificationDetailDialog extends BaseDialog implements View.OnClickListener, JsonUtils.ShareCallback {
    private View alertFrame;
    private ImageView certificationImage;
    private ViewShare shareHelper;

    public CertificationDetailDialog(Context context) {
        super(context);
    }

    public CertificationDetailDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CertificationDetailDialog(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi
    public CertificationDetailDialog(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static CertificationDetailDialog show(@NonNull Activity activity, @NonNull String url){
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout content = (FrameLayout) activity.getWindow().getDecorView();
        // The lookup by id reuses an attached instance. Because setImageUrl runs on every show
        // call, a reused dialog reloads its image from the new url.
        CertificationDetailDialog dlg = content.findViewById(R.id.view_certification_detail_dialog);
        if (null == dlg){
            dlg = (CertificationDetailDialog) inflater.inflate(R.layout.view_certification_detail_dialog,
                    content, false);
            content.addView(dlg);
        }
        dlg.setImageUrl(url);
        return dlg;
    }

    public static boolean dismiss(Activity activity) {
        return dismissExisting(activity);
    }

    /**
     * Returns true only when an attached dialog was found and removed.
     */
    private static boolean dismissExisting(Activity activity) {
        FrameLayout content = (FrameLayout) activity.getWindow().getDecorView();
        CertificationDetailDialog dlg = content.findViewById(R.id.view_certification_detail_dialog);
        if (null != dlg) {
            dlg.removeSelf();
            return true;
        }
        return false;
    }

    @Override
    public void getViews() {
        alertFrame = findViewById(cn.obvalia.talk.R.id.alertDlgFrame);
        ImageView shareCircle = findViewById(R.id.img_share_friend_circle);
        ImageView shareWechat = findViewById(R.id.img_share_friend);
        certificationImage = findViewById(R.id.img_certification);
        CornerImageView bottomBar = findViewById(R.id.img_bottom_bar);
        shareWechat.setOnClickListener(this);
        shareCircle.setOnClickListener(this);

        // The dimension is truncated to whole pixels and applied only to the bottom two corners of
        // the bottom bar.
        int cornerDP = (int) DisplayUtils.getDimension(getContext(), R.dimen.space_9);
        bottomBar.setCornerRadius(0, 0, cornerDP, cornerDP);

        // The view's context is cast to Activity, so the dialog must be inflated with an Activity
        // context. show() meets this by using LayoutInflater.from(activity).
        shareHelper = new ViewShare((Activity) getContext());
        shareHelper.setShareCallback(this);
    }

    public void removeSelf() {
        ViewGroup parent = (ViewGroup) getParent();
        if (null != parent) {
            parent.removeView(this);
        }
    }

    @Override
    public void onShareReturn(boolean succeeded, ShareDefines.ShareChannel channel) {
        if (succeeded){
            Analytics.event(getContext(), "My_Achivments", "证书分享成功");
        }
        removeSelf();
    }

    @Override
    public void onShareClick(ShareDefines.ShareChannel channel) {

    }

    @Override
    @AutoClick
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        // This event is logged before the id check, so it fires for every click routed here.
        Analytics.event(getContext(), "My_Achivments", "证书分享点击");
        if (v.getId() == R.id.img_share_friend) {
            // The img_share_friend view passes 1 to the share helper, and img_share_friend_circle
            // passes 2.
            shareHelper.onEditItemSelected(1);
        } else if (v.getId() == R.id.img_share_friend_circle) {
            shareHelper.onEditItemSelected(2);
        }
    }

    // A touch outside the dialog frame closes the dialog
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is tested. Returning true consumes every touch, blocking the views
        // underneath.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect dialogBounds = new Rect();
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            alertFrame.getGlobalVisibleRect(dialogBounds);
            if (!dialogBounds.contains(x, y)) {
                removeSelf();
            }
        }
        return true;
    }

    private void setImageUrl(@NonNull final String url){
        // A failed load or a null bitmap does nothing, which leaves the image empty and the share
        // content unset.
        ImageLoaders.instance().load(url, (success, bmp, imageUrl) -> {
            if (success && bmp != null) {
                // Fit the certificate to a fixed width, keeping its aspect ratio
                int width = bmp.getWidth();
                int height = bmp.getHeight();
                int pwith = (int) DisplayUtils.getDimension(getContext(), R.dimen.space_190);
                // Multiplying before dividing keeps precision in integer math. For example, a
                // 400×600 bitmap with a target width of 190px gives 600*190/400 = 285px high.
                int pheight = height * pwith / width;

                ViewGroup.LayoutParams layoutParams = certificationImage.getLayoutParams();
                // The existing params are modified in place. Null params leave the view at its
                // layout size, but the bitmap is still set.
                if (layoutParams != null) {
                    layoutParams.height = pheight;
                    layoutParams.width = pwith;
                }
                certificationImage.setImageBitmap(bmp);

                // The share content is prepared only after the image arrives. A click before then
                // reaches shareHelper before this call has run.
                ShareUtils.share(shareHelper, new ShareContent(url, bmp), bmp, url);
            }
        });
    }

    @Override
    @org.jetbrains.annotations.Nullable
    public View getDialogContainer() {
        // Returns null as the container.
        return null;
    }
}
