/*
 * Lists the comments for one course below a header showing its scores, title and lesson count.
 * initData builds the header adapter and a CommentQuery scoped to the course's teacher and course
 * id. initViews adds the header, binds the query to a RatingAdapter and starts the first load.
 */
package cn.obvalia.talk.module.order.rating;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ListView;

import cn.htjyb.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.model.CourseDetail;
import cn.obvalia.talk.module.course.model.CourseType;
import cn.obvalia.talk.module.order.model.query.CommentQuery;
import cn.obvalia.talk.utils.analytics.Analytics;

import com.obvalia.talk.profile.score.Score;

import java.io.Serializable;
import java.util.ArrayList;

public class RatingDetailForLessonActivity extends BaseActivity {

    private QueryListView listView;
    private LessonRatingAdapter headerAdapter;
    private CommentQuery lessonQuery;
    private String title;
    private CourseDetail course;

    public static void open(Context context, CourseDetail course, String title) {
        // Logs the event under the teacher homepage category for servicer apps and under the
        // teacher profile category otherwise.
        if (AppController.isServicer()) {
            Analytics.event(context, "teacher_homepage", "点击进入详细评分");
        } else {
            Analytics.event(context, "teacher_profile", "点击进入详细评分");
        }
        Intent intent = new Intent(context, RatingDetailForLessonActivity.class);
        intent.putExtra("course", course);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_rating_detail_for_lesson;
    }

    @Override
    protected boolean initData() {
        Serializable s = getIntent().getSerializableExtra("course");
        title = getIntent().getStringExtra("title");

        // Without a course extra, the launch is rejected by returning false.
        if (s != null) {
            course = (CourseDetail) s;

            ArrayList<Score> scores = course.getScores();
            headerAdapter = new LessonRatingAdapter(this, scores, course.getTeacher());
            headerAdapter.setInfo(course.getTitle(), course.getLessonCount());

            if (course.getTeacher() == null) {
                // A course without a teacher queries with user id 0; in both cases setLessonId
                // then ties the query to this course.
                lessonQuery = new CommentQuery(0L);
            } else {
                lessonQuery = new CommentQuery(course.getTeacher().getUserId());
            }
            lessonQuery.setLessonId(course.getCourseId());
            return true;
        }
        return false;
    }

    @Override
    protected void getViews() {
        listView = findViewById(R.id.qvServicerRating);
    }

    @Override
    protected void initViews() {
        // An empty or missing title keeps the navigation bar's default left text.
        if (!TextUtils.isEmpty(title)) {
            if (getMNavBar() != null) {
                getMNavBar().setLeftText(title);
            }
        }

        ((ListView) listView.getRefreshableView()).addHeaderView(headerAdapter.getView());
        // The header view has just been added to the list. The row adapter is told whether the
        // course type is kOfficial.
        RatingAdapter adapter = new RatingAdapter(this, lessonQuery);
        adapter.setOfficial(course.getCourseType() == CourseType.kOfficial);
        // More items load when the last item becomes visible; refresh then requests the first
        // page.
        listView.setLoadMoreOnLastItemVisible(true);
        listView.prepare();
        listView.bindData(lessonQuery, adapter);
        lessonQuery.refresh();
    }

    @Override
    protected void registerListeners() {
    }
}
