package cn.obvalia.talk.module.classroom.classroom;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.ipalfish.im.chat.ChatInfo;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;

/**
 * The classroom's chat: the class group's messages over the classroom, portrait or landscape as
 * the classroom is; closing it answers the classroom's request.
 */
public class ClassRoomChatActivity extends BaseActivity {
    private ChatInfo chat;
    private String title;

    public static void open(Activity activity, boolean portrait, ChatInfo chat, String title, int requestCode) {
        Intent intent = new Intent(activity, ClassRoomChatActivity.class);
        intent.putExtra("portrait", portrait);
        intent.putExtra("chat", chat);
        intent.putExtra("title", title);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_class_room_chat;
    }

    @Override
    protected boolean initData() {
        chat = (ChatInfo) getIntent().getSerializableExtra("chat");
        title = getIntent().getStringExtra("title");
        return chat != null;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        setResult(RESULT_OK);
    }
}
