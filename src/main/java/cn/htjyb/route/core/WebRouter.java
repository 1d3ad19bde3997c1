package cn.htjyb.route.core;

import android.app.Activity;
import android.net.Uri;

import cn.htjyb.framework.module.Module;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.router.Route;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The handlers of the app's links, one per key ("note", "course", ...), registered at start.
 * finishRegister starts them: the route modules register their patterns with {@link Route}.
 * A link ("/note/12") goes to the pattern that matches it; one that none matches, whose first
 * segment is the key of a {@link PathHandler}, goes on to ARouter whole (its query as extras).
 */
public class WebRouter {

    /** A key's handler with no patterns of its own: its links are ARouter paths. */
    public static class PathHandler implements Module {
        @Override
        public void start() {
        }
    }

    private static final WebRouter sInstance = new WebRouter();
    private final Map<String, Module> handlers = new LinkedHashMap<>();

    public static WebRouter getInstance() {
        return sInstance;
    }

    /** A key registered again gets the new handler. */
    public synchronized void register(String key, Module handler) {
        handlers.put(key, handler);
    }

    /** Starts every registered handler. */
    public synchronized void finishRegister() {
        for (Module handler : handlers.values()) {
            handler.start();
        }
    }

    /** False when neither a pattern nor a key's handler opens the link. */
    public boolean route(Activity activity, String link) {
        if (link == null) {
            return false;
        }
        if (Route.instance().route(activity, link)) {
            return true;
        }
        int queryStart = link.indexOf('?');
        String path = queryStart < 0 ? link : link.substring(0, queryStart);
        String[] segments = path.replaceAll("^/+", "").split("/");
        Module handler;
        synchronized (this) {
            handler = handlers.get(segments[0]);
        }
        if (!(handler instanceof PathHandler) || segments.length < 2) {
            return false;
        }
        ARouter.getInstance().build(Uri.parse(link)).navigation(activity);
        return true;
    }
}
