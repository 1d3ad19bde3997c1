/*
 * Routes live broadcast paths through ARouter to the hall, a junior category page and a room
 * detail screen. Only the detail route checks its input, returning false for room id 0. The routes
 * are added when start() runs.
 */
package cn.obvalia.talk.common.route;

import android.app.Activity;

import cn.htjyb.framework.module.Module;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.log.Param;
import com.obvalia.router.Route;

/**
 * 直播模块路由
 *
 */
public class LiveModule implements Module {

    private void registerRoutes() {

        // 跳转到直播列表
        Route.instance().register("/live/home", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                ARouter.getInstance()
                        .build("/livecast/directbroadcasting/hall")
                        .navigation();
                return true;
            }
        });

        Route.instance().register("/live/category/:id", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                // No zero check here, unlike the detail route; whatever id the path yields is
                // forwarded as live_category.
                int categoryId = param.getInt("id");
                ARouter.getInstance()
                        .build("/livecast/directbroadcasting/junior/main")
                        .withInt("live_category", categoryId)
                        .navigation();
                return true;
            }
        });

        // 跳转到直播详情
        Route.instance().register("/live/:id", new Route.Handler() {
            @Override
            public boolean handle(Activity a, Param param) {
                long id = param.getLong("id");
                // refer is optional and defaults to 0; it is forwarded as refer_id only when the
                // room id is non-zero.
                long refer = param.optLong("refer", 0);
                if (id == 0) {
                    return false;
                }
                ARouter.getInstance().build("/livecast/directbroadcasting/detail")
                        .withLong("room_id", id)
                        .withLong("refer_id", refer)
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
