package cn.ipalfish.im.chat;

import android.content.Context;

import cn.ipalfish.im.event.EventCenter;
import cn.ipalfish.im.event.EventType;
import cn.ipalfish.im.message.MessageNotifier;
import cn.ipalfish.im.notification.NotificationFactory;

import com.obvalia.callback.Teacher;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's chat sessions and their notifications: a pushed message (EventCenter) counts as
 * unread in its sender's ("from") session, and raises a notification when the sender is not quiet
 * and the filter lets it through.
 */
public class ChatSessionManager implements EventCenter.EventListener {

    /** What a notification shows and opens. */
    public static class NotifyConfig {
        public String appName;
        public int iconResId;
        public Class<?> launchActivity;
    }

    private static final ChatSessionManager sInstance = new ChatSessionManager();
    private boolean debugMode;
    private List<Long> quietSenderIds = new ArrayList<>();
    private Context context;
    private long userId;
    private NotifyConfig config;
    private MessageNotifier.Filter filter;
    private final Map<Long, ChatSession> sessions = new LinkedHashMap<>();

    public static ChatSessionManager getInstance() {
        return sInstance;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setQuietSenderIds(List<Long> ids) {
        quietSenderIds = new ArrayList<>(ids);
    }

    /** Listens for every pushed message type, for the user signed in now. */
    public void init(Context context, long userId, NotifyConfig config, MessageNotifier.Filter filter) {
        this.context = context;
        this.userId = userId;
        this.config = config;
        this.filter = filter;
        for (EventType type : EventType.values()) {
            EventCenter.instance().register(type, this);
        }
    }

    @Override
    public void onEventReceived(int id, PushMessage message) {
        // A screen that listens for the message claims it: no unread count, no notification.
        for (PushListener listener : new ArrayList<>(pushListeners)) {
            if (listener.onPushMessage(message)) {
                return;
            }
        }
        JSONObject content = message.getContent() == null ? new JSONObject() : message.getContent();
        synchronized (sessions) {
            long from = content.optLong("from");
            ChatSession session = sessionWith(from);
            session.setName(content.optString("name"));
            session.sender.unread++;
        }
        if (quietSenderIds.contains(content.optLong("from")) || !filter.shouldNotify(message, content)) {
            return;
        }
        NotificationFactory.notify(context, id, config.iconResId, config.appName,
                content.optString("text"), config.launchActivity);
    }

    /** The session with the user, or null when none of their messages came. */
    public ChatSession getSession(Teacher user) {
        synchronized (sessions) {
            return sessions.get(user.id());
        }
    }

    public ChatMessageSender getSender(ChatSession session) {
        return session.sender;
    }

    public void clearUnread(ChatMessageSender sender) {
        synchronized (sessions) {
            sender.unread = 0;
        }
    }

    /** The unread messages of all sessions. */
    public int totalUnread() {
        int count = 0;
        synchronized (sessions) {
            for (ChatSession session : sessions.values()) {
                count += session.sender.unread;
            }
        }
        return count;
    }

    /** The senders of all sessions. */
    public java.util.List<ChatMessageSender> senders() {
        java.util.List<ChatMessageSender> senders = new ArrayList<>();
        synchronized (sessions) {
            for (ChatSession session : sessions.values()) {
                senders.add(session.sender);
            }
        }
        return senders;
    }

    /** The session with a user, made when none of their messages came yet. */
    public ChatSession sessionWith(long userId) {
        synchronized (sessions) {
            ChatSession session = sessions.get(userId);
            if (session == null) {
                session = new ChatSession(userId);
                sessions.put(userId, session);
            }
            return session;
        }
    }

    /** The number of sessions, in the order their first messages came. */
    public int itemCount() {
        synchronized (sessions) {
            return sessions.size();
        }
    }

    public ChatSession itemAt(int index) {
        synchronized (sessions) {
            return new ArrayList<>(sessions.values()).get(index);
        }
    }

    /** A screen that hears pushed messages first; true claims the message. */
    public interface PushListener {
        boolean onPushMessage(PushMessage message);
    }

    private final List<PushListener> pushListeners = new ArrayList<>();

    /** Only the dependable push messages have listeners. */
    public void registerListener(ChatType type, PushListener listener) {
        if (type == ChatType.kDependablePushMessage && !pushListeners.contains(listener)) {
            pushListeners.add(listener);
        }
    }

    public void unregisterListener(ChatType type, PushListener listener) {
        pushListeners.remove(listener);
    }
}
