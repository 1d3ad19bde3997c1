package cn.obvalia.talk.utils.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.ipalfish.im.chat.ChatManager;

import com.obvalia.callback.Teacher;
import com.obvalia.image.MemberInfo;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;

/**
 * Opens the chat with a user (the chat screen, "/message/activity/chat").
 */
public class TeacherChatLauncher {

    public static void launch(Context context, Teacher teacher) {
        Param param = new Param();
        param.put("chat_info", ChatManager.getInstance().createChatInfo(new MemberInfo(teacher.id(), teacher.getName(), "")));
        if (!(context instanceof Activity)) {
            param.put("flags", Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        RouterConstants.navigate(context instanceof Activity ? (Activity) context : null, "/message/activity/chat", param);
    }
}
