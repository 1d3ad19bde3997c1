/*
 * Opened for a result with the chat, title and orientation as extras; initData finds the chat and
 * the classroom the user is in. The list shows the room's own message list, and it is refreshed
 * after a send and on each incoming classroom chat event.
 */
package cn.obvalia.talk.module.classroom.classroom;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.ipalfish.im.chat.ChatEventType;
import cn.ipalfish.im.chat.ChatInfo;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.classroom.classroom.controller.ClassRoomController;

import com.obvalia.utils.EventMessage;

/**
 * The classroom's chat: the class group's messages over the classroom, portrait or landscape as
 * the classroom is, as the room client has them; a message is sent to the room. Closing it
 * answers the classroom's request.
 */
public class ClassRoomChatActivity extends BaseActivity {
    private ChatInfo chat;
    private String title;
    private ClassRoomController room;
    private ArrayAdapter<String> messages;
    private EditText input;

    /**
     * The caller gets the answer in its onActivityResult under this requestCode.
     */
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
        room = ClassRoomController.inRoom();
        // True only when both the chat extra and a current room are found; later steps use room
        // with no null check.
        return chat != null && room != null;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        // ArrayAdapter keeps the room's list itself, not a copy, so new messages appear once
        // notifyDataSetChanged is called.
        messages = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, room.getChatMessages());
        ((ListView) findViewById(R.id.lvMessages)).setAdapter(messages);
        input = findViewById(R.id.etMessage);
        // The result is set as soon as the views are built, so any way of closing the screen
        // returns RESULT_OK.
        setResult(RESULT_OK);
    }

    @Override
    protected void registerListeners() {
        findViewById(R.id.tvSend).setOnClickListener(v -> {
            // Text is trimmed: "  hi " is sent as "hi", and input that is empty or only spaces
            // sends nothing and keeps the field as it is.
            String text = input.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                room.sendChatMessage(AppContext.account().getName(), text);
                input.setText("");
                messages.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        super.onEventMainThread(event);
        // Other event types go only to the base class handler.
        if (event.getType() == ChatEventType.kReceiveClassRoomChatMessage) {
            messages.notifyDataSetChanged();
        }
    }
}
