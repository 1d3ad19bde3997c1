package cn.obvalia.talk.module.classroom.classroom.helper;

import android.app.Activity;
import android.view.View;

import java.util.HashMap;

import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.classroom.classroom.ClassRoomUserView;
import cn.obvalia.talk.module.classroom.classroom.controller.ClassRoomController;
import cn.obvalia.talk.module.classroom.model.ClassRoomLesson;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

/**
 * A tap on a tile: the own tile turns the own video off or on (with the room told), then the
 * tiles refresh.
 */
public class UserViewClickListener implements View.OnClickListener {
    private final Activity activity;
    private final ClassRoomController controller;
    private final ClassRoomLesson lesson;
    private final HashMap<Long, String> userNames;
    private final Function0<Unit> refresh;
    private final Function3<Long, Boolean, Boolean, Unit> setVideoAndAudio;

    public UserViewClickListener(Activity activity, ClassRoomController controller, ClassRoomLesson lesson,
                                 HashMap<Long, String> userNames, Function0<Unit> refresh,
                                 Function3<Long, Boolean, Boolean, Unit> setVideoAndAudio) {
        this.activity = activity;
        this.controller = controller;
        this.lesson = lesson;
        this.userNames = userNames;
        this.refresh = refresh;
        this.setVideoAndAudio = setVideoAndAudio;
    }

    @Override
    public void onClick(View view) {
        Object tag = view instanceof ClassRoomUserView ? view : view.getTag();
        if (!(tag instanceof ClassRoomUserView) || ((ClassRoomUserView) tag).getUser() == null) {
            return;
        }
        ClassRoomUserView userView = (ClassRoomUserView) tag;
        long uid = userView.getUser().getId();
        if (uid == AppContext.account().getUserId()) {
            setVideoAndAudio.invoke(uid, !userView.getShowVideo(), true);
        }
        refresh.invoke();
    }
}
