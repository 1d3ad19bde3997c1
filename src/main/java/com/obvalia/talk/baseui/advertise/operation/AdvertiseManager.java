package com.obvalia.talk.baseui.advertise.operation;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.talk.baseservice.service.AdvertiseService;
import com.obvalia.talk.baseservice.service.Poster;
import com.obvalia.talk.baseui.advertise.model.Advertise;

import java.util.Collections;

import kotlin.Unit;

/**
 * The teacher home's advertise: the first poster of its place (type 21, a chosen type: no file
 * names it) from the posters' provider ("/advertise/service/getposter"). Without one, the
 * listener is not called.
 */
public class AdvertiseManager {
    private static final int K_TEACHER_HOME_TYPE = 21;

    public interface Listener {
        void onLoaded(Advertise advertise);
    }

    public static void loadAdvertise(Listener listener) {
        AdvertiseService service = (AdvertiseService) ARouter.getInstance().build("/advertise/service/getposter").navigation();
        service.loadPosters(Collections.singletonList(K_TEACHER_HOME_TYPE), (type, posters) -> {
            if (!posters.isEmpty()) {
                Poster poster = posters.get(0);
                listener.onLoaded(new Advertise(poster.imageUrl(), poster.jumpRoute()));
            }
            return Unit.INSTANCE;
        }, () -> Unit.INSTANCE);
    }
}
