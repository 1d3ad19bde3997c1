package cn.obvalia.talk.common.route;

import android.app.Activity;

import cn.htjyb.route.core.WebRouter;

import com.obvalia.log.Param;
import com.obvalia.router.Route;
import com.obvalia.talk.baseservice.route.RouterConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * The links of the key "web": "/web?url=..." (its url encoded, as the screens build it) opens the
 * page in the app's web screen; other links go on to ARouter by their path.
 */
public class WebRouteHandler extends WebRouter.PathHandler {
    @Override
    public void start() {
        Route.instance().register("/web", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                String url = param.getString("url");
                if (url.isEmpty()) {
                    return false;
                }
                try {
                    url = URLDecoder.decode(url, "utf-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    return false;
                }
                return RouterConstants.openUrl(activity, url, new Param()).isSuccess();
            }
        });
    }
}
