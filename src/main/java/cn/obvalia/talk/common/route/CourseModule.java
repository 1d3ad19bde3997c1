/*
 * Routes course-related paths: category detail, course group detail, course detail, the junior
 * free-trial web page, the intensive-reading home page, the course guide URL and the learning
 * chart. Handlers with an id check return false for id 0, or for a non-positive id on the reading
 * home, which leaves the URL unhandled. The other handlers always return true. The group detail
 * and guide pages go through RouterConstants, the rest through ARouter. Routes are added when
 * start() runs.
 */
package cn.obvalia.talk.common.route;

import android.app.Activity;

import cn.htjyb.framework.module.Module;
import cn.obvalia.talk.common.AppContext;

import com.alibaba.android.arouter.launcher.ARouter;
import com.xcjk.baselogic.constants.RendaVelAppUrlSuffix;
import com.obvalia.log.Param;
import com.obvalia.router.Route;
import com.obvalia.talk.baseservice.route.RouterConstants;

import java.util.Locale;

/**
 * 课程相关模块
 *
 */
public class CourseModule implements Module {

    private void registerRoutes() {

        // 跳转到课程分类
        Route.instance().register("/course/cate/:id", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                int categoryId = param.getInt("id");
                // Category id 0 is rejected.
                if (categoryId == 0) {
                    return false;
                }
                ARouter.getInstance().build("/course/activity/category/detail")
                        .withInt("Category", categoryId)
                        .navigation();
                return true;
            }
        });

        // 跳转到课程组详情
        Route.instance().register("/course/group/:type", new Route.Handler() {
            @Override
            public boolean handle(Activity a, Param param) {
                // The whole incoming Param, type segment included, is handed to the group detail
                // screen with no check.
                RouterConstants.INSTANCE.navigate(a, "/talk/course/lesson_group_detail_activity", param);
                return true;
            }
        });

        // 跳转到课程详情
        Route.instance().register("/course/:type/:id", new Route.Handler() {
            @Override
            public boolean handle(Activity a, Param param) {
                int courseType = param.getInt("type");
                long courseId = param.getLong("id");
                // channel defaults to unknown (0), and refer and groupid default to 0 when absent.
                int channelId = param.optInt("channel", 0);
                long referId = param.optLong("refer", 0);
                long groupId = param.optLong("groupid", 0);

                // Only the course id is checked. The course-detail screen is in no file of the
                // build: the request goes to ARouter.
                if (courseId == 0) {
                    return false;
                }
                // navigation(a) starts from the calling activity, whereas most routes here
                // navigate without passing one.
                ARouter.getInstance().build("/course/activity/detail")
                        .withLong("course_id", courseId).withInt("course_type", courseType)
                        .withInt("channel", channelId).withLong("refer", referId)
                        .withLong("groupid", groupId).navigation(a);
                return true;
            }
        });

        Route.instance().register("/course/junior_free_trial", new Route.Handler() {
            @Override
            public boolean handle(Activity a, Param param) {
                // The URL template is filled with the current user id and the number 20, in that
                // order. Its placeholders must match these two arguments, or String.format throws.
                String webviewUrl = String.format(Locale.getDefault(),
                        RendaVelAppUrlSuffix.kOfficialCourseFreeTrialJunior.value(), AppContext.account().getUserId(), 20);
                ARouter.getInstance()
                .build("/talk/web/webview")
                .withString("url", webviewUrl)
                .navigation();
                return true;
            }
        });

        /**
         * 打开精听围读课程主页
         */
        Route.instance().register("/interactive/home/:kid", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                long kid = param.getLong("kid");
                // Only positive kid values open the homepage; 0 and negatives leave the URL
                // unhandled.
                if (kid > 0) {
                    ARouter.getInstance()
                            .build("/intensive/reading/activity/homepage")
                            .withLong("kid", kid)
                            .navigation();
                    return true;
                }
                return false;
            }
        });

        /**
         * 课程指南
         */
        Route.instance().register("/kids/lesson/guide", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                // The incoming Param is dropped and an empty one goes with the guide URL.
                RouterConstants.INSTANCE.openUrl(activity, RendaVelAppUrlSuffix.kHomePageCourseLead.value(), new Param());
                return true;
            }
        });

        /**
         * 学习图表
         */
        Route.instance().register("/kids/lesson/system", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                // kid is forwarded without the positivity check that /interactive/home applies.
                ARouter.getInstance()
                        .build("/learning/chart/activity/chart")
                        .withLong("kid", param.getLong("kid"))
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
