/*
 * Shows a badge's details as an overlay view attached directly to the activity's decor view, not
 * as a separate window. show() finds an existing instance by its view id or inflates and attaches
 * a new one, then stores the listener. Callers then chain setBadge and setUser; both of these
 * re-evaluate the show-off button, because its visibility depends on both values. The dialog
 * removes itself from its parent on a close click, on a show-off click (after notifying the
 * listener), or on a touch-down outside its frame. isShowing and dismiss find it through the same
 * view id.
 */
package cn.obvalia.talk.module.badge.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalia.utils.DisplayUtils;
import cn.htjyb.autoclick.AutoClick;
import cn.htjyb.autoclick.AutoClickHelper;
import cn.htjyb.ui.drawable.ColorTintHelper;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.common.AppController;
import cn.htjyb.image.ImageLoaders;

import com.obvalia.callback.Teacher;
import com.obvalia.talk.baseservice.badge.Badge;
import com.obvalia.talk.baseui.dialog.BaseDialog;
import com.obvalia.utils.BitmapUtils;

public class BadgeDetailDialog extends BaseDialog implements View.OnClickListener {

    private Badge badge;
    private Teacher user;
    private View alertFrame;
    private View userInfoView;
    private ImageView badgeImage;
    private TextView titleText;
    private TextView showOffText;
    private TextView descriptionText;
    private TextView headerText;
    private TextView nicknameText;
    private ImageView gloriaImage;
    private ImageView avatarImage;
    private ImageView closeImage;

    private OnShowOffListener showOffListener;

    public BadgeDetailDialog(Context context) {
        super(context);
    }

    public BadgeDetailDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BadgeDetailDialog(@NonNull Context context, @Nullable AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static BadgeDetailDialog show(Activity activity, OnShowOffListener showOffListener) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The decor view is cast to FrameLayout, so this works only while the window's decor view
        // is a FrameLayout.
        FrameLayout content = (FrameLayout) activity.getWindow().getDecorView();
        // Looking up by id makes repeated show calls reuse the attached instance, so one activity
        // holds at most one dialog added this way.
        BadgeDetailDialog dlg = content.findViewById(R.id.view_badge_detail_dialog);
        if (null == dlg) {
            // The layout is inflated without attaching, then added by hand. Its root must be a
            // BadgeDetailDialog carrying view_badge_detail_dialog as its id, or later lookups will
            // not find it.
            dlg = (BadgeDetailDialog) inflater.inflate(
                    R.layout.view_badge_detail_dialog,
                    content, false);
            content.addView(dlg);
        }
        // The listener is replaced on every call, including when an existing dialog is reused, so
        // any earlier listener is dropped.
        dlg.setOnShowOff(showOffListener);
        return dlg;
    }

    public static boolean dismiss(Activity activity) {
        return dismissExisting(activity);
    }

    /**
     * Returns true only when an attached dialog was found and removed, and false when none was
     * showing.
     */
    private static boolean dismissExisting(Activity activity) {
        FrameLayout content = (FrameLayout) activity.getWindow().getDecorView();
        BadgeDetailDialog dlg = content.findViewById(R.id.view_badge_detail_dialog);
        if (null != dlg) {
            dlg.removeSelf();
            return true;
        }
        return false;
    }

    @Override
    public void getViews() {
        alertFrame = findViewById(cn.obvalia.talk.R.id.alertDlgFrame);
        userInfoView = findViewById(R.id.vgUserInfo);
        badgeImage = (ImageView) findViewById(cn.obvalia.talk.R.id.pvImage);
        titleText = findViewById(R.id.tvTitle);
        showOffText = findViewById(R.id.tvShowOff);
        descriptionText = findViewById(R.id.tvDescription);
        headerText = findViewById(R.id.tvHeader);
        nicknameText = findViewById(R.id.tvNickname);
        gloriaImage = findViewById(R.id.imvGloria);
        avatarImage = findViewById(R.id.imvAvatar);
        closeImage = findViewById(R.id.imvClose);
        // Only the close and show-off views get this listener, so onClick needs to handle just
        // those two ids.
        closeImage.setOnClickListener(this);
        showOffText.setOnClickListener(this);
    }

    /**
     * Detaching from the parent is the only way this dialog closes. A second call finds no parent
     * and does nothing.
     */
    public void removeSelf() {
        ViewGroup parent = (ViewGroup) getParent();
        if (null != parent) {
            parent.removeView(this);
        }
    }

    @Override
    @AutoClick
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        if (v.getId() == R.id.imvClose) {
            removeSelf();
        } else if (v.getId() == R.id.tvShowOff) {
            // The listener runs before removal, so it still sees the dialog attached.
            if (showOffListener != null){
                showOffListener.onShowOff();
            }
            removeSelf();
        }
    }

    // A touch outside the dialog frame closes the dialog
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked. Returning true for every event consumes all touches, so
        // views underneath never receive them while the dialog is shown.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect dialogBounds = new Rect();
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            // The raw screen coordinates of the touch are compared with the frame's global visible
            // rectangle.
            alertFrame.getGlobalVisibleRect(dialogBounds);
            if (!dialogBounds.contains(x, y)) {
                removeSelf();
            }
        }
        return true;
    }

    public void setOnShowOff(OnShowOffListener showOff) {
        this.showOffListener = showOff;
    }

    /**
     * Relies on the views bound in getViews. A null badge leaves the fields and stored badge
     * unchanged but still refreshes the show-off visibility.
     */
    public BadgeDetailDialog setBadge(Badge badge) {
        if (badge != null) {
            this.badge = badge;

            Drawable drawable;
            // A count of 0 selects the not-yet-received look: gray image, hidden user info, and a
            // smaller non-bold header. Any other count, including a negative one, selects the
            // received look.
            if (badge.getCount() == 0) {
                ImageLoaders.instance().display(badge.getGrayImageUrl(), badgeImage);

                drawable = ColorTintHelper.loadDrawable(getContext(), R.drawable.bg_badge_dialog_gray);
                userInfoView.setVisibility(View.GONE);
                headerText.getPaint().setTextSize(DisplayUtils.getDimension(AppController.instance(), R.dimen.text_size_15));
                headerText.getPaint().setFakeBoldText(false);
                headerText.setText(getContext().getString(R.string.not_receive_badges_yet));
            } else {
                ImageLoaders.instance().display(badge.getImageUrl(), badgeImage);

                drawable = ColorTintHelper.loadDrawable(getContext(), R.drawable.bg_badge_dialog);
                userInfoView.setVisibility(View.VISIBLE);
                headerText.getPaint().setTextSize(DisplayUtils.getDimension(AppController.instance(), R.dimen.text_size_18));
                headerText.getPaint().setFakeBoldText(true);
                headerText.setText(getContext().getString(R.string.receive_badges));
            }
            if (drawable != null) {
                // The loaded drawable must be a BitmapDrawable for this cast to succeed. Its
                // bitmap is rounded with a 4dp corner radius.
                gloriaImage.setImageBitmap(BitmapUtils.toRoundedBitmap(((BitmapDrawable) drawable)
                        .getBitmap(), DisplayUtils.dpToPx(getContext(), 4.0f)));
            } else {
                gloriaImage.setImageBitmap(null);
            }

            descriptionText.setText(badge.getDescription());
            titleText.setText(badge.getTitle());

        }

        updateShowOffVisibility();

        return this;
    }

    /**
     * A null user is ignored entirely, and visibility is not refreshed in that case.
     */
    public BadgeDetailDialog setUser(Teacher user) {
        if (user != null) {
            this.user = user;
            ImageLoaders.instance().display(user.getAvatarUrl(), avatarImage, R.mipmap.default_avatar);
            nicknameText.setText(user.getName());

            updateShowOffVisibility();
        }
        return this;
    }

    // Show-off is only offered to the current user for a badge already received
    private void updateShowOffVisibility() {
        if (user != null && badge != null) {
            // For example, when the user's id equals the logged-in account id and the count is 3,
            // the button shows. With a count of 0, or with another user's id, it is hidden.
            if (user.id() == AppContext.account().getUserId() && badge.getCount() > 0){
                showOffText.setVisibility(VISIBLE);
            } else {
                showOffText.setVisibility(GONE);
            }
        } else {
            showOffText.setVisibility(GONE);
        }
    }

    @Override
    @org.jetbrains.annotations.Nullable
    public View getDialogContainer() {
        // Returns null as the container.
        return null;
    }

    public interface OnShowOffListener{
        void onShowOff();
    }

    /** Whether the dialog is on the activity (the start-up's dialog check asks it). */
    public static boolean isShowing(Activity activity) {
        FrameLayout content = (FrameLayout) activity.getWindow().getDecorView();
        return content.findViewById(R.id.view_badge_detail_dialog) != null;
    }
}
