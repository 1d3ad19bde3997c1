/*
 * Not a screen itself: start() routes through ARouter to the single-teacher selection path,
 * passing the current teacher, the course id and the count as "requestNumber". navigation() is
 * called without a request code.
 */
package cn.obvalia.talk.module.course.detail.single.official;

import android.app.Activity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.talk.profile.profile.ServicerProfile;

public class OfficialCourseSelectTeacherActivity {
    public static void start(Activity activity, ServicerProfile selectedTeacher, long courseId, long count) {
        Postcard card = ARouter.getInstance().build("/talk/appointment/select/single/teacher");
        card.withSerializable("currentTeacher", selectedTeacher);
        card.withLong("courseId", courseId);
        card.withLong("requestNumber", count);
        card.navigation();
    }
}
