package cn.obvalia.talk.common.route;

import cn.htjyb.route.core.WebRouter;

/**
 * The links of the key "topic": no file shows a screen of theirs, so they go on to ARouter by
 * their path.
 */
public class TopicRouteHandler extends WebRouter.PathHandler {
}
