/*
 * Points the shared paged query at the topic-list path and turns each returned item into a Topic.
 */
package cn.obvalia.talk.module.topic.model;

import com.obvalia.talk.baseui.utils.list.QueryList;

import org.json.JSONObject;

/**
 * The topics on offer, page by page.
 */
public class TopicList extends QueryList {

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/topic/list";
    }

    @Override
    protected Object parseItem(JSONObject jsonObject) {
        // Each item gets a new Topic, and fields missing from the JSON fall back to the opt
        // defaults.
        return new Topic().parse(jsonObject);
    }
}
