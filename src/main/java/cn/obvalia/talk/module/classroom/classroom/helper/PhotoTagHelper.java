package cn.obvalia.talk.module.classroom.classroom.helper;

import android.app.Activity;
import android.os.Handler;

import cn.obvalia.talk.module.classroom.classroom.controller.ClassRoomController;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * A photo tag of the room (a picture taken in class, with its turn and time): in a started
 * lesson the screen goes to photo mode for the time of the tag, three seconds, then back.
 */
public final class PhotoTagHelper {
    public static final PhotoTagHelper INSTANCE = new PhotoTagHelper();

    private PhotoTagHelper() {
    }

    public void onPhotoTag(Activity activity, int degree, String photoTime, ClassRoomController controller,
                           Handler handler, boolean started, Function0<Boolean> isPhotoMode,
                           Function1<Boolean, Unit> setPhotoMode) {
        if (!started || isPhotoMode.invoke()) {
            return;
        }
        setPhotoMode.invoke(true);
        handler.postDelayed(() -> setPhotoMode.invoke(false), 3000);
    }
}
