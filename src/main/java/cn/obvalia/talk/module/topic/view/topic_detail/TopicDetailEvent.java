package cn.obvalia.talk.module.topic.view.topic_detail;

/**
 * What the topic page posts on the EventBus.
 */
public enum TopicDetailEvent {
    /** Open the comment input; the data is the comment answered, or null. */
    StartComment
}
