/*
 * A movable frame that holds one participant's video inside a rounded container and reports where
 * it was dropped. create inflates the layout, stores the user and moves the given video view in.
 * notifyDropped and removeVideoView report back through DragCallback. While the frame holds a
 * video, it takes touch events as an EventInterceptor and passes them to that video. The teacher
 * build also shows a delete control that removes the video.
 */
package cn.obvalia.talk.module.classroom.widgets;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.htjyb.ui.ViewUtil;
import cn.htjyb.ui.widget.CornerFrameLayout;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.classroom.listener.EventInterceptor;
import cn.obvalia.talk.module.classroom.util.ViewRecycler;
import com.obvalia.callback.Teacher;
import com.obvalia.utils.AccountManager;
import com.obvalia.utils.DisplayUtils;

public class ClassRoomDragView extends FrameLayout implements EventInterceptor {
    private CornerFrameLayout container;
    private View videoView;
    private Teacher user;
    private DragCallback callback;
    /**
     * Set by setShowing and reset by removeVideoView; it only records state and changes no
     * visibility by itself.
     */
    private boolean showing;

    public interface DragCallback {
        void onVideoRemoved(ClassRoomDragView itemView, View view, Teacher user);
        void onPositionSelected(long userId, Point point);
    }

    public ClassRoomDragView(@NonNull Context context) {
        super(context);
    }

    public ClassRoomDragView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ClassRoomDragView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ClassRoomDragView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static ClassRoomDragView create(ViewGroup parent, View v, Teacher user){
        // Inflated with attach set to false, so the caller decides where and when the frame is
        // added; the layout root must be this class or the cast fails.
        ClassRoomDragView dragView = (ClassRoomDragView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.online_class_room_drag_view, parent, false);
        dragView.setUser(user);
        dragView.setVideoView(v);
        return dragView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The container must be found here because setVideoView and the border and corner setters
        // all use it; calling them before inflation finishes would hit a null container.
        container = (CornerFrameLayout) findViewById(R.id.online_class_drag_view_container);
        if (com.obvalia.utils.build.AppFlavor.isTeacherApp()) {
            View deleteView = findViewById(R.id.online_class_drag_view_delete);
            deleteView.setOnClickListener(v -> onDeleteClick(v));
            deleteView.setVisibility(View.VISIBLE);
        }

    }

    final void onDeleteClick(View v) {
        removeVideoView();
    }

    public void setUser(Teacher user) {
        this.user = user;
    }

    public void setVideoView(View view) {
        // A null view is ignored and the current video stays; otherwise the new view leaves its
        // old parent and the previous video leaves the container, so this method keeps one video
        // in it.
        if (view != null) {
            ViewRecycler.removeFromParent(view);

            ViewRecycler.removeFromParent(videoView);
            videoView = view;

            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            videoView.setLayoutParams(layoutParams);

            container.addView(videoView);

            // The tag lets code holding only the video view find the frame that now owns it.
            view.setTag(this);

            ViewUtil.setVisible(true, this);
        }
    }

    public boolean hasVideoView() {
        return videoView != null;
    }

    public void setBorderWidth(int borderWidth) {
        // The width is taken in dp, and the px value becomes padding, so the container's
        // background colour shows as a border around the video.
        int padding = DisplayUtils.dpToPx(borderWidth, getContext());
        container.setPadding(padding, padding, padding, padding);
    }

    public void setBorderColor(int borderColor) {
        container.setBackgroundColor(borderColor);
    }

    public void setCornerSize(int size) {
        container.setCornerSize(size);
    }

    public void notifyDropped() {
        // The anchor comes from getPositionX and getPositionY; user must have been set, since a
        // null user makes getId throw.
        if (callback != null) {
            Point point = new Point(getPositionX(), getPositionY());
            callback.onPositionSelected(user.getId(), point);
        }
    }

    public void setCallback(DragCallback callback) {
        this.callback = callback;
    }

    public void setShowing(boolean showing, boolean isLocal) {
        this.showing = showing;
        // Only local changes cause side effects: showing reports the position, hiding drops the
        // video; remote updates just record the flag.
        if (isLocal) {
            if (showing) {
                notifyDropped();
            } else {
                removeVideoView();
            }
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void removeVideoView() {
        if (videoView != null) {
            // The view is kept in tmp before the field is cleared so the callback still receives
            // the detached view and can place it elsewhere; with no video nothing happens.
            View tmp = videoView;

            ViewRecycler.removeFromParent(videoView);
            videoView = null;

            ViewUtil.setVisible(false, this);

            if (callback != null) {
                callback.onVideoRemoved(this, tmp, user);
            }
            showing = false;
        }
    }

    public int getPositionX() {
        LayoutParams lp = (LayoutParams) getLayoutParams();
        // Horizontal centre from the FrameLayout margin and the explicit width, e.g. leftMargin
        // 100 and width 80 give 140; the params must be FrameLayout params with a real pixel
        // width.
        return lp.leftMargin + lp.width / 2;
    }

    public int getPositionY() {
        LayoutParams lp = (LayoutParams) getLayoutParams();
        // Centre of a width-sized square at the bottom of the frame, e.g. topMargin 200, height
        // 120 and width 80 give 280; bindState in ClassRoomUserView inverts this to place the
        // frame.
        return lp.topMargin + lp.height - lp.width / 2;
    }

    @Override
    public void dispatchEvent(MotionEvent event) {
        // ClassRoomUserView calls this only after canIntercept returned true, so videoView is set
        // at that point.
        videoView.dispatchTouchEvent(event);
    }

    @Override
    public boolean canIntercept(MotionEvent event) {
        return this.hasVideoView();
    }
}
