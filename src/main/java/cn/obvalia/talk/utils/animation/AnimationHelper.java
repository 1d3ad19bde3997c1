package cn.obvalia.talk.utils.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Short view animations of the classroom.
 */
public class AnimationHelper {

    /** A pop: the view grows to 1.5 times its size about its centre and back. */
    public static void animate(Context context, View view) {
        ScaleAnimation pop = new ScaleAnimation(1f, 1.5f, 1f, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pop.setDuration(300);
        pop.setRepeatCount(1);
        pop.setRepeatMode(Animation.REVERSE);
        view.startAnimation(pop);
    }

    /** The pop, that many times over. */
    public static void startAnimation(Context context, View view, int times) {
        ScaleAnimation pop = new ScaleAnimation(1f, 1.5f, 1f, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pop.setDuration(300);
        pop.setRepeatCount(times * 2 - 1);
        pop.setRepeatMode(Animation.REVERSE);
        view.startAnimation(pop);
    }
}
