package cn.obvalia.talk.module.classroom.classroom.helper;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obvalia.callback.Teacher;

import java.util.function.Consumer;

import cn.obvalia.talk.R;
import cn.obvalia.talk.module.classroom.classroom.ClassRoomUserView;
import cn.obvalia.talk.module.classroom.model.ClassRoomLesson;
import com.obvalia.utils.DisplayUtils;

/**
 * Lays out the classroom: the orientation of a lesson, the column of user tiles beside the board
 * (landscape) or the row above it (portrait), one tile per user (the teacher first, then the
 * students, each under the other) and the size of the own video in its tile.
 */
public final class ClassRoomLayoutHelper {
    public static final ClassRoomLayoutHelper INSTANCE = new ClassRoomLayoutHelper();

    /** The class kind of the portrait (phone) classroom. */
    private static final int PORTRAIT_CLASS_TYPE = 2;

    private ClassRoomLayoutHelper() {
    }

    public boolean isPortrait(ClassRoomLesson lesson) {
        return lesson != null && lesson.getClassType() == PORTRAIT_CLASS_TYPE;
    }

    /** A tile is 4:3 at a quarter of the content's height; the column is one tile wide. */
    public int getUserViewsWidth(Context context, ClassRoomLesson lesson, int userCount) {
        return tileHeight(context, lesson) * 4 / 3;
    }

    private int tileHeight(Context context, ClassRoomLesson lesson) {
        return ClassRoomSizeHelper.INSTANCE.getContentHeight(context, lesson.getUserCount() > 1) / 4;
    }

    public void layoutContent(Activity activity, ClassRoomLesson lesson, ViewGroup userViewsContainer,
                              RelativeLayout materialLayout) {
        ViewGroup.LayoutParams params = userViewsContainer.getLayoutParams();
        if (params != null && !isPortrait(lesson)) {
            params.width = getUserViewsWidth(activity, lesson, lesson.getUserCount());
            userViewsContainer.setLayoutParams(params);
        }
    }

    public void createTeacherViews(Activity activity, ClassRoomLesson lesson, Consumer<Teacher> create) {
        place(activity, lesson, create, new Teacher(lesson.getOwnerId(), 2), 0);
    }

    public void createStudentViews(Activity activity, ClassRoomLesson lesson, Consumer<Teacher> create) {
        int index = 1;
        for (Long uid : lesson.getUserIds()) {
            place(activity, lesson, create, new Teacher(uid, 0), index++);
        }
    }

    private void place(Activity activity, ClassRoomLesson lesson, Consumer<Teacher> create, Teacher user,
                       int index) {
        create.accept(user);
        ViewGroup container = activity.findViewById(R.id.vgUserViews);
        if (container != null) {
            arrange(activity, lesson, container);
        }
    }

    /** Places the tiles of a container one under the other (portrait: one beside the other). */
    private void arrange(Context context, ClassRoomLesson lesson, ViewGroup container) {
        int height = tileHeight(context, lesson);
        int width = height * 4 / 3;
        int space = DisplayUtils.dpToPx(5, context);
        for (int i = 0; i < container.getChildCount(); i++) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            if (isPortrait(lesson)) {
                params.leftMargin = i * (width + space);
            } else {
                params.topMargin = i * (height + space);
            }
            container.getChildAt(i).setLayoutParams(params);
        }
    }

    /** The own video fills its tile's width at the camera's aspect. */
    public void resizeSelfVideoView(Activity activity, ClassRoomUserView userView, ClassRoomLesson lesson,
                                    int videoHeight, int videoWidth) {
        if (videoHeight * videoWidth == 0 || userView.getVideoView() == null) {
            return;
        }
        int width = userView.getWidth();
        int height = width * videoHeight / videoWidth;
        userView.setVideoViewSize(width, height);
    }
}
