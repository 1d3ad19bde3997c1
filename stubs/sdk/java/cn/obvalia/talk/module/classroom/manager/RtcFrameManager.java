package cn.obvalia.talk.module.classroom.manager;

/**
 * Stand-in for the RTC engine's frame manager (classroom engine host piece): it is told when a
 * user's first video frame arrived and keeps the last such user; no frames flow here.
 */
public class RtcFrameManager {
    private static final RtcFrameManager sInstance = new RtcFrameManager();
    private String lastFirstFrameUser;

    public static RtcFrameManager getInstance() {
        return sInstance;
    }

    public void notifyFirstFrame(String userId) {
        lastFirstFrameUser = userId;
    }

    /** The user whose first frame came last, or null. */
    public String lastFirstFrameUser() {
        return lastFirstFrameUser;
    }
}
