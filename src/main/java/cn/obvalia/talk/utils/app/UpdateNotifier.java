package cn.obvalia.talk.utils.app;

/**
 * Tells the screens that the update notice changed.
 */
public class UpdateNotifier {

    public enum EventType {
        kUpdateNotifyStatus
    }
}
