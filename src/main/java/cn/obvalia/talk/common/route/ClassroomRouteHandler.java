package cn.obvalia.talk.common.route;

import cn.htjyb.route.core.WebRouter;

/**
 * The links of the key "classroom". Its route module, ClassroomModule (/classroom/...), is not in the build yet (README),
 * so they go on to ARouter by their path.
 */
public class ClassroomRouteHandler extends WebRouter.PathHandler {
}
