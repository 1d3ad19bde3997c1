/*
 * Shows the main moments screen: two ViewPager tabs under a title indicator, and a create menu
 * that launches the editing screens. Junior mode shows grow-up plus followed tabs; other modes
 * show recommend plus followed. Tab index 1 is the followed feed in both modes. A red point on
 * that tab comes from a stored flag at start and from followed-podcast pushes while the screen is
 * registered with ChatSessionManager, between initViews and onDestroy. In junior mode, a server
 * check started in initData sets canPost, which turns the floating post button into a direct video
 * post. Every activity result is passed on to fragments[1].
 */
package cn.obvalia.moments;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.htjyb.ui.widget.ViewPagerFixed;
import cn.htjyb.ui.widget.XCActionSheet;
import cn.ipalfish.im.chat.ChatSessionManager;
import cn.ipalfish.im.chat.ChatType;
import cn.ipalfish.im.event.EventType;
import cn.ipalfish.im.chat.PushMessage;
import cn.obvalia.moments.dialog.AddPodcastSuccessDlg;
import cn.obvalia.moments.model.Podcast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import cn.obvalia.talk.utils.analytics.Analytics;
import com.obvalia.callback.Teacher;
import cn.obvalia.talk.module.base.BaseActivity;
import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.talk.baseui.service.ProfileService;
import com.obvalia.talk.baseui.utils.AlertPreferences;
import com.obvalia.talk.baseui.utils.BaseServerHelper;
import com.obvalia.talk.baseui.utils.ScreenUtils;
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator;
import com.obvalia.account.Account;
import com.obvalia.utils.AccountManager;
import com.obvalia.utils.callback.PushMessageListener;
import com.obvalia.utils.toast.ToastUtil;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/moments/main")
public class MomentsActivity extends BaseActivity implements
        ChatSessionManager.PushListener, PushMessageListener {
    private ViewPagerFixed viewPager;
    private ViewPagerIndicator titleIndicator;
    /**
     * Both arrays have two slots, filled in initData. Index 1 is the followed tab in either mode,
     * which onPushMessage, onPageSelected and onActivityResult rely on.
     */
    private String[] titles = new String[2];
    private Fragment[] fragments = new Fragment[titles.length];
    private ConstraintLayout floatMenu;
    private ImageView postImage;
    private TextView postText;
    private ImageView mineImage;
    private TextView mineText;

    private FragmentPagerAdapter pagerAdapter;

    /**
     * Filled from the show_back_view extra by ARouter injection in initData. The field is
     * package-private so the injector in this package can assign it.
     */
    @Autowired(desc="是否显示返回按钮", name = "show_back_view")
    boolean showBackView;

    /**
     * Set by checkJuniorPostEligibility and false until the server answers, so an early tap shows
     * the regular junior dialog.
     */
    private boolean canPost;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.event(this, "FriendCircle", "页面进入");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.moments_activity_rendavel_podcast;
    }

    @Override
    protected boolean initData() {
        // Injection has to run before initViews reads showBackView.
        ARouter.getInstance().inject(this);
        if (BaseApp.isJunior()) {
            titles[0] = this.getString(R.string.moment_grow_up);
            titles[1] = this.getString(R.string.moment_followed);
            fragments[0] = GrowUpFragment.newInstance();
            fragments[1] = FollowedFragment.newInstance();
        } else {
            titles[0] = this.getString(R.string.moment_recommend);
            titles[1] = this.getString(R.string.moment_followed);
            fragments[0] = RecommendFragment.newInstance();
            fragments[1] = FollowedFragment.newInstance();
        }

        // Only junior users query eligibility; the floating menu is made visible once the response
        // arrives.
        if (BaseApp.isJunior()){
            checkJuniorPostEligibility();
        }

        return true;
    }

    @Override
    protected void getViews() {
        viewPager = (ViewPagerFixed) findViewById(R.id.viewPager);
        titleIndicator = (ViewPagerIndicator) findViewById(R.id.svpiTitle);
        floatMenu = findViewById(R.id.clFloatMenu);
        postImage = findViewById(R.id.ivPost);
        postText = findViewById(R.id.tvPost);
        mineImage = findViewById(R.id.ivMine);
        mineText = findViewById(R.id.tvMine);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChatSessionManager.getInstance().unregisterListener(ChatType.kDependablePushMessage, this);
    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in onDestroy, so followed-moment pushes can update the
        // red point while the screen exists.
        ChatSessionManager.getInstance().registerListener(ChatType.kDependablePushMessage, this);
        if (BaseApp.isJunior()) {
            getMNavBar().setRightImageResource(R.drawable.icon_add_grow_up);
            getMNavBar().setRightImageResource(0);
            // In junior mode the floating buttons open the create menu and the user's own profile.
            // Other modes hide the floating menu and use the nav bar button instead.
            postImage.setOnClickListener(view -> showCreateMenu());
            mineImage.setOnClickListener(view -> openMyProfile());

        } else {
            getMNavBar().setRightImageResource(R.mipmap.add_note);
            floatMenu.setVisibility(View.GONE);
        }
        getMNavBar().setBackViewVisible(showBackView);
        titleIndicator.setTitles(titles);
        titleIndicator.setIndicatorColor(getResources().getColor(R.color.main_yellow));

        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0, true);

        // Shows the red point on the followed tab when the stored flag reports followed updates.
        if(AlertPreferences.hasFollowedUpdate()) {
            titleIndicator.setRedPointPosition(1);
        }
    }

    @Override
    public boolean onPushMessage(PushMessage message) {
        // Returning true marks the push as handled. If the followed tab is already showing, the
        // red point is cleared and the list refreshed; otherwise the tab gets the red point.
        if (message.getMessageType() == EventType.kFollowedPodcastMessage) {
            if (viewPager.getCurrentItem() == 1) {
                clearFollowedRedPoint();
            } else {
                titleIndicator.setRedPointPosition(1);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onNavBarRightViewClick() {
        showCreateMenu();
    }

    private void clearFollowedRedPoint() {
        // Position -1 removes the red point.
        titleIndicator.setRedPointPosition(-1);
        if (fragments.length > 1 && fragments[1] != null && fragments[1] instanceof FollowedFragment) {
            ((FollowedFragment) fragments[1]).refresh();
        }
    }

    private void showCreateMenu() {
        if (BaseApp.isJunior()) {
            getMNavBar().setRightBadgeVisible(false);
        }
        ArrayList<String> dataList = new ArrayList<>();
        final String audioText = this.getString(R.string.create_audio_podcast);
        final String videoText = this.getString(R.string.moments_create_video_podcast);
        final String graphicsText = this.getString(R.string.moments_create_title);
        final String video101Text = this.getString(R.string.teacher_school_video_title);

        // Junior users who can post go straight to the video editor, and the rest choose between
        // graphic and video in a dialog. Non-junior users get an action sheet with graphic, audio
        // and video.
        if (BaseApp.isJunior()) {
            if(canPost) {
                Analytics.event(MomentsActivity.this,
                        "FriendCircle", "发视频按钮点击_活动");
                PodcastEditActivity
                        .launchForType(getActivity(),
                                Podcast.PodcastType.kVideo, 1000);
            } else {
                final CharSequence[] items = {graphicsText, video101Text};
                new AlertDialog.Builder(MomentsActivity.this)
                        .setItems(items, (dialog, which) -> {
                            String item = items[which].toString();
                            // video101Text is passed in the videoText slot, so choosing it opens
                            // the video editor; audioText never matches here because the dialog
                            // does not list it.
                            onCreateMenuSelected(audioText,
                                    video101Text, graphicsText, item);
                        }).create().show();
            }
        } else {
            dataList.add(graphicsText);
            dataList.add(audioText);
            dataList.add(videoText);
            XCActionSheet xcActionSheet = XCActionSheet.show(this, dataList, item -> {
               onCreateMenuSelected(audioText, videoText, graphicsText, item);
            });
            xcActionSheet.setSupportImmersion(ScreenUtils.StatusBarState.supportsImmersion());
        }
        Analytics.event(MomentsActivity.this, "FriendCircle", "发圈 ICON 点击");
    }

    /**
     * Matches the chosen label against the menu strings. Request code 1000 is used for the podcast
     * editor and 1001 for the text-and-photo screen, and onActivityResult handles both. An
     * unmatched label does nothing.
     */
    private void onCreateMenuSelected(String audioText, String videoText, String graphicsText, String item) {
        if (item.equals(audioText)) {
            Analytics.event(MomentsActivity.this,
                    "FriendCircle", "发语音按钮点击");
            PodcastEditActivity
                    .launchForType(getActivity(),
                            Podcast.PodcastType.kAudio, 1000);
        } else if (item.equals(graphicsText)) {
            Analytics.event(MomentsActivity.this,
                    "FriendCircle", "发图文按钮点击");
            MomentCreateActivity.start(getActivity(), null, 1001);
        } else if (item.equals(videoText)) {
            Analytics.event(MomentsActivity.this,
                    "FriendCircle", "发视频按钮点击");
            PodcastEditActivity
                    .launchForType(getActivity(),
                            Podcast.PodcastType.kVideo, 1000);
        }
    }

    @Override
    protected void registerListeners() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                titleIndicator.scroll(i, v);
            }

            @Override
            public void onPageSelected(int i) {
                // Entering the followed tab uses up the stored update flag: only when it was set
                // is the flag cleared, the red point removed and the followed list refreshed.
                if (i == 1){
                    Analytics.event(MomentsActivity.this, "FriendCircle", "关注 TAB 进入");
                    if (AlertPreferences.hasFollowedUpdate()) {
                        AlertPreferences.setHasFollowedUpdate(false);
                        titleIndicator.setRedPointPosition(-1);
                        if (fragments[1] != null && fragments[1] instanceof FollowedFragment) {
                            ((FollowedFragment) fragments[1]).refresh();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        titleIndicator.setOnItemClick((int index) -> {
            // Ignores indicator taps at an index beyond the page count.
            if (pagerAdapter.getCount() > index) {
                viewPager.setCurrentItem(index, true);
            }
        });
    }

    /**
     * Asks the server whether the current user can join the event, sending the event id and the
     * user id. A missing ent or a false ok leaves canPost false; a true ok switches the post
     * button to a video icon and label. On failure the error is toasted, and in either case the
     * floating menu is then made visible.
     */
    private void checkJuniorPostEligibility() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventid", 202005220101L);
            jsonObject.put("uid", AccountManager.getAccount().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "/market/ba/event/user/canjoin";
        BaseServerHelper.getInstance().sendRequest(url, jsonObject, httpTask -> {
            if (httpTask.response.success) {
                try {
                    JSONObject ent = httpTask.response.data.optJSONObject("ent");
                    canPost = ent != null && ent.getBoolean("ok");
                    if(canPost) {
                        postImage.setImageResource(R.drawable.moments_post_video);
                        postText.setText("发视频");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
               ToastUtil.show(httpTask.response.errorMessage());
            }
            floatMenu.setVisibility(View.VISIBLE);
        });
    }

    private void openMyProfile() {
        Analytics.event(this, "FriendCircle", "我的按钮点击");
        ProfileService profileService = (ProfileService) ARouter.getInstance().build("/talk/service/profile").navigation();
        // Opens the profile of the current account, wrapped as a Teacher.
        profileService.openProfile(this, new Teacher(Account.current()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with data from the two create screens switch to the followed
        // tab. Junior users also see a success dialog built from the returned "live" podcast.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1001 || requestCode == 1000) {
                //post activity返回的结果
                viewPager.setCurrentItem(1, true);

                if (BaseApp.isJunior()){
                    AddPodcastSuccessDlg.Companion.show(MomentsActivity.this,
                            (Podcast) data.getSerializableExtra("live"));
                }
            }
        }
        // Every result, whatever its code, is passed to the followed fragment.
        if (fragments.length > 1 && fragments[1] != null) {
            fragments[1].onActivityResult(requestCode, resultCode, data);
        }
    }
}
