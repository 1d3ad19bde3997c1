/*
 * Routes podcast paths through ARouter to the moments screens. The list path opens the main
 * moments page, and the detail path opens one podcast by id. The detail handler returns false for
 * id 0, while the list handler always returns true. Both routes are added in start().
 */
package cn.obvalia.talk.common.route;

import android.app.Activity;

import cn.htjyb.framework.module.Module;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.log.Param;
import com.obvalia.router.Route;

/**
 * app模块路由
 *
 */
public class PodcastModule implements Module {

    private void registerRoutes() {

        // 所有有声课
        Route.instance().register("/podcast/all", new Route.Handler() {
            @Override
            public boolean handle(Activity a, Param param) {
                ARouter.getInstance().build("/moments/main").navigation();
                return true;
            }
        });

        // 有声详情
        Route.instance().register("/podcast/:id", new Route.Handler() {
            @Override
            public boolean handle(Activity a, Param param) {
                long id = param.getLong("id");
                if (id == 0) {
                    return false;
                }
                // The path id is passed on as podcastId.
                ARouter.getInstance().build("/moments/podcast/detail")
                        .withLong("podcastId", id)
                        .navigation();
                return true;
            }
        });
    }

    @Override
    public void start() {
        registerRoutes();
    }
}
