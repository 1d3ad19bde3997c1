/*
 * Maps the video album path to the album list screen. The album id comes from the path and an
 * optional title from the parameters, and both go to ARouter as extras. Before navigating, the
 * handler also records a class-name/URL pair with Route.addUrl.
 */
package cn.obvalia.talk.common.route;

import android.app.Activity;
import android.util.Pair;

import cn.htjyb.framework.module.Module;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.log.Param;
import com.obvalia.router.Route;

import java.util.Locale;

/**
 * 系列视频模块
 *
 */
public class CartoonVideoModule implements Module {

    private void registerRoutes() {

        Route.instance().register("/video/list/:album_id", new Route.Handler() {
            @Override
            public boolean handle(Activity a, Param param) {
                long albumId = param.getLong("album_id");
                // An album id of 0 is rejected before addUrl or navigation runs.
                if (albumId == 0) {
                    return false;
                }
                String title = param.getString("title");
                try {
                    // For album 42 the recorded URL is /video/list/42. If addUrl throws
                    // ClassNotFoundException, only a stack trace is printed and navigation still
                    // goes ahead.
                    Route.instance().addUrl(
                            new Pair<String, String>(
                                    "cn.obvalia.videoalbum.AlbumVideoListActivity",
                                    String.format(Locale.getDefault(), "/video/list/%d", albumId))
                    );
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                ARouter.getInstance().build("/videoalbum/list")
                        .withLong("extra_album_id", albumId)
                        .withString("extra_album_title", title)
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
