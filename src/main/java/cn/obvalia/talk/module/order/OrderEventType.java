package cn.obvalia.talk.module.order;

/**
 * Order events on EventBus: kShareStar when a share has earned stars.
 */
public enum OrderEventType {
    kShareStar
}
