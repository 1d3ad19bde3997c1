/*
 * Asks the controller to refresh the room's status on each refresh call. When lateMillis returns a
 * positive time, it also starts a once-a-second countdown on the lesson owner's tile. The
 * countdown runnable and refresh share countDownEnd: a value of zero means no countdown is
 * running, so refresh starts at most one at a time. release removes any pending tick from the
 * handler.
 */
package cn.obvalia.talk.module.classroom.classroom.helper;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;

import java.util.HashMap;
import java.util.Locale;

import cn.obvalia.talk.module.classroom.classroom.ClassRoomUserView;
import cn.obvalia.talk.module.classroom.classroom.controller.ClassRoomController;
import cn.obvalia.talk.module.classroom.model.ClassRoomLesson;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

/**
 * Keeps the tiles current: a refresh asks the room for its status; while the teacher's next
 * lesson nears (the time that the next-lesson notice gave), the teacher's tile counts it down
 * each second.
 */
public class ClassRoomPresenter {
    private final Activity activity;
    private final HashMap<Long, ClassRoomUserView> userViews;
    private final ClassRoomLesson lesson;
    private final ClassRoomController controller;
    private final Handler handler;
    private final Function0<Long> lateMillis;
    private final Function3<Long, Boolean, Boolean, Unit> setVideoAndAudio;
    /**
     * The countdown's end as wall-clock milliseconds, or 0 while no countdown runs.
     */
    private long countDownEnd;

    private final Runnable countDown = new Runnable() {
        @Override
        public void run() {
            ClassRoomUserView owner = userViews.get(lesson.getOwnerId());
            // Whole seconds left, truncated: 90500 ms left gives 90, which shows as 01:30.
            long left = (countDownEnd - System.currentTimeMillis()) / 1000;
            // Without the owner's tile the countdown stops and resets, so a later refresh can
            // start it again.
            if (owner == null) {
                countDownEnd = 0;
                return;
            }
            if (left <= 0) {
                owner.hideCountDown();
                countDownEnd = 0;
                return;
            }
            owner.showCountDown(String.format(Locale.US, "%02d:%02d", left / 60, left % 60), Color.WHITE, Color.RED);
            // The runnable reposts itself every second until the time left reaches zero or release
            // removes it.
            handler.postDelayed(this, 1000);
        }
    };

    public ClassRoomPresenter(Activity activity, HashMap<Long, ClassRoomUserView> userViews, ClassRoomLesson lesson,
                              ClassRoomController controller, Handler handler, Function0<Long> lateMillis,
                              Function3<Long, Boolean, Boolean, Unit> setVideoAndAudio) {
        this.activity = activity;
        this.userViews = userViews;
        this.lesson = lesson;
        this.controller = controller;
        this.handler = handler;
        this.lateMillis = lateMillis;
        this.setVideoAndAudio = setVideoAndAudio;
    }

    public void refresh() {
        controller.refreshStatus();
        long late = lateMillis.invoke();
        // lateMillis is read on every refresh, but it only starts a countdown when none is
        // running.
        if (late > 0 && countDownEnd == 0) {
            countDownEnd = System.currentTimeMillis() + late;
            handler.post(countDown);
        }
    }

    public void release() {
        // Only pending ticks are removed here. countDownEnd keeps its value, so a later refresh
        // sees it as nonzero and does not start a new countdown.
        handler.removeCallbacks(countDown);
    }
}
