/*
 * Handles two media paths: playing a video from a URL-encoded address, and dialing a phone number.
 * The video route decodes the url parameter and opens the shared player, in landscape when
 * orientation is 1. The dial route opens the system dialer only on devices without a navigation
 * bar, and only when some app can take ACTION_DIAL. Otherwise it falls back to an alert showing
 * the teacher's name and number, and it returns false when no name was given.
 */
package cn.obvalia.talk.common.route;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import cn.htjyb.framework.module.Module;

import com.alibaba.android.arouter.launcher.ARouter;
import cn.htjyb.ui.widget.WidgetUtils;
import com.obvalia.log.Param;
import com.obvalia.router.Route;
import com.obvalia.utils.AndroidPlatformUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

/**
 * 媒体模块路由
 *
 */
public class MediaModule implements Module {
    private void registerRoutes() {

        // 播放视频
        Route.instance().register("/media/video/play", new Route.Handler() {
            @Override
            public boolean handle(Activity a, Param param) {
                String path = param.getString("url");
                // Any orientation value other than 1 turns landscape off.
                int orientation = param.getInt("orientation");
                if (TextUtils.isEmpty(path)) {
                    return false;
                }
                try {
                    // Decoding can leave an empty string, which the next check rejects.
                    path = URLDecoder.decode(path, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }

                if (TextUtils.isEmpty(path)) {
                    return false;
                }

                ARouter.getInstance()
                        .build("/talk/media/video/play")
                        .withString("video_path", path)
                        .withBoolean("landscape", orientation == 1)
                        .navigation();
                return true;
            }
        });
        Route.instance().register("/media/dial/phone", new Route.Handler() {
            @Override
            public boolean handle(Activity a, Param param) {
                String phone = param.getString("phone");
                String teacherName = param.getString("name");
                if (TextUtils.isEmpty(phone)) {
                    return false;
                }
                // On a device that reports a navigation bar, the dialer is skipped and the alert
                // path is taken directly.
                boolean navigationBarExist = AndroidPlatformUtil.hasNavigationBar(a);

                if (!navigationBarExist) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phone));

                    // resolveActivityInfo gives null when no app handles the tel: intent, and then
                    // startActivity is not attempted.
                    if (intent.resolveActivityInfo(a.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        a.startActivity(intent);
                        return true;
                    }
                }

                // 无法拨号时弹窗展示号码
                if (!TextUtils.isEmpty(teacherName)) {
                    // For name X and phone 123 the alert reads "X老师: 123", and
                    // setCancelable(false) is applied to what showAlert returns.
                    WidgetUtils.showAlert(String.format(Locale.getDefault(),"%s老师: %s",
                            teacherName, phone), a, null).setCancelable(false);
                    return true;
                }
                // Without a name nothing is shown and the URL is left unhandled.
                return false;
            }
        });
    }

    @Override
    public void start() {
        registerRoutes();
    }
}
