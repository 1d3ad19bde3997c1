package cn.obvalia.talk.module.classroom.classroom.model;

/**
 * One reason that the help dialog offers: the key that is reported and the text that is shown.
 */
public class ReasonItem {
    private final String key;
    private final String text;

    public ReasonItem(String key, String text) {
        this.key = key;
        this.text = text;
    }

    public String getKey() {
        return key;
    }

    public String getText() {
        return text;
    }
}
