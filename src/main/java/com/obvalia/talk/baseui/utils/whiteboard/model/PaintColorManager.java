package com.obvalia.talk.baseui.utils.whiteboard.model;

import java.util.HashMap;

/**
 * The board's pen colours: each user's colour as the room set it, else the default of his app
 * category (teachers draw red, students blue).
 */
public class PaintColorManager {
    public static final int DEFAULT_SERVICER_COLOR = 0xFFFF0000;
    public static final int DEFAULT_CUSTOMER_COLOR = 0xFF0000FF;
    private static final PaintColorManager sInstance = new PaintColorManager();
    private final HashMap<Long, Integer> userColors = new HashMap<>();

    public static PaintColorManager getInstance() {
        return sInstance;
    }

    /** The user's pen colour; cate is the app category (BaseApp.K_CATE_SERVICER for teachers). */
    public int getPaintColor(long userId, int cate) {
        Integer color = userColors.get(userId);
        if (color != null) {
            return color;
        }
        return cate == com.obvalia.talk.baseui.base.BaseApp.K_CATE_SERVICER
                ? DEFAULT_SERVICER_COLOR : DEFAULT_CUSTOMER_COLOR;
    }

    /** The room's colours by user id; null forgets them (the room is left). */
    public void setColorConfig(HashMap<Long, Integer> config) {
        userColors.clear();
        if (config != null) {
            userColors.putAll(config);
        }
    }
}
