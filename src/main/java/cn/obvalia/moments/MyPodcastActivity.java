/*
 * Lists the current user's own moments from the shared PodcastManager in a QueryListView, with the
 * count shown in the title. The count starts from the "count" extra; refreshPodcastCount later
 * replaces it with the profile's podcast count and also toggles the empty prompt. onRefresh
 * reloads the profile, and podcast update events are applied to the manager that backs the list.
 * registerListeners registers this screen with the profile and the manager, and onDestroy removes
 * it. The plus button offers graphic, audio and video creation.
 */
package cn.obvalia.moments;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.htjyb.data.list.MomentFilter;
import cn.htjyb.ui.widget.XCActionSheet;
import cn.htjyb.ui.widget.queryview.QueryListView;
import cn.obvalia.moments.adapter.PodcastListAdapter;
import cn.obvalia.moments.model.Podcast;
import cn.obvalia.moments.model.PodcastAction;
import cn.obvalia.moments.model.PodcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.Account;
import cn.obvalia.talk.utils.analytics.Analytics;
import cn.obvalia.talk.module.base.BaseActivity;
import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.talk.baseui.service.ProfileService;
import com.obvalia.talk.baseui.utils.ScreenUtils;
import com.obvalia.talk.baseui.utils.list.QueryList;
import com.obvalia.talk.profile.account.UserProfile;
import com.obvalia.utils.AccountManager;
import com.obvalia.utils.EventMessage;

import java.util.ArrayList;

public class MyPodcastActivity extends BaseActivity
        implements MomentFilter.RefreshListener, QueryList.OnQueryFinishListener,
        UserProfile.OnProfileChangeListener {
    private QueryListView listView;
    private TextView emptyPrompt;
    private PodcastListAdapter adapter;
    private PodcastManager podcastManager;

    private UserProfile account;
    private int count;

    public static void start(Context context, int count) {
        Analytics.event(context, "MyMoments", "页面进入");
        Intent intent = new Intent(context, MyPodcastActivity.class);
        intent.putExtra("count", count);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.moments_activity_my_podcast;
    }

    @Override
    protected boolean initData() {
        // Defaults to 0 when the extra is missing; it sets only the first title, until the profile
        // supplies its own count.
        count = getIntent().getIntExtra("count", 0);
        ProfileService profileService = (ProfileService) ARouter.getInstance().build("/talk/service/profile").navigation();
        account = (UserProfile) profileService.getProfileInfo();
        // With no profile, initData reports failure and stops before PodcastManager is fetched.
        if (account == null) {
            return false;
        }
        podcastManager = PodcastManager.getInstance();
        return true;
    }

    @Override
    protected void getViews() {
        listView = (QueryListView) findViewById(R.id.qvPodcast);
        emptyPrompt = (TextView) findViewById(R.id.tvPrompt);
    }

    @Override
    protected void initViews() {
        getMNavBar().setRightImageResource(R.mipmap.add_note);
        showCountInTitle(count);

        adapter = new PodcastListAdapter.Builder(this, podcastManager).build();
        listView.bindData(podcastManager, adapter);
        // Guests skip the initial refresh, but the list is still bound and shows whatever the
        // manager holds.
        if(((Account) AccountManager.getAccount()).isGuest() == false) {
            podcastManager.refresh();
        }
    }

    @Override
    public void refreshPodcastCount() {
        // Uses the profile's count rather than the list size, so the prompt and the title both
        // follow the profile.
        if (account.getPodcastCount() == 0) {
            emptyPrompt.setVisibility(View.VISIBLE);
        } else {
            emptyPrompt.setVisibility(View.GONE);
        }
        showCountInTitle(account.getPodcastCount());
    }

    /** The title names the kid's growth record or the moments, with the count after it. */
    private void showCountInTitle(int podcastCount) {
        if (BaseApp.isJunior()) {
            getMNavBar().setLeftText(this.getString(R.string.my_grow_up) + "(" + podcastCount + ")");
        } else {
            getMNavBar().setLeftText(this.getString(R.string.my_moments) + "(" + podcastCount + ")");
        }
    }

    @Override
    protected void registerListeners() {
        // Registering with the profile and with the manager lets profile changes update the count
        // and lets manager queries report their outcome.
        if (account != null) {
            account.registerListener(this);
        }
        if (podcastManager != null) {
            podcastManager.registerOnQueryFinishListener(this);
            podcastManager.registerOnListUpdateListener(this);
        }

        // The item listener and the audio listener only log analytics events.
        adapter.setItemClickListener((PodcastListAdapter.OnItemClickListener) () -> Analytics.event(MyPodcastActivity.this,
                "MyMoments", "点击进入动态"));

        adapter.setAudioPlayListener((PodcastListAdapter.OnAudioPlayListener) () -> Analytics.event(MyPodcastActivity.this,
                "MyMoments", "语音播放"));
    }

    @Override
    protected void onNavBarRightViewClick() {
        // Request code 1 is used for the podcast editor and 2 for the text-and-photo screen.
        ArrayList<String> dataList = new ArrayList<>();
        final String strAudio = this.getString(R.string.create_audio_podcast);
        final String strVideo = this.getString(R.string.moments_create_video_podcast);
        final String strGraphic = this.getString(R.string.moments_create_title);
        dataList.add(strGraphic);
        dataList.add(strAudio);
        dataList.add(strVideo);
        Analytics.event(MyPodcastActivity.this, "MyMoments", "点击加号");
        XCActionSheet xcActionSheet = XCActionSheet.show(this, dataList, item -> {
            if (item.equals(strAudio)) {
                Analytics.event(MyPodcastActivity.this, "MyMoments", "添加语音播客");
                PodcastEditActivity
                        .launchForType(MyPodcastActivity.this, Podcast.PodcastType.kAudio, 1);
            } else if (item.equals(strGraphic)) {
                Analytics.event(MyPodcastActivity.this, "MyMoments", "添加图文");
                MomentCreateActivity.start(MyPodcastActivity.this, null, 2);
            } else if (item.equals(strVideo)) {
                Analytics.event(MyPodcastActivity.this, "MyMoments", "添加视频播客");
                PodcastEditActivity
                        .launchForType(MyPodcastActivity.this, Podcast.PodcastType.kVideo, 1);
            }
        });
        xcActionSheet.setSupportImmersion(ScreenUtils.StatusBarState.supportsImmersion());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both fields may be null when initData stopped early on a missing profile.
        if (podcastManager != null) {
            podcastManager.unregisterOnQueryFinishedListener(this);
            podcastManager.unregisterOnListUpdateListener(this);
        }
        if (account != null) {
            account.unregisterListener(this);
        }
    }

    @Override
    public void onRefresh() {
        if (account != null) {
            account.refreshProfile();
        }
    }

    @Override
    public void onQueryFinish(boolean succeed, boolean fromCache, String msg) {
        // Only a successful network refresh is logged, not a cache load.
        if (!fromCache && succeed) {
            Analytics.event(this, "MyMoments", "下拉刷新");
        }
    }

    @Override
    public void onEventMainThread(EventMessage eventMessage) {
        super.onEventMainThread(eventMessage);
        if (eventMessage.getType() == PodcastAction.kUpdatePodcastList) {
            Object object = eventMessage.getData();
            // Update events carrying a Podcast are applied to the shared manager, which is the
            // data source bound to the list.
            if (object != null && object instanceof Podcast) {
                podcastManager.updatePodcast((Podcast) object);
            }
        }
    }
}
