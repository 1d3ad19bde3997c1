package cn.htjyb.voice;

import java.io.Serializable;

/**
 * A recorded voice: its file on the device and, once uploaded, its url on the server.
 */
public class Voice implements Serializable {
    private final String path;
    private final String url;

    public Voice(String path, String url) {
        this.path = path;
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }
}
