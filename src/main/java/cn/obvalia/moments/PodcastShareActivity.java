/*
 * Shows a share screen for a newly created podcast. openPodcastShare logs an analytics event and
 * starts the activity with the Podcast under the "live" extra, and initData reads that extra back.
 * initViews sets the title and prompt texts and gets a share-sheet listener from the share service
 * found through ARouter. Each of the seven buttons wired in registerListeners reaches onClick,
 * which passes a fixed item code to that listener. initViews needs podcast from initData and the
 * text views from getViews, and onClick needs shareSheet from initViews.
 */
package cn.obvalia.moments;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.htjyb.autoclick.AutoClick;
import cn.htjyb.autoclick.AutoClickHelper;
import cn.htjyb.ui.widget.XCEditSheet;
import cn.obvalia.moments.model.Podcast;

import com.alibaba.android.arouter.launcher.ARouter;
import cn.obvalia.talk.utils.analytics.Analytics;
import cn.obvalia.talk.module.base.BaseActivity;
import com.obvalia.talk.baseui.base.BaseApp;
import cn.obvalia.talk.common.AppController;
import com.obvalia.talk.baseui.service.ShareService;

public class PodcastShareActivity extends BaseActivity implements View.OnClickListener {

    private TextView subTitleView;
    private TextView promptView;
    private TextView rendaVelView;

    private Podcast podcast;

    private XCEditSheet.EditSheetListener shareSheet;

    /**
     * The Podcast goes through putExtra's Serializable overload and is read back with
     * getSerializableExtra under the same "live" key, so both sides must keep that key and type.
     */
    public static void openPodcastShare(Context context, Podcast podcast) {
        Analytics.event(context, "share_podcast", "页面进入");

        Intent intent = new Intent(context, PodcastShareActivity.class);
        intent.putExtra("live", podcast);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.moments_activity_share;
    }

    @Override
    protected boolean initData() {
        // Returns false when the "live" extra is absent; the cast assumes that whatever is stored
        // under the key is a Podcast.
        podcast = (Podcast) getIntent().getSerializableExtra("live");
        return null != podcast;
    }

    @Override
    protected void getViews() {
        subTitleView = findViewById(R.id.tvSubTitle);
        promptView = findViewById(R.id.tvPrompt);
        rendaVelView = findViewById(R.id.tvShareRendaVel);
    }

    @Override
    protected void initViews() {
        getMNavBar().setLeftText(getString(R.string.share_podcast_title));

        subTitleView.setText(getString(R.string.create_podcast_successfully));

        // The prompt depends on two flags, the servicer check and whether the podcast is an
        // article; for example, a non-servicer article gets share_moment_to_attract_more2 and a
        // servicer video gets share_podcast_to_attract_more.
        if (BaseApp.isServicer()) {
            if (podcast.getType() == Podcast.PodcastType.kArticle) {
                promptView.setText(getString(R.string.share_moment_to_attract_more));
            } else {
                promptView.setText(getString(R.string.share_podcast_to_attract_more));
            }
        } else {
            if (podcast.getType() == Podcast.PodcastType.kArticle) {
                promptView.setText(getString(R.string.share_moment_to_attract_more2));
            } else {
                promptView.setText(getString(R.string.share_podcast_to_attract_more2));
            }
        }

        // The service is looked up by route path, and its returned listener is kept in shareSheet
        // for onClick; video passes 4, audio passes 3, and every other type, article included,
        // passes 2, always with an empty string and the podcast id.
        ShareService shareService = (ShareService) ARouter.getInstance().build("/talk/service/share").navigation();
        if (podcast.getType() == Podcast.PodcastType.kVideo) {
            shareSheet = shareService.showShareSheet(this, 4,
                    "", podcast.getId());
        } else if (podcast.getType() == Podcast.PodcastType.kAudio) {
            shareSheet = shareService.showShareSheet(this, 3,
                    "", podcast.getId());
        } else {
            shareSheet = shareService.showShareSheet(this, 2,
                    "", podcast.getId());
        }
        // Puts the app's round share logo above the text of the first share button; 0 on the other
        // three sides means no drawable there.
        rendaVelView.setCompoundDrawablesWithIntrinsicBounds(0, AppController.controller().appShareLogoRoundResId(), 0, 0);
    }

    @Override
    protected void registerListeners() {
        findViewById(R.id.tvShareRendaVel).setOnClickListener(this);
        findViewById(R.id.tvShareWeChatCircle).setOnClickListener(this);
        findViewById(R.id.tvShareWeChatFriend).setOnClickListener(this);
        findViewById(R.id.tvShareSina).setOnClickListener(this);
        findViewById(R.id.tvShareQQZone).setOnClickListener(this);
        findViewById(R.id.tvShareQQFriend).setOnClickListener(this);
        findViewById(R.id.tvShareCopyLink).setOnClickListener(this);
    }

    @AutoClick
    @Override
    public void onClick(View view) {
        AutoClickHelper.trackClick(view);

        // Every click sends the same analytics event before dispatch, then each registered id maps
        // to one item code; for example, tvShareWeChatFriend sends 1, tvShareSina sends 3 and
        // tvShareCopyLink sends 6.
        int id = view.getId();
        Analytics.event(this, "share_podcast", "分享开宝箱");
        if (R.id.tvShareRendaVel == id) {
            shareSheet.onEditItemSelected(10);
        } else if (R.id.tvShareWeChatCircle == id) {
            shareSheet.onEditItemSelected(2);
        } else if (R.id.tvShareWeChatFriend == id) {
            shareSheet.onEditItemSelected(1);
        } else if (R.id.tvShareSina == id) {
            shareSheet.onEditItemSelected(3);
        } else if (R.id.tvShareQQZone == id) {
            shareSheet.onEditItemSelected(4);
        } else if (R.id.tvShareQQFriend == id) {
            shareSheet.onEditItemSelected(5);
        } else if (R.id.tvShareCopyLink == id) {
            shareSheet.onEditItemSelected(6);
        }
    }
}
