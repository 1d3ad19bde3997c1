package cn.obvalia.talk.module.order;

/**
 * Events of the lessons' orders.
 */
public enum OrderEventType {
    kShareStar
}
