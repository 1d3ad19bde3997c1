package cn.obvalia.talk.common.route;

import cn.htjyb.route.core.WebRouter;

/**
 * The links of the key "order": no file shows a screen of theirs, so they go on to ARouter by
 * their path.
 */
public class OrderRouteHandler extends WebRouter.PathHandler {
}
