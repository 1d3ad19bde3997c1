package com.obvalia.talk.baseui.config;

import com.obvalia.talk.baseui.utils.BaseServerHelper;

/**
 * The web pages that shared items link to, on the server of the current server mode; the item's
 * id follows.
 */
public enum ShareUrls {
    kNoteShareUrl("/h5/note/"),
    kPodcastShareUrl("/h5/podcast/"),
    // a course's group buy: no file names its page
    kGroupBuyShareUrl("/h5/course/groupbuy/");

    private final String path;

    ShareUrls(String path) {
        this.path = path;
    }

    public String getUrl() {
        return BaseServerHelper.getInstance().buildDefaultUrl(path);
    }
}
