/*
 * Lists the comments for one teacher below a header showing their scores and profile text. When
 * the intent carries no owner, initData falls back to the logged-in account's profile, using its
 * user id for the CommentQuery and its account info as the header text. Otherwise it uses the
 * owner's id and introduction. initViews then binds the query to a list adapter and refreshes it.
 */
package cn.obvalia.talk.module.order.rating;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.widget.ListView;

import cn.htjyb.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.order.model.query.CommentQuery;
import cn.obvalia.talk.utils.analytics.Analytics;

import com.obvalia.talk.profile.account.ServerAccountProfile;
import com.obvalia.talk.profile.profile.ServicerProfile;
import com.obvalia.talk.profile.score.Score;

import java.io.Serializable;
import java.util.ArrayList;

public class RatingDetailForTeacherActivity extends BaseActivity {

    private QueryListView listView;
    private TeacherRatingAdapter adapter;
    private CommentQuery query;

    /**
     * Sends the score list and the owner profile as serializable extras.
     */
    public static void open(Context context, ArrayList<Score> scores, @NonNull ServicerProfile own) {
        if (AppController.isServicer()) {
            Analytics.event(context, "teacher_homepage", "点击进入详细评分");
        } else {
            Analytics.event(context, "teacher_profile", "点击进入详细评分");
        }
        Intent intent = new Intent(context, RatingDetailForTeacherActivity.class);
        intent.putExtra("scores", scores);
        intent.putExtra("owner", own);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_rating_detail_for_teacher;
    }

    @Override
    protected boolean initData() {
        Serializable serializable = getIntent().getSerializableExtra("scores");
        ServicerProfile own = (ServicerProfile) getIntent().getSerializableExtra("owner");
        // Only an ArrayList extra is accepted; anything else rejects the launch by returning
        // false.
        if (serializable != null && serializable instanceof ArrayList) {
            ArrayList<Score> scores = (ArrayList<Score>) serializable;
            if (own == null) {
                ServerAccountProfile profile = AppContext.profile();
                adapter = new TeacherRatingAdapter(this, scores, profile);
                query = new CommentQuery(profile.getUserId());
                adapter.setInfo(profile.getAccountInfo());
            } else {
                adapter = new TeacherRatingAdapter(this, scores, own);
                query = new CommentQuery(own.getId());
                adapter.setInfo(own.getIntroduction());
            }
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
        ((ListView) listView.getRefreshableView()).addHeaderView(adapter.getView());

        // This local adapter shadows the field: the header comes from the field's
        // TeacherRatingAdapter, and the list rows come from this RatingAdapter.
        RatingAdapter adapter = new RatingAdapter(this, query);
        // More items load when the last item becomes visible; the refresh below then requests the
        // first page.
        listView.setLoadMoreOnLastItemVisible(true);
        listView.prepare();
        listView.bindData(query, adapter);
        query.refresh();
    }

    @Override
    protected void registerListeners() {
    }
}
