/*
 * Chat screen for one user, opened either with shared content attached (open) or without it
 * (start). initData reads the user id and the optional attachment from the intent and returns
 * false for a zero id. initViews then uses the session that initData looked up. Sending puts the
 * attachment first: while content is attached, the typed text is left in place, and only after the
 * attachment has been sent does the send button send text.
 */
package cn.obvalia.talk.module.message.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.ipalfish.im.chat.ChatSession;
import cn.ipalfish.im.chat.ChatSessionManager;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;

import com.obvalia.callback.Teacher;
import com.obvalia.talk.baseui.share.ShareContent;
import com.obvalia.utils.toast.ToastUtil;

/**
 * The chat with one user: a text to send, or the content that a share attached (sent as it is,
 * once, by the send button).
 */
public class ChatActivity extends BaseActivity {
    private static final String K_USER = "chat_user";
    private static final String K_CONTENT = "share_content";

    private ChatSession session;
    private ShareContent attached;
    private TextView attachedView;
    private EditText input;

    /** Opens the chat with the session's user, the content attached. */
    public static void open(Activity activity, ChatSession session, ShareContent content) {
        activity.startActivity(new Intent(activity, ChatActivity.class)
                .putExtra(K_USER, session.getUserId()).putExtra(K_CONTENT, content));
    }

    /** Opens the chat with the user. */
    public static void start(Context context, Teacher user) {
        Intent intent = new Intent(context, ChatActivity.class).putExtra(K_USER, user.id());
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_chat;
    }

    @Override
    protected boolean initData() {
        // A missing extra reads as 0, which is treated as no user.
        long userId = getIntent().getLongExtra(K_USER, 0);
        if (userId == 0) {
            return false;
        }
        session = ChatSessionManager.getInstance().sessionWith(userId);
        // Null when the chat was opened by start, which puts no content extra.
        attached = (ShareContent) getIntent().getSerializableExtra(K_CONTENT);
        return true;
    }

    @Override
    protected void getViews() {
        attachedView = findViewById(R.id.tvAttached);
        input = findViewById(R.id.etMessage);
    }

    @Override
    protected void initViews() {
        // Relies on initData having set session, which happens only when the user id was nonzero.
        getMNavBar().setTitle(session.getName());
        showAttached();
    }

    @Override
    protected void registerListeners() {
        findViewById(R.id.tvSend).setOnClickListener(v -> send());
    }

    private void showAttached() {
        attachedView.setVisibility(attached == null ? View.GONE : View.VISIBLE);
        // Clearing the text when nothing is attached keeps a sent attachment from still showing.
        attachedView.setText(attached == null ? null : attached.getContent());
    }

    private void send() {
        String text = input.getText().toString().trim();
        // The attachment takes priority: the typed text stays in the box and is sent on a later
        // press.
        if (attached != null) {
            ChatSessionManager.getInstance().getSender(session)
                    .sendMessage(attached.getType(), attached.getExtra(), attached.getContent(), 1);
            attached = null;
            showAttached();
        } else if (!text.isEmpty()) {
            ChatSessionManager.getInstance().getSender(session).sendText(text, 1);
            input.setText(null);
        } else {
            // Nothing to send, so return before the success toast.
            return;
        }
        // Shown as soon as the message is handed to the sender, not after any delivery answer.
        ToastUtil.show(R.string.send_success);
    }
}
