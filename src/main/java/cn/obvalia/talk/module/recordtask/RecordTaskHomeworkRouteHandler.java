package cn.obvalia.talk.module.recordtask;

import cn.htjyb.route.core.WebRouter;

/**
 * The links of the key "recordtaskhomework": no file shows a screen of theirs, so they go on to
 * ARouter by their path.
 */
public class RecordTaskHomeworkRouteHandler extends WebRouter.PathHandler {
}
