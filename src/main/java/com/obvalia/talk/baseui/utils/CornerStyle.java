package com.obvalia.talk.baseui.utils;

/**
 * The look of a rounded panel that {@link CornerBuilder} draws: its fill colour.
 */
public class CornerStyle {

    /** A panel's corner style. */
    public static class Corner {
        final int color;

        Corner(int color) {
            this.color = color;
        }

        /** A white panel. */
        public static Corner defaultStyle() {
            return new Corner(0xFFFFFFFF);
        }
    }
}
