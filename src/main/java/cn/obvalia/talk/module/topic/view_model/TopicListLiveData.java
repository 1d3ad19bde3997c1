package cn.obvalia.talk.module.topic.view_model;

import androidx.lifecycle.MutableLiveData;

import cn.obvalia.talk.module.topic.model.TopicList;

/**
 * The topic list of the list screen, held for its view model.
 */
public class TopicListLiveData extends MutableLiveData<TopicList> {
    private final TopicList topicList;

    public TopicListLiveData(TopicList topicList) {
        this.topicList = topicList;
        setValue(topicList);
    }

    public TopicList getTopicList() {
        return topicList;
    }
}
