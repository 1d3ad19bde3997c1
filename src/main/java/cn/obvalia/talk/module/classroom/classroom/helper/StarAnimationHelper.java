/*
 * Flies a star image from a given point to a target spot over 800 ms, and only when the flight
 * ends does it update the receiver's tile and, for the user's own star, the star row. The flying
 * ImageView is added to starContent for the flight and removed in the end action, so each call
 * adds and removes exactly one view.
 */
package cn.obvalia.talk.module.classroom.classroom.helper;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.module.classroom.classroom.ClassRoomUserView;
import cn.obvalia.talk.module.classroom.classroom.widgets.ClassroomStarView;

/**
 * A star given in class flies from the teacher's tile to the receiver's star row; the receiver's
 * count and stars are set at the end.
 */
public final class StarAnimationHelper {
    public static final StarAnimationHelper INSTANCE = new StarAnimationHelper();

    private StarAnimationHelper() {
    }

    public void showStarAnimation(Activity activity, ClassRoomUserView userView, ClassroomStarView starView,
                                  ViewGroup starContent, View rootView, Point from, int starCount, boolean fromSelf) {
        // With no tile to update there is nothing to fly to, so no star is added and no count
        // changes.
        if (userView == null) {
            return;
        }
        // The own star goes to the next free slot of the star row; any other star lands on the
        // tile's star point, including an own star when no star row is given.
        Point to = fromSelf && starView != null ? starView.getNextStarPoint() : userView.getStarPoint();
        ImageView star = new ImageView(activity);
        star.setImageResource(R.drawable.classroom_star_fly);
        starContent.addView(star, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // setX and setY place the image's top-left corner in starContent's coordinates, so both
        // points must be given in that space.
        star.setX(from.x);
        star.setY(from.y);
        star.animate().setDuration(800).x(to.x).y(to.y).withEndAction(() -> {
            starContent.removeView(star);
            // The count is set only after landing, so the number changes when the star arrives
            // rather than when it starts.
            userView.setStarCount(starCount);
            userView.playStarAnimation();
            if (fromSelf && starView != null) {
                starView.setStars(starCount);
                starView.animateCurrentStar();
            }
        }).start();
    }
}
