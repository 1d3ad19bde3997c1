package cn.obvalia.talk.module.topic.view_model;

import androidx.lifecycle.MutableLiveData;

/**
 * A topic as the topic screens observe it.
 */
public class TopicLiveData<T> extends MutableLiveData<T> {
}
