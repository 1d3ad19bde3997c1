package cn.obvalia.talk.utils.launcher;

import android.app.Activity;
import android.content.Context;

import com.obvalia.callback.Teacher;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.profile.profile.ServicerProfile;

/**
 * Opens the chat with a user through the app's route "/im/chat/single/:uid" (the message module
 * loads the user and opens the chat screen). No user or no activity, no chat.
 */
public final class TeacherChatLauncher {
    private TeacherChatLauncher() {
    }

    public static void launch(Context context, Teacher teacher) {
        if (teacher != null) {
            open(context, teacher.id());
        }
    }

    public static void launch(Context context, ServicerProfile teacher) {
        if (teacher != null) {
            open(context, teacher.getId());
        }
    }

    private static void open(Context context, long uid) {
        if (context instanceof Activity) {
            RouterConstants.openRoute((Activity) context, "/im/chat/single/" + uid);
        }
    }
}
