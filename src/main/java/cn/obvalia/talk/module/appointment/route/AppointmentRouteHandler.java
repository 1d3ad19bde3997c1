package cn.obvalia.talk.module.appointment.route;

import cn.htjyb.route.core.WebRouter;

/**
 * The links of the key "appointment". Its route module, AppointmentModule (/reserve/...), is not in the build yet (README),
 * so they go on to ARouter by their path.
 */
public class AppointmentRouteHandler extends WebRouter.PathHandler {
}
