package cn.htjyb.util;

/**
 * Reads an address out of a text that may carry more (an upload's answer): the first http(s)
 * address in it, else the text itself.
 */
public class UrlParser {
    private String url = "";

    public UrlParser parse(String text) {
        url = text == null ? "" : text.trim();
        int start = url.indexOf("http");
        if (start >= 0) {
            url = url.substring(start).split("[\\s\"]")[0];
        }
        return this;
    }

    public String getUrl() {
        return url;
    }
}
