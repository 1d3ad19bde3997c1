package cn.obvalia.talk.module.classroom.classroom.whiteboard.manager;

/**
 * An operation on the shared whiteboard that the room passes to the others.
 */
public class WhiteBoardOperation {
    public static class OperationType {
        public enum Kind {
            kAddDrawInfo, kChangSize, kClearDrawInfo, kChangeUrl
        }
    }
}
