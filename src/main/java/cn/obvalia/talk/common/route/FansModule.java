/*
 * Routes the two follow lists to profile screens. Counts are read from the current account at
 * navigation time and passed as extras, so each screen starts with the totals. Both handlers
 * ignore their Param and always report the URL as handled. Both routes are added in start().
 */
package cn.obvalia.talk.common.route;

import android.app.Activity;
import android.content.Intent;

import cn.htjyb.framework.module.Module;
import cn.obvalia.talk.common.AppContext;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.log.Param;
import com.obvalia.router.Route;
import com.obvalia.talk.profile.account.IAccountProfile;

/**
 * 粉丝关注模块
 *
 */
public class FansModule implements Module {

    private void registerRoutes() {

        // 我的关注者
        Route.instance().register("/fans/myfollowers", new Route.Handler() {
            @Override
            public boolean handle(Activity a, Param param) {

                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing followers screen by clearing the
                // activities above it. NEW_TASK is combined with it because navigation() is called
                // with no activity.
                ARouter.getInstance()
                        .build("/talk/profile/followers")
                        .withInt("fav_count", AppContext.account().getFollowerCount())
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation();

                return true;
            }
        });

        // 我关注的
        Route.instance().register("/fans/myfollowed", new Route.Handler() {
            @Override
            public boolean handle(Activity a, Param param) {

                // The profile is read once, so both counts come from the same account object.
                IAccountProfile accountProfile = AppContext.account();
                ARouter.getInstance()
                        .build("/kids/my/focus")
                        .withInt("followingstu", accountProfile.getFollowingStudentCount())
                        .withInt("followingtea", accountProfile.getFollowingTeacherCount())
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
