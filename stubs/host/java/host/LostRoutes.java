package host;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.DegradeService;

import java.util.ArrayList;
import java.util.List;

/**
 * Host: ARouter hands every route that no class of the build answers to this service (its
 * degrade hook), so the start command and the tests can show which screen the app asked for.
 */
@Route(path = "/host/lost/routes")
public class LostRoutes implements DegradeService {
    private static final List<Postcard> sLost = new ArrayList<>();

    public static synchronized List<Postcard> all() {
        return new ArrayList<>(sLost);
    }

    public static synchronized void clear() {
        sLost.clear();
    }

    @Override
    public void onLost(Context context, Postcard postcard) {
        synchronized (LostRoutes.class) {
            sLost.add(postcard);
        }
        System.out.println("route requested, not in the build: " + postcard.getPath() + " " + postcard.getExtras());
    }

    @Override
    public void init(Context context) {
    }
}
