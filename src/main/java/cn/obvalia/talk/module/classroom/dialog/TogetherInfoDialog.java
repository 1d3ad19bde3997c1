/*
 * Shows a profile card for a class member as an overlay on the host activity's rootView. The card
 * holds an avatar, role badge, names, time spent together and a follow toggle. showDialog
 * dismisses any instance found by view_together_info_dlg, then builds and attaches a fresh one.
 * The four-argument constructor inflates the layout and binds views; fillInfo then renders the
 * member, and refreshFollowState draws the button from FollowManager's local followed set. That
 * set is first forced to match the shouldFollow flag and is updated again after each successful
 * follow or unfollow request. A touch outside the frame or a tap on the close icon dismisses the
 * card.
 */
package cn.obvalia.talk.module.classroom.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.htjyb.autoclick.AutoClick;
import cn.htjyb.autoclick.AutoClickHelper;
import cn.htjyb.ui.RootViewHelper;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.utils.analytics.Analytics;

import com.obvalia.callback.Teacher;
import com.obvalia.talk.baseui.dialog.BaseDialog;
import com.obvalia.talk.profile.follow.FollowManager;
import com.obvalia.utils.Logger;
import com.obvalia.utils.toast.ToastUtil;

import org.jetbrains.annotations.Nullable;

public class TogetherInfoDialog extends BaseDialog implements View.OnClickListener {

    private Teacher member;
    private int togetherTime;
    private boolean shouldFollow;

    private ViewGroup parentView;
    private View dialogFrame;
    private ImageView closeButton;
    private ImageView avatarView;
    private TextView togetherTimeView;
    private TextView englishNameView;
    private TextView userNameView;
    private TextView accountTypeView;
    private TextView followButton;

    private FollowManager profileManager;

    /**
     * Leaves the layout uninflated and every field unset; show, dismiss and fillInfo depend on the
     * state that the four-argument constructor builds.
     */
    public TogetherInfoDialog(Context context) {
        super(context);
    }

    @Nullable
    @Override
    public View getDialogContainer() {
        return null;
    }

    /**
     * Left empty; the views are looked up in the four-argument constructor instead.
     */
    @Override
    public void getViews() {

    }

    public TogetherInfoDialog(Activity activity, Teacher member, int togetherTime, boolean shouldFollow) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.view_together_info_dlg, this);
        setId(R.id.view_together_info_dlg);
        // Starting GONE lets show attach the card; show does nothing for a card that is already
        // VISIBLE.
        setVisibility(GONE);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        profileManager = AppContext.getFollowManager();
        this.member = member;
        this.togetherTime = togetherTime;
        this.shouldFollow = shouldFollow;
        // show and dismiss attach the card to, and detach it from, this container: the rootView of
        // the activity passed in, which showDialog has already resolved to the host activity.
        parentView = findRootView(activity);
        dialogFrame = findViewById(R.id.alertDlgFrame);
        closeButton = findViewById(R.id.imvClose);
        avatarView = findViewById(R.id.imvAvatar);
        togetherTimeView = findViewById(R.id.tvTogetherTime);
        englishNameView = findViewById(R.id.tvEnglishName);
        userNameView = findViewById(R.id.tvUserName);
        accountTypeView = findViewById(R.id.tvAccountType);
        followButton = findViewById(R.id.tvFollow);
        fillInfo();
        bindListeners();
    }

    /**
     * Returns null, after logging, if the host activity has no root view.
     */
    public static TogetherInfoDialog showDialog(Activity activity, Teacher member, int togetherTime, boolean canFollow) {
        Activity rootActivity = RootViewHelper.getHostActivity(activity);
        if (RootViewHelper.getRootView(rootActivity) == null) {
            Logger.log("getRootView failed: " + rootActivity.getLocalClassName());
            return null;
        }

        // Detaching an earlier card first keeps a single card with this id under the root view.
        TogetherInfoDialog dlg = findDialog(rootActivity);
        if (dlg != null) {
            dlg.dismiss();
        }
        dlg = new TogetherInfoDialog(rootActivity, member, togetherTime, canFollow);
        dlg.show();
        return dlg;
    }

    private static TogetherInfoDialog findDialog(Activity activity) {
        ViewGroup rootView = findRootView(RootViewHelper.getHostActivity(activity));
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(R.id.view_together_info_dlg);
    }

    private static ViewGroup findRootView(Activity activity) {
        return activity.findViewById(R.id.rootView);
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
    }

    /**
     * Before drawing, the follow manager's local record is overwritten from shouldFollow, so the
     * button starts from the caller's flag rather than from any earlier record.
     */
    private void fillInfo() {
        if (shouldFollow) {
            profileManager.addFollowed(member.getId());
        } else {
            profileManager.removeFollowed(member.getId());
        }
        // 头像
        AppContext.getImageLoader().loadImage(member.getAvatarUrl(), avatarView, R.mipmap.default_avatar);
        // 角色类型，英文名，用户名
        if (member.hasType(2)) {
            // With hasType(2) true, the card uses the teacher badge and the plain name and hides
            // the English name. Otherwise it shows the classmate badge and a nickname label, and
            // shows the English name only when it is non-empty.
            accountTypeView.setBackgroundResource(R.drawable.member_type_teacher);
            accountTypeView.setText(getContext().getString(R.string.teacher));
            englishNameView.setVisibility(GONE);
            userNameView.setVisibility(VISIBLE);
            userNameView.setText(member.getName());
        } else {
            accountTypeView.setBackgroundResource(R.drawable.member_type_student);
            accountTypeView.setText(getContext().getString(R.string.classmate));
            userNameView.setVisibility(VISIBLE);

            userNameView.setText(getContext().getString(R.string.account_info_nickname) + ":" + member.getName());

            if (!TextUtils.isEmpty(member.getEnglishName())) {
                englishNameView.setVisibility(VISIBLE);
                englishNameView.setText(member.getEnglishName());
            } else {
                englishNameView.setVisibility(GONE);
            }
        }

        // A togetherTime of 0 hides the line; any other value, negative included, is formatted
        // into course_class_together_time.
        if (togetherTime == 0) {
            togetherTimeView.setVisibility(GONE);
        } else {
            togetherTimeView.setVisibility(VISIBLE);
            togetherTimeView.setText(getContext().getString(R.string.course_class_together_time, togetherTime));
        }
        refreshFollowState();
    }

    /**
     * Reads only the local followed set and makes no network call.
     */
    private void refreshFollowState() {
        if (profileManager.isFollowed(member.getId())) {
            followButton.setBackgroundResource(R.drawable.servicer_profile_unfollow);
            followButton.setText(getContext().getString(R.string.already_followed));
        } else {
            followButton.setBackgroundResource(R.drawable.servicer_profile_follow);
            followButton.setText(getContext().getString(R.string.favourite));
        }
    }

    public void show() {
        if (GONE == getVisibility()) {
            setVisibility(VISIBLE);
            parentView.addView(this);
        }
    }

    public void dismiss() {
        if (getVisibility() != VISIBLE) {
            return;
        }

        setVisibility(GONE);
        parentView.removeView(this);
    }

    /**
     * Presses outside the frame's on-screen rectangle dismiss the card, and every event is
     * consumed so nothing behind the overlay receives it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect frameRect = new Rect();
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            dialogFrame.getGlobalVisibleRect(frameRect);
            if (!frameRect.contains(x, y)) {
                dismiss();
            }
        }
        return true;
    }

    @AutoClick
    @Override
    public void onClick(View view) {
        AutoClickHelper.trackClick(view);
        int id = view.getId();
        if (R.id.tvFollow == id) {
            // Captured before the request, so the callback applies the opposite of the state seen
            // at click time.
            final boolean followed = profileManager.isFollowed(member.getId());
            // An analytics event is logged only when the tap is about to follow, with a different
            // label for members where hasType(2) is true.
            if (!followed) {
                if (member.hasType(2)) {
                    Analytics.event(getContext(), "Mini_Classroom", "\u5173\u6ce8\u8001\u5e08\u70b9\u51fb");
                } else {
                    Analytics.event(getContext(), "Mini_Classroom", "\u5173\u6ce8\u5b66\u751f\u70b9\u51fb");
                }
            }
            // Requests the inverted state, but the local set changes only in onSuccess; on failure
            // the button keeps its old look and the error message is toasted.
            profileManager.setFollow(!followed, member.getId(), new FollowManager.FollowCallback() {
                @Override
                public void onSuccess(long userId, boolean success) {
                    // A followed value of true means this request was an unfollow, so the id
                    // leaves the local set; otherwise it is added, and the button is then redrawn.
                    if (followed) {
                        profileManager.removeFollowed(member.getId());
                    } else {
                        profileManager.addFollowed(member.getId());
                    }
                    TogetherInfoDialog.this.refreshFollowState();
                }

                @Override
                public void onFailure(long userId, boolean success, String errorMsg) {
                    ToastUtil.show(errorMsg);
                }
            });
        } else if (R.id.imvClose == id) {
            dismiss();
        }
    }
}
