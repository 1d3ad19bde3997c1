package com.obvalia.talk.baseui.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the whiteboards of the app send their messages: each room that is open listens and passes
 * them on to its other users.
 */
public class WhiteBoardService {
    private static final WhiteBoardService INSTANCE = new WhiteBoardService();
    private final List<WhiteBoardSender> senders = new ArrayList<>();

    /** A room that passes whiteboard messages (JSON) on. */
    public interface WhiteBoardSender {
        void send(String json);
    }

    public static WhiteBoardService getInstance() {
        return INSTANCE;
    }

    public void addClassRoomWhiteBoardListener(WhiteBoardSender sender) {
        if (sender != null && !senders.contains(sender)) {
            senders.add(sender);
        }
    }

    public void removeClassRoomWhiteBoardListener(WhiteBoardSender sender) {
        senders.remove(sender);
    }

    public void send(String json) {
        for (WhiteBoardSender sender : new ArrayList<>(senders)) {
            sender.send(json);
        }
    }
}
