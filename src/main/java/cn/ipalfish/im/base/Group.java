package cn.ipalfish.im.base;

import java.io.Serializable;

/**
 * A group chat, known by its dialog id.
 */
public class Group implements Serializable {
    private final long dialogId;

    public Group(long dialogId) {
        this.dialogId = dialogId;
    }

    public long dialogId() {
        return dialogId;
    }
}
