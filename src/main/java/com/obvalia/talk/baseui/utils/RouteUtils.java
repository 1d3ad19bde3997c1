package com.obvalia.talk.baseui.utils;

import android.app.Activity;
import android.content.Intent;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.utils.app.AppInfo;

/**
 * Where each app goes after the splash.
 */
public class RouteUtils {

    /**
     * The home screen of the app type.
     */
    public static String homeRoute() {
        if (AppInfo.isParent()) {
            return "/talk_parent/parent/main";
        } else if (AppInfo.isJunior()) {
            return "/junior/main/home";
        } else if (AppInfo.isServicer()) {
            return "/servicer/main/home";
        }
        return "/customer/main/home";
    }

    /**
     * The sign-up screen, where a signed-out user starts.
     */
    public static String webRoute() {
        return "/login/register";
    }

    /**
     * Opens the home screen of the app type; the junior type's is the plain host of its home
     * fragment ({@link JuniorHomeActivity}), as no file answers its home route; the servicer
     * type's is the teacher home, which has no route of its own.
     */
    public static void openHome(Activity activity) {
        if (AppInfo.isJunior()) {
            activity.startActivity(new Intent(activity, JuniorHomeActivity.class));
        } else if (AppInfo.isServicer()) {
            activity.startActivity(new Intent(activity, cn.obvalia.talk.module.homepage.teacher.ServicerHomePageActivity.class));
        } else {
            ARouter.getInstance().build(homeRoute()).navigation();
        }
    }
}
