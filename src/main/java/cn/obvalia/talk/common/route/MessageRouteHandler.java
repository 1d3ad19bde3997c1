package cn.obvalia.talk.common.route;

import cn.htjyb.route.core.WebRouter;

/**
 * The links of the key "message". Its route module, MessageModule (/im/...), is not in the build yet (README),
 * so they go on to ARouter by their path.
 */
public class MessageRouteHandler extends WebRouter.PathHandler {
}
