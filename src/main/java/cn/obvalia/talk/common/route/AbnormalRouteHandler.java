package cn.obvalia.talk.common.route;

import cn.htjyb.route.core.WebRouter;

/**
 * The links of the key "abnoraml": no file shows a screen of theirs, so they go on to ARouter by
 * their path.
 */
public class AbnormalRouteHandler extends WebRouter.PathHandler {
}
