package cn.obvalia.talk.module.classroom.classroom.helper;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalia.talk.baseui.model.picture.ChatImageMessage;
import com.obvalia.talk.baseui.utils.whiteboard.model.PhotoEntry;

import java.util.Locale;

import cn.obvalia.talk.module.classroom.classroom.controller.ClassRoomController;
import cn.obvalia.talk.module.classroom.classroom.whiteboard.ClassRoomWhiteBoardControllerView;
import cn.obvalia.talk.module.classroom.classroom.whiteboard.manager.WhiteBoardManager;
import cn.obvalia.talk.module.classroom.model.ClassRoomLesson;

/**
 * Views of the classroom screen: the title with the time in class, the bottom picture and a
 * chat picture put on the board.
 */
public final class ClassRoomViewHelper {
    public static final ClassRoomViewHelper INSTANCE = new ClassRoomViewHelper();

    private ClassRoomViewHelper() {
    }

    /** The lesson's title; the time since the start (mm:ss), or nothing before it. */
    public void refreshTimeAndTitle(Activity activity, ClassRoomLesson lesson, ClassRoomController controller,
                                    TextView timeText, TextView titleText) {
        if (titleText != null) {
            titleText.setText(lesson.getTitle());
        }
        if (timeText != null) {
            long seconds = (System.currentTimeMillis() - lesson.getStartTime()) / 1000;
            timeText.setText(seconds < 0 ? "" : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        }
    }

    /** The bottom picture shows in the landscape classroom only. */
    public void setupBottomImage(Activity activity, ClassRoomLesson lesson, ImageView bottomImage) {
        if (bottomImage != null) {
            bottomImage.setVisibility(ClassRoomLayoutHelper.INSTANCE.isPortrait(lesson) ? View.GONE : View.VISIBLE);
        }
    }

    /** A chat picture becomes the board's page, for the room too. */
    public void showChatImage(Activity activity, ChatImageMessage message, ClassRoomWhiteBoardControllerView whiteBoardView,
                              WhiteBoardManager whiteBoardManager) {
        PhotoEntry entry = PhotoEntry.create(message.getPath(), message.getPath());
        whiteBoardView.setWhiteBoard(entry);
        whiteBoardManager.setCurrentPhoto(entry, -1);
    }
}
