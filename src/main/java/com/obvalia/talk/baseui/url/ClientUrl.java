package com.obvalia.talk.baseui.url;

import com.obvalia.talk.baseui.utils.BaseServerHelper;

/**
 * The app's web pages, on the server of the current server mode.
 */
public enum ClientUrl {
    kParentStarShoppingUrl("/h5/parent/star_shopping");

    private final String path;

    ClientUrl(String path) {
        this.path = path;
    }

    public String value() {
        return BaseServerHelper.getInstance().buildDefaultUrl(path);
    }
}
