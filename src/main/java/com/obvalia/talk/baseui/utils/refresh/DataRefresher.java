package com.obvalia.talk.baseui.utils.refresh;

/**
 * Something that loads its data again on request.
 */
public interface DataRefresher {
    void refresh();
}
