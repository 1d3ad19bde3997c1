package com.obvalia.talk.baseui.utils.whiteboard.model;

import java.io.Serializable;

/**
 * A courseware page made as a web page: its package's name and where it stands once downloaded.
 */
public class WebPackage implements Serializable {
    private final String name;
    private final String path;

    public WebPackage(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
