package com.duwo.reading.product;

import cn.htjyb.route.core.WebRouter;

/**
 * Stand-in for the reading product library's link handler (key "product"; the library is not
 * served): its links go on to ARouter by their path.
 */
public class ProductRouteHandler extends WebRouter.PathHandler {
}
