/*
 * Pages through the users who liked one moment, each parsed as a Teacher; the moment's id is fixed
 * at construction and added to every query.
 */
package cn.obvalia.moments.model;

import com.obvalia.callback.Teacher;
import com.obvalia.talk.baseui.utils.list.QueryList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The users who liked one moment, page by page, the latest first.
 */
public class PodcastLikerList extends QueryList {
    private final long podcastId;

    public PodcastLikerList(long podcastId) {
        this.podcastId = podcastId;
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/podcast/like/list";
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        // Keeps the base query fields and adds the moment's id.
        body.put("id", podcastId);
    }

    @Override
    protected Object parseItem(JSONObject jsonObject) {
        return new Teacher().parse(jsonObject);
    }
}
