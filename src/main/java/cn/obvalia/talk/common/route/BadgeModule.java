/*
 * Registers one route that maps the certificate-and-badge center path to the junior badge center
 * screen through ARouter. The handler ignores its parameters and always reports the URL as
 * handled. The route is added when start() runs.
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
public class BadgeModule implements Module {

    private void registerRoutes() {

        // 证书&勋章中心
        Route.instance().register("/certificatebadge/center", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                ARouter.getInstance().build("/badge/junior/center").navigation();
                return true;
            }
        });
    }

    @Override
    public void start() {
        registerRoutes();
    }

}
