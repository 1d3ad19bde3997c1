/*
 * Tells a drag from a tap within one touch gesture. ACTION_DOWN records the raw screen point and
 * clears dragged. The first ACTION_MOVE farther than the scaled touch slop from that point sets
 * dragged and calls onDragging(true) once. On UP or CANCEL, a drag ends with onDragging(false),
 * while an UP without a drag calls onTap. Down, move, up and cancel are all consumed.
 */
package cn.obvalia.talk.module.classroom.classroom.helper;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import cn.obvalia.talk.module.classroom.model.ClassRoomLesson;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The teacher's touch on a tile or a video: a move past the touch slop is a drag (the screen is
 * told while it lasts); a touch without one is a tap.
 */
public class UserViewTouchListener implements View.OnTouchListener {
    private final ViewGroup container;
    private final ClassRoomLesson lesson;
    private final Function1<Boolean, Unit> onDragging;
    private final Function1<View, Unit> onTap;
    /**
     * Raw coordinates are screen-based, so the measured distance stays correct even if the view
     * itself moves during the drag.
     */
    private float downX;
    private float downY;
    private boolean dragged;

    public UserViewTouchListener(ViewGroup container, ClassRoomLesson lesson, Function1<Boolean, Unit> onDragging,
                                 Function1<View, Unit> onTap) {
        this.container = container;
        this.lesson = lesson;
        this.onDragging = onDragging;
        this.onTap = onTap;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                dragged = false;
                // Returning true on DOWN is what makes Android deliver the later MOVE and UP
                // events to this listener.
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                // The distance is the straight line from the down point; e.g. with a slop of 24
                // px, a move of 20 by 15 gives 25 > 24 and starts a drag.
                if (!dragged && Math.hypot(event.getRawX() - downX, event.getRawY() - downY) > slop) {
                    dragged = true;
                    onDragging.invoke(true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged) {
                    onDragging.invoke(false);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    onTap.invoke(view);
                }
                return true;
            default:
                // Other actions, such as extra pointers, are not consumed.
                return false;
        }
    }
}
