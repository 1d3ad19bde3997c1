package cn.obvalia.talk.utils.launcher;

import android.app.Activity;
import android.content.Context;

import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.profile.profile.ServicerProfile;

/**
 * Opens the chat with a teacher through the app's route "/im/chat/single/:uid". No activity, no
 * chat.
 */
public class TeacherChatLauncher {

    public static void open(Context context, ServicerProfile teacher) {
        if (context instanceof Activity) {
            RouterConstants.openRoute((Activity) context, "/im/chat/single/" + teacher.getId());
        }
    }
}
