/*
 * Maps the note detail path to the note detail screen through ARouter, passing the id as note_id
 * with FLAG_ACTIVITY_NEW_TASK. An id of 0 returns false, so the URL is reported as unhandled; any
 * other id returns true. The route exists only after start() has run.
 */
package cn.obvalia.talk.common.route;

import android.app.Activity;
import android.content.Intent;

import cn.htjyb.framework.module.Module;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.log.Param;
import com.obvalia.router.Route;

/**
 * app模块路由
 *
 */
public class NoteModule implements Module {

    private void registerRoutes() {

        // 笔记详情
        Route.instance().register("/note/:id", new Route.Handler() {
            @Override
            public boolean handle(Activity a, Param param) {
                long id = param.getLong("id");
                if (id == 0) {
                    return false;
                }
                ARouter.getInstance().build("/note/activity/detail")
                        .withLong("note_id", id)
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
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
