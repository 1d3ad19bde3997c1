package cn.ipalfish.im.message;

/**
 * A comment message's facts: what kind of thing was commented on ("commenttype").
 */
public class CommentInfo {

    public enum CommentType {
        kMiniCourse(1),
        kTopic(2);

        private final int value;

        CommentType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
}
