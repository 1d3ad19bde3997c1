/*
 * Shows the list of users who liked a podcast. start passes the podcast id and like count;
 * initData builds a PodcastLikerList for that id, and initViews binds it to a LikerListAdapter and
 * starts the first query.
 */
package cn.obvalia.moments;

import android.content.Context;
import android.content.Intent;

import cn.htjyb.ui.widget.queryview.QueryListView;
import cn.obvalia.moments.adapter.LikerListAdapter;
import cn.obvalia.moments.model.PodcastLikerList;

import cn.obvalia.talk.module.base.BaseActivity;

public class PodcastLikersActivity extends BaseActivity {
    private QueryListView likerListView;
    private long podcastId;
    private PodcastLikerList likerList;

    public static void start(Context context, long podcastId, int likerCount) {
        Intent intent = new Intent(context, PodcastLikersActivity.class);
        intent.putExtra("podcast_id", podcastId);
        intent.putExtra("liker_count", likerCount);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.moments_activity_student_list;
    }

    @Override
    protected boolean initData() {
        // A missing id extra defaults to 0.
        podcastId = getIntent().getLongExtra("podcast_id", 0);
        likerList = new PodcastLikerList(podcastId);
        return true;
    }

    @Override
    protected void getViews() {
        likerListView = (QueryListView)findViewById(R.id.qvMemberInfo);
    }

    @Override
    protected void initViews() {
        // The like count from the intent is used only for the title text; the list itself is
        // loaded by the query.
        getMNavBar().setLeftText(getString(R.string.moment_liker_list_title,
                getIntent().getIntExtra("liker_count", 0)));
        LikerListAdapter adapter = new LikerListAdapter(this, likerList);
        likerListView.bindData(likerList, adapter);
        likerListView.refresh();
    }

    @Override
    protected void registerListeners() {

    }
}
