/*
 * Registers four schedule-related URL paths with the Route registry. Each handler turns the path's
 * values into one screen launch. The handlers exist only after start() has called
 * registerRoutes(). A handler returns true when it launched something and false to leave the URL
 * unhandled. Here only the free-trial route can return false, when its course id is 0.
 */
package cn.obvalia.talk.common.route;

import android.app.Activity;

import cn.htjyb.framework.module.Module;
import cn.obvalia.talk.module.appointment.CancelSingleClassReasonJuniorActivity;
import com.obvalia.base.appointment.timemanager.TimeManagerActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.jsbridge.DefaultCallback;
import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.talk.baseui.route.FileOpenHelper;
import com.obvalia.log.Param;
import com.obvalia.router.Route;

/**
 * 日程模块路由
 *
 */
public class AppointmentModule implements Module {


    private void registerRoutes() {
        Route.instance().register("/reserve/table", new Route.Handler() {
            @Override
            public boolean handle(Activity a, Param param) {
                TimeManagerActivity.Companion.start(a);
                return true;
            }
        });

        Route.instance().register("/reserve/list/:tableindex", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                // Junior builds ignore the tableindex segment and open the junior list; only the
                // other branch forwards it, renamed to table_index.
                if (BaseApp.isJunior()) {
                    ARouter.getInstance().build("/junior_appointment/list/junior").navigation();
                } else {
                    int tableIndex = param.getInt("tableindex");
                    ARouter.getInstance().build("/teacher_appointment/list/teacher")
                            .withInt("table_index", tableIndex)
                            .navigation();
                }
                return true;
            }
        });

        Route.instance().register("/reserve/cancel/official/kids/:stamp", new Route.Handler() {
            @Override
            public boolean handle(Activity a, Param param) {
                // stamp comes from the path, but type is not a path segment, so it is read from
                // the same Param with no check.
                CancelSingleClassReasonJuniorActivity.Companion.start(a, param.getLong("stamp"), param.getInt("type"));
                return true;
            }
        });

        Route.instance().register("/reserve/appointment/1/freetrial/:courseid/:coursename/:chinesedesc/:foreigndesc",
                new Route.Handler() {
                    @Override
                    public boolean handle(Activity a, Param param) {
                        long courseId = param.getLong("courseid");
                        String courseName = param.getString("coursename");
                        String chineseDesc = param.getString("chinesedesc");
                        String foreignDesc = param.getString("foreigndesc");
                        // requestcode is not one of the four path segments; it is read from the
                        // Param alongside them.
                        int requestCode = param.getInt("requestcode");

                        // Only the course id gates the launch; the three text values are passed on
                        // unchecked.
                        if (courseId == 0) {
                            return false;
                        }

                        // The free trial's schedule table is in no file of the build: asked for by its name.
                        DefaultCallback values = new DefaultCallback();
                        values.put("course_id", courseId);
                        values.put("course_name", courseName);
                        values.put("chinese_desc", chineseDesc);
                        values.put("foreign_desc", foreignDesc);
                        values.put("request_code", requestCode);
                        // The five values travel in a DefaultCallback keyed by snake_case names,
                        // and the screen is opened by its class name through FileOpenHelper.
                        FileOpenHelper.Companion.openScreen(a, "cn.obvalia.talk.module.schedule.OfficialCourseFreeTrialScheduleTableActivity", values);

                        return true;
                    }
                });
    }

    /**
     * Module entry point; nothing is registered until this runs.
     */
    @Override
    public void start() {
        registerRoutes();
    }


}
