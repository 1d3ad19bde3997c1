package cn.obvalia.talk.module.badge.operation;

import java.util.ArrayList;
import java.util.List;

/**
 * The teacher's badges. No file names the teacher badges' API path, so the count is none.
 */
public class BadgeManager {

    public interface Listener {
        void onBadges(int count, List<Object> badges);
    }

    public static void loadBadgeCount(long userId, Listener listener) {
        listener.onBadges(0, new ArrayList<>());
    }
}
