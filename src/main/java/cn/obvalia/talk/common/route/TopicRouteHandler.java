package cn.obvalia.talk.common.route;

import android.app.Activity;

import cn.htjyb.route.core.WebRouter;
import cn.obvalia.talk.module.topic.view.topic_detail.TopicDetailActivity;

import com.obvalia.log.Param;
import com.obvalia.router.Route;

/**
 * The links of the key "topic": "/topic/detail?topicId=31" opens the topic's page; other links go
 * on to ARouter by their path.
 */
public class TopicRouteHandler extends WebRouter.PathHandler {
    @Override
    public void start() {
        Route.instance().register("/topic/detail", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                long topicId = param.getLong("topicId");
                if (topicId == 0) {
                    return false;
                }
                TopicDetailActivity.Companion.startById(activity, topicId);
                return true;
            }
        });
    }
}
