package cn.obvalia.talk.module.order;

/** The order events that the rating posts on the EventBus. */
public enum OrderConstants {
    /** A rating was sent. */
    kCommit
}
