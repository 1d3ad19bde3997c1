package cn.obvalia.talk.module.course.model;

import java.io.Serializable;

/** A course's group buy: its id, how many people it still needs, and when it ends (seconds). */
public class GroupBuyInfo implements Serializable {
    private final long id;
    private final int remainingCount;
    private final long endTime;

    public GroupBuyInfo(long id, int remainingCount, long endTime) {
        this.id = id;
        this.remainingCount = remainingCount;
        this.endTime = endTime;
    }

    public long getId() {
        return id;
    }

    public int getRemainingCount() {
        return remainingCount;
    }

    public long getEndTime() {
        return endTime;
    }
}
