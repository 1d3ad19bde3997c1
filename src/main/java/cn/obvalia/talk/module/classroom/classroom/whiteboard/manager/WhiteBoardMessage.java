package cn.obvalia.talk.module.classroom.classroom.whiteboard.manager;

/**
 * A message of the shared whiteboard: its content's kind.
 */
public class WhiteBoardMessage {
    public static class Content {
        public enum Type {
            kChangeUrl, kChangePage
        }
    }
}
