package cn.ipalfish.im.chat;

import java.io.Serializable;

/**
 * What the chat screen opens ("chat_info"): a chat with one user or with a group, by its id.
 */
public class ChatInfo implements Serializable {
    public static final int K_SINGLE = 1;
    public static final int K_GROUP = 2;

    public final int type;
    public final long id;
    public final String name;

    ChatInfo(int type, long id, String name) {
        this.type = type;
        this.id = id;
        this.name = name;
    }
}
