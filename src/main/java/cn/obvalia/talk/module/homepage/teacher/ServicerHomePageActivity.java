/*
 * Builds and keeps current the home screen of a teaching account: a profile header with online and
 * audit state, a grid of function entries, a grid of discovery entries, and panels for
 * official-teacher applications, advertising, lesson-preparation training and a video
 * introduction. initData takes the shared account and profile and sets up the live-cast refresher
 * and last-talk query. initViews wires both grids to lists that refreshProfileViews clears and
 * refills each time the profile changes. onResume calls refreshData, which starts several
 * asynchronous checks whose callbacks patch the cached grid items, flags and panels. Many methods
 * read account, profile and view fields without null checks, so they depend on initData and
 * getViews having filled them first.
 */
package cn.obvalia.talk.module.homepage.teacher;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvalia.utils.DisplayUtils;
import cn.htjyb.autoclick.AutoClick;
import cn.htjyb.autoclick.AutoClickHelper;
import cn.htjyb.ui.widget.WidgetUtils;
import cn.htjyb.ui.widget.XCProgressHUD;
import cn.htjyb.ui.drawable.ColorTintHelper;
import cn.ipalfish.im.event.MessageEventType;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.appointment.model.ScheduleEvent;
import cn.obvalia.talk.module.appointment.operation.ScheduleManager;
import cn.obvalia.talk.module.badge.operation.BadgeManager;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.distribute.dialog.DistributeDialog;
import cn.obvalia.talk.module.distribute.model.DistributeManager;
import cn.obvalia.talk.module.distribute.model.EmergencyAppointment;
import cn.obvalia.talk.module.homepage.dialog.HomepageDialog;
import cn.obvalia.talk.module.homepage.helper.DialogHelper;
import cn.obvalia.talk.module.homepage.helper.PrivacyHelper;
import cn.obvalia.talk.module.homepage.helper.ReserveHelper;
import cn.obvalia.talk.module.homepage.helper.ReserveOpenTimeHelper;
import cn.obvalia.talk.module.homepage.helper.SchoolVersionHelper;
import cn.obvalia.talk.module.homepage.teacher.adapter.PrepareLessonAdapter;
import cn.obvalia.talk.module.homepage.teacher.model.PrepareLessonRemind;
import cn.obvalia.talk.module.homepage.teacher.model.PrepareLessonTrain;
import cn.obvalia.talk.module.homepage.teacher.viewmodel.HomepageViewModel;
import cn.obvalia.talk.module.homepage.teacher.viewmodel.OfficialApplyManager;
import cn.obvalia.talk.module.my.model.LastTalkQuery;
import cn.obvalia.talk.module.my.operation.MyInfoChecker;
import cn.obvalia.talk.module.order.operation.OrderManager;
import cn.obvalia.talk.module.profile.status.TutoringStatus;
import cn.obvalia.talk.module.profile.widgets.StatusView;
import cn.obvalia.talk.module.web.WebViewActivity;
import cn.obvalia.talk.module.web.WebViewOption;
import cn.obvalia.talk.push.PushReceiver;
import cn.obvalia.talk.utils.analytics.Analytics;
import cn.obvalia.talk.utils.medal.MedalHelper;
import cn.obvalia.talk.utils.startup.StartupManager;
import cn.obvalia.talk.utils.widgets.SearchView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.bugly.crashreport.CrashReport;
import com.obvalia.account.Account;
import com.obvalia.account.AccountSession;
import com.obvalia.jsbridge.DefaultCallback;
import com.obvalia.data.LogReporter;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseui.advertise.model.Advertise;
import com.obvalia.talk.baseui.advertise.operation.AdvertiseManager;
import com.obvalia.talk.baseui.dialog.CommonDialog;
import com.obvalia.talk.baseui.url.ClientUrl;
import com.obvalia.talk.baseui.route.FileOpenHelper;
import com.obvalia.talk.baseui.service.ClassRoomService;
import com.obvalia.talk.baseui.service.LiveCastService;
import com.obvalia.talk.baseui.service.TeacherVideoStatusService;
import com.obvalia.talk.baseui.utils.refresh.DataRefresher;
import com.obvalia.talk.baseui.utils.text.TextSpanUtils;
import cn.htjyb.image.ImageLoaders;
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel;
import com.obvalia.talk.profile.account.AuditStatus;
import cn.obvalia.talk.module.profile.manager.ProfileManager;
import com.obvalia.talk.profile.account.ServerAccountProfile;
import com.obvalia.talk.profile.status.OnlineServicer;
import cn.obvalia.talk.module.order.rating.RatingDetailForTeacherActivity;
import com.obvalia.talk.profile.account.ShowStatus;
import com.obvalia.talk.profile.account.VerifyStatus;
import com.obvalia.talk.profile.status.OnlineStatus;
import com.obvalia.utils.AccountManager;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.LanguageUtils;
import com.obvalia.utils.TimeFormatter;
import com.obvalia.utils.event.EventSubscriber;

import java.util.ArrayList;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with the distribute manager, profile, account and tutoring status in
 * registerListeners, and removes itself from each of them again in onDestroy.
 */
public class ServicerHomePageActivity extends BaseActivity implements
        View.OnClickListener, DistributeManager.Listener, TutoringStatus.Listener,
        ProfileManager.Listener, EventSubscriber {

    /**
     * Created with new inside initData, so its LiveData and state belong to this activity instance
     * only; initViews observes it with this activity as the lifecycle owner.
     */
    private HomepageViewModel viewModel;

    private TextView tvSetStatus;
    private TextView tvStatus;
    private View vgRendaVelTeacher;

    /**
     * The application-wide profile, read by nearly every method here; its reloads come back
     * through onProfileUpdated, which rebuilds the grids.
     */
    private ServerAccountProfile profile;
    private Account account;

    private ImageView imvMedal;
    private ImageView pvAvatar;
    private StatusView vStatus;
    private TextView tvNickname;
    private TextView tvServiceTime;
    private TextView tvRating;
    private TextView tvRatingInfo;
    private TextView tvFollowers;
    private TextView tvTitle;

    private LinearLayout linearProbation;
    private TextView tvProbation;

    private SearchView searchView;
    private TextView tvFAQ;

    private View vgAdvertiseDivider;
    private View vgOfficialApply;
    private ImageView imvOfficialAdvertise;
    private ImageView officialApplyIcon;
    private TextView tvApplyStatus;
    private TextView tvApplyTip;
    private RelativeLayout rlPrepareLesson;
    private TextView tvIntroduceTitle;
    private TextView tvOfficialScore;
    private RecyclerView rvPrepareLesson;
    private PrepareLessonAdapter prepareLessonAdapter;

    private GridView gvFunctionEnter;
    private GridView gvDiscoveryEnter;

    private GridAdapter functionAdapter;
    private GridAdapter discoveryAdapter;

    /**
     * Both lists are handed to their adapters in initViews and then cleared and refilled in place
     * by refreshProfileViews, so the adapters keep seeing the same list objects.
     */
    private ArrayList<GridAdapter.GridItem> functionItems = new ArrayList<>();
    private ArrayList<GridAdapter.GridItem> discoveryItems = new ArrayList<>();

    /**
     * Kept as a reference into functionItems so the live-cast callback can change its time without
     * a rebuild; stays null when broadcasting is disabled, which turns updateLiveCastTime into a
     * no-op.
     */
    private GridAdapter.GridItem directBroadcastItem;
    /**
     * Reference to the badge entry so loadBadgeCount can set its count after the grid has been
     * built.
     */
    private GridAdapter.GridItem badgeItem;
    /**
     * Reference to the reservation entry so updateReserveTime can set its time; reset to null at
     * the start of every rebuild.
     */
    private GridAdapter.GridItem reserveItem;

    /**
     * Reservation opening time in seconds (multiplied by 1000 before the same-day check); 0 means
     * none, and it survives rebuilds so refreshProfileViews can apply it to the new reserve item.
     */
    private long reserveOpenTime = 0;

    /**
     * Last badge count loaded; a rebuild creates a new badgeItem from it, so a count that arrived
     * while badgeItem was null is not lost.
     */
    private int badgeCount = 0;

    /**
     * Set to true only inside checkOfficialApply and never cleared in this class; while true,
     * refreshProfileViews adds the ranking-list entry to the discovery grid.
     */
    private boolean showRankList = false;
    /**
     * The school value from the last apply-status result; when non-empty and the teacher is not an
     * audited official teacher, it becomes the target of an extra function entry.
     */
    private String officialTeacherUrl = "";

    /**
     * Fetches the latest talk only (limit 1); its listener turns that talk's in-class flag into
     * the function adapter's last-talk indicator.
     */
    private LastTalkQuery lastTalkQuery;

    /**
     * Reset to true by refreshData and set to false once a training panel with items is shown;
     * checkVideoIntro only reveals its container while it is true.
     */
    private boolean showVideoIntro = true;

    private ImageView imgServerButton;

    private LinearLayout videoIntroContainer;
    private TextView tvVideoIntroStatus;

    /**
     * Analytics payload built when a training banner is shown; stays null until then, and the
     * click handlers add an "action" key to it before logging.
     */
    private JSONObject prepareLessonLog;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_servicer_homepage;
    }

    /**
     * Latest live-cast time in seconds, written by the live-cast loader callback and checked for
     * being today in updateLiveCastTime.
     */
    private long liveTime = 0;

    /**
     * Returned by the live-cast loader in initData; calling refresh() on it reruns that load,
     * whose callback updates liveTime.
     */
    private DataRefresher liveCastRefresher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // profile is read just after this call, so it must already have been assigned by initData
        // at this point.
        super.onCreate(savedInstanceState);
        if (!isDestroy()) {
            // Skipped when isDestroy() reports true, which keeps a reload from starting for a
            // screen that is already being torn down.
            profile.reload();
        }
        // Only the exact string "true" enables the privacy gate; a missing or other value runs
        // loadAll at once, while the gate defers loadAll to checkPrivacy's callback.
        if ("true".equals(AppContext.configManager().getValue("show_user_privacy_dialog_for_teacher"))) {
            PrivacyHelper.Companion.checkPrivacy(this::loadAll);
        } else {
            loadAll();
        }
        // These two calls run whether or not loadAll has been deferred by the privacy check.
        StartupManager.getInstance().onHomePageCreated();
        viewModel.checkPrepareRemind();
    }

    /**
     * Order: the login counter first, then the teacher notice (which may fall through to the
     * complete-info check), then the user info check.
     */
    private void loadAll() {
        countLoginTimes();
        checkTeacherNotice();
        checkUserInfo();
    }

    private void checkUserInfo() {
        // The callback body is empty, so the result of the check is not used by this screen.
        MyInfoChecker.check(profile.getUserId(), success -> {
        });
    }

    /**
     * Increments a counter persisted under "login_times" on every call; only the exact values 20,
     * 50 and 100 open the market dialog. Example: stored 19 becomes 20 and the dialog shows; at 21
     * nothing shows, and past 100 it never shows again.
     */
    private void countLoginTimes() {
        int count = AppContext.preferences().getInt("login_times", 0);
        count++;
        AppContext.preferences().edit().putInt("login_times", count).apply();
        if (count == 20 || count == 50 || count == 100) {
            showOpenMarketDialog(500, AppContext.appInfo().getChannel(), null);
        }
    }

    /**
     * Two paths: when both name and avatar are set, a progress HUD covers the server notice lookup
     * and any non-empty message is shown without a cancel button; otherwise a one-time prompt
     * leads to the account info page.
     */
    private void checkCompleteInfo() {
        if (!TextUtils.isEmpty(account.getName()) && !TextUtils.isEmpty(account.getAvatar())) {
            XCProgressHUD.show(this);
            DialogHelper.Companion.checkNotice(message -> {
                XCProgressHUD.dismiss(this);
                if (!TextUtils.isEmpty(message)) {
                    new CommonDialog.Builder(this).setMessage(message)
                            .setShowCancel(false).show();
                }
            });
            // Stops a teacher with name and avatar from also getting the missing-info prompt
            // below.
            return;
        }

        // The flag is written before the alert is shown, so the prompt appears at most once for
        // these preferences, whether the teacher confirms or not.
        if (!AppContext.preferences().getBoolean("show_complete_info_tip", false)) {
            SharedPreferences.Editor editor = AppContext.preferences().edit();
            editor.putBoolean("show_complete_info_tip", true);
            editor.apply();
            WidgetUtils widgetUtils = WidgetUtils.showAlert(getString(R.string.no_sign_or_audio_prompt_title),
                    getString(R.string.no_sign_or_audio_prompt), this, confirmBtn -> {
                        if (confirmBtn) {
                            ARouter.getInstance().build("/teacher_setting/teacher/account/info").navigation();
                        }
                    });
            // showAlert can return null; the button texts, color and non-cancelable setting are
            // applied only when it returns a helper.
            if (null != widgetUtils) {
                widgetUtils.setConfirmText(getString(R.string.no_sign_or_audio_prompt_confirm))
                        .setCancelText(getString(R.string.no_sign_or_audio_prompt_cancel))
                        .setConfirmColor(R.color.main_green)
                        .setCancelable(false);
            }
        }
    }

    /**
     * A non-empty tips string is opened as a route and replaces the complete-info check; empty
     * tips and failures both fall back to checkCompleteInfo, so one of the two runs for each
     * result.
     */
    private void checkTeacherNotice() {
        OfficialApplyManager.Companion.checkTeacherNotice(new OfficialApplyManager.TeacherListener() {
            @Override
            public void onSuccess(@NonNull String tips) {
                if (!TextUtils.isEmpty(tips)) {
                    RouterConstants.openRoute(ServicerHomePageActivity.this, tips);
                } else {
                    checkCompleteInfo();
                }
            }
            @Override
            public void onFailed(@NotNull String reservedInfo) {
                checkCompleteInfo();
            }
        });
    }

    @Override
    protected boolean initData() {
        // A fresh view model for each call, so the observers added in initViews attach to this
        // instance.
        viewModel = new HomepageViewModel(); // a support-library screen: no androidx ViewModelStore
        account = AppContext.account();
        profile = AppContext.profile();
        // Returns false, leaving badgeCount, the refresher and the query unset, when either the
        // account or the profile is missing.
        if (account != null && profile != null) {
            badgeCount = 0;
            // The live-cast service is looked up by route; each result stores liveTime and updates
            // the broadcast entry, and the lambda returns null only because the callback type
            // requires a return value.
            liveCastRefresher = ((LiveCastService) ARouter.getInstance().build("/livecast/service/live").navigation())
                    .loadLiveCastList(AppContext.account().getUserId(), 1, latestLiveTime -> {
                        liveTime = latestLiveTime;
                        updateLiveCastTime();
                        return null;
                    });
            // Queries the given path with a limit of one, so itemAt(0) in registerListeners is the
            // only item read.
            lastTalkQuery = new LastTalkQuery("/order/gettslasttalk");
            lastTalkQuery.setLimit(1);
            return true;
        }
        return false;
    }

    @Override
    protected void getViews() {
        vgRendaVelTeacher = findViewById(R.id.vgRendaVelTeacher);
        tvSetStatus = (TextView) findViewById(R.id.tvSetStatus);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        pvAvatar = (ImageView) findViewById(R.id.pvAvatar);
        vStatus = (StatusView) findViewById(R.id.vStatus);
        tvNickname = (TextView) findViewById(R.id.tvNickname);
        tvRatingInfo = (TextView) findViewById(R.id.tvRatingInfo);
        tvRating = (TextView) findViewById(R.id.tvRating);
        tvFollowers = (TextView) findViewById(R.id.tvFollowers);
        tvServiceTime = (TextView) findViewById(R.id.tvServiceTime);
        imvMedal = (ImageView) findViewById(R.id.imvMedal);
        gvFunctionEnter = (GridView) findViewById(R.id.gvFunctionEnter);
        gvDiscoveryEnter = (GridView) findViewById(R.id.gvDiscoveryEnter);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        linearProbation = (LinearLayout) findViewById(R.id.linearProbation);
        tvProbation = (TextView) findViewById(R.id.tvProbation);
        searchView = (SearchView) findViewById(R.id.vgSearch);
        tvFAQ = (TextView) findViewById(R.id.tvFAQ);
        vgAdvertiseDivider = findViewById(R.id.vgAdvertiseDivider);
        vgOfficialApply = findViewById(R.id.vgOfficialApply);
        imvOfficialAdvertise = (ImageView) findViewById(R.id.imvOfficialAdvertise);
        officialApplyIcon = (ImageView) findViewById(R.id.officialApplyIcon);
        tvApplyTip = (TextView) findViewById(R.id.tvApplyTip);
        tvApplyStatus = (TextView) findViewById(R.id.tvApplyStatus);
        rlPrepareLesson = (RelativeLayout) findViewById(R.id.rlPrepareLesson);
        tvIntroduceTitle = (TextView) findViewById(R.id.tvIntroducetitle);
        tvOfficialScore = (TextView) findViewById(R.id.tvOfficialscore);
        rvPrepareLesson = (RecyclerView) findViewById(R.id.rvPrepareLesson);
        videoIntroContainer = (LinearLayout) findViewById(R.id.ll_video_intro_container);
        tvVideoIntroStatus = (TextView) findViewById(R.id.text_video_intro_status);
        imgServerButton = (ImageView) findViewById(R.id.img_server_button);
    }

    @Override
    protected void initViews() {
        // White text, icon and divider so the search bar reads against the blurred header
        // background set just below.
        searchView.setTextColor(R.color.white);
        searchView.setSearchIcon(R.mipmap.search_white);
        searchView.setDividerLineColor(R.color.white_40);
        linearProbation.setOnClickListener(this);
        ((ImageView) findViewById(R.id.imvBlur)).setImageDrawable(ColorTintHelper.loadDrawable(this,
                R.drawable.profile_header_bg));

        // Both adapters receive the list objects and the profile; refreshProfileViews later fills
        // the lists and calls setItems on the adapters.
        functionAdapter = new GridAdapter(this, functionItems, profile);
        discoveryAdapter = new GridAdapter(this, discoveryItems, profile);
        gvFunctionEnter.setAdapter(functionAdapter);
        gvDiscoveryEnter.setAdapter(discoveryAdapter);

        // Fills the grids once from the current profile before the asynchronous loads below return
        // and patch badge count, schedule flag and rating.
        refreshProfileViews();
        loadRating();
        loadBadgeCount();
        checkSchedule();
        // A raw Observer, so each value arrives as Object and is cast to PrepareLessonRemind.
        viewModel.getPrepareLessonRemind().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object value) {
                showRemind((PrepareLessonRemind) value);
            }

            // Shows nothing for a null remind or when getIsshowremind() is false; otherwise a
            // non-cancelable dialog whose confirm button enters the classroom with the remind's
            // kid, secid, train status and room id, and both buttons log an analytics event.
            private void showRemind(@Nullable final PrepareLessonRemind remind) {
                if (remind != null && remind.getIsshowremind()) {
                    new CommonDialog.Builder(ServicerHomePageActivity.this).setCancelable(false)
                            .setTitle(remind.getRemindtitle())
                            .setMessage(remind.getRemindcontent())
                            .setPositiveButton("Do it now")
                            .setNegativeButton("OK").setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog.DialogButton button) {
                            if (button == CommonDialog.DialogButton.kConfirm) {
                                Analytics.event(ServicerHomePageActivity.this, "备课提醒弹窗", "点击\"Do it now\"");
                                // The classroom service is looked up by route and entering is
                                // skipped when none is returned.
                                ClassRoomService classRoomService = (ClassRoomService)
                                        ARouter.getInstance().build("/talk/service/classroom").navigation();
                                if (null != classRoomService) {
                                    classRoomService.enterClassRoomByLong(ServicerHomePageActivity.this, remind.getKid(), remind.getSecid(), remind.getTrainstatus(), remind.getRoomid());
                                }
                            } else {
                                Analytics.event(ServicerHomePageActivity.this, "备课提醒弹窗", "点击\"OK\"");
                            }
                        }
                    }).show();
                }
            }
        });

        viewModel.getPrepareLessonTrain().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object value) {
                showTrain((PrepareLessonTrain) value);
            }
            // A null train changes nothing, so the panel keeps its previous state; a train that is
            // hidden or has no items hides the panel, and any other train shows it and takes over
            // the slot of the video intro.
            private void showTrain(@Nullable final PrepareLessonTrain train) {
                if (null != train) {
                    rlPrepareLesson = (RelativeLayout) findViewById(R.id.rlPrepareLesson);
                    tvIntroduceTitle = (TextView) findViewById(R.id.tvIntroducetitle);
                    tvOfficialScore = (TextView) findViewById(R.id.tvOfficialscore);
                    new com.google.gson.Gson();

                    if (!train.getIsshow() || null == train.getItems() || train.getItems().size() == 0) {
                        rlPrepareLesson.setVisibility(View.GONE);
                    } else {
                        rlPrepareLesson.setVisibility(View.VISIBLE);
                        // Clearing this flag keeps a later checkVideoIntro result in the same
                        // refresh from showing the video intro again over the training panel.
                        showVideoIntro = false;
                        videoIntroContainer.setVisibility(View.GONE);
                        // Counts the items with a positive train score, not the sum of scores, and
                        // does so before filtering, so removed items still count. Example: scores
                        // 3, 0 and 5 give 2.
                        int trialTaskScore = 0;
                        for (int i = 0; i < train.getItems().size(); i++) {
                            if (train.getItems().get(i).getTrainscore() > 0) {
                                trialTaskScore++;
                            }
                            // Drops in place every item whose task type is not 100, 200 or 300;
                            // i-- compensates for the shift after remove. Example: types 100, 50,
                            // 200: at i=1 the 50 is removed, i falls back to 0, the loop moves to
                            // i=1 and checks 200.
                            if (train.getItems().get(i).getTasktype() != 100
                                    &&  train.getItems().get(i).getTasktype() != 200
                                    &&  train.getItems().get(i).getTasktype() != 300) {
                                train.getItems().remove(i);
                                i--;
                            }
                        }

                        // A JSONException is swallowed, so a partly filled payload is still passed
                        // to the adapter and used by the click handlers.
                        prepareLessonLog = new JSONObject();
                        try {
                            prepareLessonLog.put("id", AccountSession.instance().getUserId());
                            prepareLessonLog.put("type", train.getTeatype());
                            prepareLessonLog.put("denytrail", profile.isDenyTrail());
                            prepareLessonLog.put("stamp", System.currentTimeMillis() / 1000);
                            prepareLessonLog.put("carryout", train.getTraincompletestatus());
                            prepareLessonLog.put("trailscore", trialTaskScore);
                        } catch (JSONException e) {

                        }

                        tvIntroduceTitle.setText(train.getIntroducetitle());
                        // setFlags replaces the paint's whole flag set with the underline flag,
                        // which is why anti-aliasing is turned back on on the next line.
                        tvIntroduceTitle.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        tvIntroduceTitle.getPaint().setAntiAlias(true);
                        tvIntroduceTitle.setOnClickListener(view -> onBannerClick(train, view));

                        // Example: teascore 60 and totalscore 100 show "Official Score 60/100".
                        tvOfficialScore.setText("Official Score " + train.getTeascore() + "/" + train.getTotalscore());
                        // Gets the filtered item list and the log payload; a new adapter and
                        // horizontal layout manager are installed on each emission.
                        prepareLessonAdapter = new PrepareLessonAdapter(ServicerHomePageActivity.this, train.getItems(), prepareLessonLog);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ServicerHomePageActivity.this);
                        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        rvPrepareLesson.setLayoutManager(linearLayoutManager);
                        rvPrepareLesson.setAdapter(prepareLessonAdapter);
                    }
                }
            }

            // Logs with the "action" key only for teacher types 100 (new teacher) and 200 (old
            // teacher), replacing any earlier action in the shared payload; the training dialog
            // opens for every type.
            final void onBannerClick(PrepareLessonTrain train, View view) {
                try {
                    if (train.getTeatype() == 100) {
                        prepareLessonLog.put("action", "New teacher clicks banner description");
                        Analytics.event(ServicerHomePageActivity.this, "teacher_homepage", prepareLessonLog.toString());
                    } else if (train.getTeatype() == 200) {
                        prepareLessonLog.put("action", "Old teacher clicks banner description");
                        Analytics.event(ServicerHomePageActivity.this, "teacher_homepage", prepareLessonLog.toString());
                    }
                } catch (JSONException e) {
                }
                PrepareLessonDlg.Companion.show(ServicerHomePageActivity.this, train);
            }
        });
    }

    private void loadBadgeCount() {
        // Stores the count even when badgeItem is still null, so the next rebuild picks it up;
        // results arriving after destruction are dropped.
        BadgeManager.loadBadgeCount(AppContext.account().getUserId(),
                (count, list) -> {
                    if (!isDestroy()){
                        badgeCount = count;
                        if (null != badgeItem) {
                            badgeItem.setCount(badgeCount);
                            functionAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private void checkSchedule() {
        // The listener reports whether the schedule is empty, so the adapter's flag is its
        // negation; nothing happens before functionAdapter exists.
        ScheduleManager.Companion.querySchedule((ScheduleManager.Listener) empty -> {
            if (null != functionAdapter) {
                functionAdapter.setHasSchedule(!empty);
            }
        });
    }

    private void loadLevelIcon() {
        // Puts the level icon at the end of the nickname only when the reply is for the logged-in
        // user and has a non-zero resource; a mismatch, a zero resource or a failure clears all
        // compound drawables.
        MedalHelper.Companion.loadLevelIcon(profile.getServicerId(),
                AppContext.account().getUserId(), new MedalHelper.Listener() {
                    @Override
                    public void onSuccess(long userId, int res) {
                        if (userId == AppContext.account().getUserId() && res != 0) {
                            tvNickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0);
                        } else {
                            tvNickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        }
                    }

                    @Override
                    public void onFailed(@NotNull String message) {
                        tvNickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                });
    }

    private void refreshProfileViews() {
        // Rebuilds the whole header and both grids from the profile; the order of the add calls
        // below is the order entries appear in each grid.
        if (null == profile) {
            return;
        }

        // Official teachers ask for a service contact; a positive user id shows the button, which
        // opens a single chat with that id, and anything else hides it.
        if (profile.isOfficialTeacher()) {
            OfficialApplyManager.Companion
                    .checkServiceButton(userId -> {
                        if (userId > 0) {
                            imgServerButton.setVisibility(View.VISIBLE);
                            imgServerButton.setOnClickListener(view -> onChatClick(userId, view));
                        } else {
                            imgServerButton.setVisibility(View.GONE);
                        }
                    });
        } else {
            imgServerButton.setVisibility(View.GONE);
        }

        //头像
        ImageLoaders.instance().display(profile.getAvatarUrl(), pvAvatar);
        //上课次数/上课评分
        if (profile.isOfficialTeacher()) {
            tvRatingInfo.setText(R.string.servicer_profile_format_rating_info_official);
        } else {
            tvRatingInfo.setText(getString(R.string.servicer_profile_format_rating_info, profile.getRatingCount()));
            if (profile.getRating() > 0.0d) {
                tvRating.setText(String.format(Locale.getDefault(), "%.2f", profile.getRating()));
            } else {
                tvRating.setText("--");
            }
        }
        //粉丝数
        tvFollowers.setText(String.format(Locale.getDefault(), "%d", profile.getFollowerCount()));
        //服务时长
        tvServiceTime.setText(profile.getServiceTime());
        //标识

        if (profile.hasMedal()) {
            imvMedal.setVisibility(View.VISIBLE);
            ImageLoaders.instance().display(AppContext.configManager().getMedalUrl(1, profile.getMedalType()), imvMedal);
        } else {
            imvMedal.setVisibility(View.GONE);
        }

        if (profile.isRendaVelTeacher()) {
            vgRendaVelTeacher.setVisibility(View.VISIBLE);
        } else {
            vgRendaVelTeacher.setVisibility(View.GONE);
        }

        updateTitleStatus(profile);
        updateStatusViews();

        // Clearing the lists and nulling the cached items means entries added here reflect only
        // the current profile; directBroadcastItem stays null unless broadcasting is enabled
        // again.
        functionItems.clear();
        discoveryItems.clear();
        directBroadcastItem = null;
        reserveItem = null;

        // 1 when there are no reservations and the reservation setting is not set, else 0.
        // Example: count 0 and not set gives 1; count 3 gives 0. The value is placed into the
        // route template as tableindex.
        int tableIndex = profile.getReserveCount() == 0 && !profile.isReserveSet() ? 1 : 0;
        DefaultCallback callback = new DefaultCallback();
        callback.put("tableindex", tableIndex);
        String url = FileOpenHelper.Companion.formatRoute("/reserve/list/:tableindex", callback);

        reserveItem = new GridAdapter.GridItem(getString(R.string.my_reserve_title),
                profile.getReserveCount(), R.mipmap.reserve_time, true, url);

        // Reapplies the cached opening time to the new reserve item, so a rebuild does not lose a
        // time that was loaded earlier.
        updateReserveTime(reserveOpenTime);

        functionItems.add(reserveItem);
        functionItems.add(new GridAdapter.GridItem(getString(R.string.order_lesson_record),
                profile.getLessonRecordCount(), R.drawable.lesson_record,
                true, "cn.obvalia.talk.module.order.ServicerOrderActivity"));
        GridAdapter.GridItem itemReserveTimeManager =
                new GridAdapter.GridItem(getString(R.string.my_reserve_time_manage),
                        0, R.drawable.time_manager,
                        false, "/reserve/table");
        functionItems.add(itemReserveTimeManager);
        functionItems.add(new GridAdapter.GridItem(getString(R.string.my_activity_students2),
                profile.getStudentCount(), R.drawable.icon_students,
                true, "cn.obvalia.talk.module.my.TalkedStudentsActivity"));

        // The course-rank entry is added only for teachers who are both audit-approved and
        // official.
        if (profile.getAuditStatus() == AuditStatus.kAuditThrough
                && profile.isOfficialTeacher()) {
            functionItems.add(new GridAdapter.GridItem(getString(R.string.official_course_teacher_rank),
                    0, R.drawable.course_rank,
                    false, WebViewActivity.class));
        }

        // 加入老师学院一级入口
        functionItems.add(new GridAdapter.GridItem(getString(R.string.teacher_school),
                0, R.drawable.teacher_school,
                false, WebViewActivity.class));

        // Audited official teachers get the official FAQ entry; everyone else gets the
        // official-teacher entry only after checkOfficialApply has stored a non-empty URL.
        if (profile.getAuditStatus() == AuditStatus.kAuditThrough
                && profile.isOfficialTeacher()) {
            functionItems.add(new GridAdapter.GridItem(getString(R.string.official_teacher_faq),
                    0, R.drawable.official_teacher,
                    false, WebViewActivity.class));
        } else {
            // 添加认证老师的按钮
            if (!TextUtils.isEmpty(officialTeacherUrl)) {
                functionItems.add(new GridAdapter.GridItem(getString(R.string.official_teacher),
                        0, R.drawable.official_teacher,
                        false, officialTeacherUrl));
            }
        }

        // 加入派单管理入口
        if (profile.isOfficialTeacher()) {
            functionItems.add(new GridAdapter.GridItem(getString(R.string.appointment_distribute),
                    0, R.drawable.icon_appointment_distribute,
                    false, "/talk/appointment/activity/distribute"));
        }

        functionItems.add(new GridAdapter.GridItem(getString(R.string.my_course_item),
                profile.getCourseCount(), R.mipmap.new_course,
                true, "cn.obvalia.talk.module.course.MyCreatedCourseActivity"));
        functionItems.add(new GridAdapter.GridItem(getString(R.string.my_moments_2),
                profile.getMomentsCount(), R.mipmap.icon_podcast,
                true, "cn.obvalia.moments.MyPodcastActivity"));

        // The broadcast entry carries the current user id and start_from_profile=false as route
        // parameters; updateLiveCastTime then applies the cached liveTime to it.
        if (profile.isDirectBroadcastEnabled()) {
            directBroadcastItem = new GridAdapter.GridItem(getString(R.string.my_direct_broadcasting_title2),
                    profile.getDirectCount(), R.mipmap.icon_my_direct_broadcasting,
                    true, "/livecast/directbroadcasting/teacher");
            DefaultCallback defaultCallback = new DefaultCallback();
            defaultCallback.put("uid", AccountSession.instance().getUserId());
            defaultCallback.put("start_from_profile", false);
            directBroadcastItem.setParams(defaultCallback);
            updateLiveCastTime();
            functionItems.add(directBroadcastItem);
        }

        // Built from the cached badgeCount so a rebuild shows the last loaded count until
        // loadBadgeCount runs again.
        badgeItem = new GridAdapter.GridItem(getString(R.string.servicer_my_badge),
                badgeCount, R.drawable.icon_badge, true, "cn.obvalia.talk.module.badge.TeacherMyBadgeListActivity");
        functionItems.add(badgeItem);

        functionItems.add(new GridAdapter.GridItem(getString(R.string.my_favourite_title2),
                profile.getFavoriteCount(), R.drawable.favorite, true,
                "cn.obvalia.talk.module.profile.follow.FollowingsActivity"));
        // The pronunciation test entry is shown for every show status except DoNotShow.
        if (profile.getShowStatus() != ShowStatus.DoNotShow) {
            functionItems.add(new GridAdapter.GridItem(getString(R.string.pron_test), 0,
                    R.drawable.pron_test, true, "cn.obvalia.talk.module.picturebooktask.ReadPictureBookTaskActivity"));
        }

        // Called after all function entries are added, so the adapter gets the finished list.
        functionAdapter.setItems(functionItems);

        // Discovery entries follow the profile's feature flags; the ranking and live-hall entries
        // come after them.
        if (profile.isReadPictureBookEnabled()) {
            discoveryItems.add(new GridAdapter.GridItem(getString(R.string.read_picture_book),
                    0, R.drawable.icon_read, false, "cn.obvalia.talk.module.picturebooktask.ReadPictureBookTaskActivity"));
        }
        if (profile.isRecordCourseWareEnabled()) {
            discoveryItems.add(new GridAdapter.GridItem(getString(R.string.teacher_home_page_record_course_ware), 0,
                    R.drawable.icon_record_course_ware, false, "cn.obvalia.talk.module.course.preview.PreviewInfoListActivity"));
        }
        if (profile.isRecordTaskEnabled()) {
            discoveryItems.add(new GridAdapter.GridItem(getString(R.string.record_task), 0,
                    R.drawable.icon_record, false, "/record/task/homework"));
        }
        if (showRankList) {
            discoveryItems.add(new GridAdapter.GridItem(getString(R.string.my_ranking_list),
                    0, R.drawable.icon_rank_list, false, WebViewActivity.class));
        }
        discoveryItems.add(new GridAdapter.GridItem(getString(R.string.direct_broadcasting_square),
                0, R.drawable.icon_live_hall,
                false, "/livecast/directbroadcasting/hall"));

        // The two download entries are left out for the channel names "vivo", "huawei" and
        // "googleplay", compared exactly and case-sensitively.
        if (!(AppContext.appInfo().getChannel().equals("vivo") ||
                AppContext.appInfo().getChannel().equals("huawei")
                || AppContext.appInfo().getChannel().equals("googleplay"))) {
            discoveryItems.add(new GridAdapter.GridItem(getString(R.string.download_customer_app), 0,
                    R.drawable.talk_custom_download, false, WebViewActivity.class));
            discoveryItems.add(new GridAdapter.GridItem(getString(R.string.download_reading_app), 0,
                    R.drawable.reading_download, false, WebViewActivity.class));
        }

        if (profile.isTprEnabled()) {
            discoveryItems.add(new GridAdapter.GridItem(getString(R.string.tpr_homepage_button), 0,
                    R.drawable.icon_upload_tpr, false, "/talk/tpr/activity/list"));
        }

        if (profile.isTaskCenterEnabled()) {
            discoveryItems.add(new GridAdapter.GridItem(getString(R.string.task_center_title),
                    0, R.drawable.ic_task_center,
                    false, "/servicer/task/center"));
        }

        // The probation bar is shown only when the profile has probation text; tapping it opens
        // the tip alert in onClick.
        linearProbation.setVisibility(TextUtils.isEmpty(profile.getProbationText()) ? View.GONE : View.VISIBLE);
        tvProbation.setText(profile.getProbationText());

        discoveryAdapter.setItems(discoveryItems);
    }

    final void onChatClick(long userId, View view) {
        // Opens a single-chat route built by appending the user id.
        RouterConstants.openRoute(this, "/im/chat/single/" + userId);
    }

    /**
     * No title info hides the title; verifying and failed states show fixed texts in dimmed white,
     * and any other status shows the title text itself in full white.
     */
    private void updateTitleStatus(ServerAccountProfile profile) {
        ServerAccountProfile.TitleInfo titleInfo =  profile.getTitleInfo();
        if (null == titleInfo) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            if (titleInfo.getStatus() == VerifyStatus.kVerifying) {
                tvTitle.setTextColor(getResources().getColor(R.color.white_60));
                tvTitle.setText(getString(R.string.servicer_profile_title_not_carried));
            } else if (titleInfo.getStatus() == VerifyStatus.kVerifyFailed) {
                tvTitle.setTextColor(getResources().getColor(R.color.white_60));
                tvTitle.setText(getString(R.string.servicer_profile_title_not_passed));
            } else {
                tvTitle.setTextColor(getResources().getColor(R.color.white));
                tvTitle.setText(titleInfo.getTitle());
            }
        }
    }

    @Override
    protected void registerListeners() {
        // Each registration here is undone in onDestroy; without that, the managers would keep
        // calling back into a destroyed activity.
        DistributeManager.instance().addListener(this);
        tvNickname.setOnClickListener(this);
        tvSetStatus.setOnClickListener(this);
        profile.addListener((ProfileManager.Listener) this);
        account.addListener(this);
        searchView.setOnClickListener(this);
        tvFAQ.setOnClickListener(this);

        findViewById(R.id.vgServiceTime).setOnClickListener(this);
        findViewById(R.id.vgRating).setOnClickListener(this);
        findViewById(R.id.vgFollowers).setOnClickListener(this);

        pvAvatar.setOnClickListener(this);

        imvMedal.setOnClickListener(this);

        // The active flag is true only for a successful query that returned at least one talk
        // whose first item reports isInClass(); failures and empty results set it to false.
        lastTalkQuery.registerOnQueryFinishListener((success, isLastPage, msg) -> {
            if (success && lastTalkQuery.itemCount() > 0) {
                if (null != functionAdapter) {
                    functionAdapter.setLastTalkActive(lastTalkQuery.itemAt(0).isInClass());
                }
            } else {
                if (null != functionAdapter) {
                    functionAdapter.setLastTalkActive(false);
                }
            }
        });

        // The tutoring status can be absent, so its listener is only added when it exists.
        TutoringStatus status = AppContext.tutoringStatus();
        if (null != status) {
            status.addListener(this);
        }
    }

    /**
     * liveTime is in seconds and is multiplied by 1000 to compare calendar days with the current
     * time in milliseconds; only a positive time from today is shown, anything else clears the
     * entry to 0. Both branches refresh the adapter.
     */
    private void updateLiveCastTime() {
        if (null != directBroadcastItem) {
            if (liveTime > 0 && TimeFormatter.isSameDay(System.currentTimeMillis(), liveTime * 1000)) {
                directBroadcastItem.setTime(liveTime);
                functionAdapter.notifyDataSetChanged();
            } else {
                directBroadcastItem.setTime(0L);
                functionAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Same rule for the reservation entry: e.g. an opening time of 0, or one from yesterday, sets
     * the time to 0, while one from earlier today is shown.
     */
    private void updateReserveTime(long open) {
        if (null != reserveItem) {
            if (open > 0 && TimeFormatter.isSameDay(System.currentTimeMillis(), open * 1000)) {
                reserveItem.setTime(open);
                functionAdapter.notifyDataSetChanged();
            } else {
                reserveItem.setTime(0L);
                functionAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * An online status while push is disconnected shows the offline dot and a "connecting" suffix;
     * otherwise the dot follows the status, and a null status leaves the dot unchanged while the
     * nickname gets the online suffix.
     */
    private void updateStatusViews() {
        TutoringStatus status = AppContext.tutoringStatus();
        if (null != status && status.getOnlineStatus() == OnlineStatus.kOnline && !PushReceiver.isConnected()) {
            vStatus.setData(OnlineStatus.kOffline);
            tvNickname.setText(String.format(Locale.getDefault(), "%s • %s", profile.getNickname(),
                    getString(R.string.notification_status_connecting)));
        } else {
            if (null != status) {
                vStatus.setData(status.getOnlineStatus());
            }

            if (null != status && status.getOnlineStatus() == OnlineStatus.kOffline) {
                tvNickname.setText(String.format(Locale.getDefault(), "%s • %s", profile.getNickname()
                        , getString(R.string.notification_status_offline)));
            } else {
                tvNickname.setText(String.format(Locale.getDefault(), "%s • %s", profile.getNickname()
                        , getString(R.string.notification_status_online)));
            }
        }

        // The action button depends on audit state: approved teachers get a start/stop toggle
        // styled by the paused flag, incomplete data gets a prompt button, and the last two states
        // replace the button with plain status text.
        if (profile.getAuditStatus() == AuditStatus.kAuditThrough) {
            tvSetStatus.setVisibility(View.VISIBLE);
            tvStatus.setVisibility(View.GONE);

            TutoringStatus tutoringStatus = AppContext.tutoringStatus();
            // A missing tutoring status is treated like a paused one, so the green start button is
            // shown.
            if (null != tutoringStatus && !tutoringStatus.isPaused()) {
                tvSetStatus.setBackgroundResource(R.drawable.shape_servicer_status_bg_white);
                tvSetStatus.setTextColor(getResources().getColor(R.color.main_yellow));
                tvSetStatus.setText(getString(R.string.stop_tutoring));
            } else {
                tvSetStatus.setBackgroundResource(R.drawable.shape_servicer_status_bg_green);
                tvSetStatus.setTextColor(getResources().getColor(R.color.white));
                tvSetStatus.setText(getString(R.string.start_tutoring));
            }
        } else if (profile.getAuditStatus() == AuditStatus.kDataImperfect) {
            tvSetStatus.setVisibility(View.VISIBLE);
            tvStatus.setVisibility(View.GONE);
            tvSetStatus.setBackgroundResource(R.drawable.shape_servicer_status_bg_white);
            tvSetStatus.setTextColor(getResources().getColor(R.color.main_yellow));
            tvSetStatus.setText(getString(R.string.no_sign_or_audio_prompt_title));
        } else if (profile.getAuditStatus() == AuditStatus.kAuditDidNotCarried) {
            tvSetStatus.setVisibility(View.GONE);
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setTextColor(getResources().getColor(R.color.white));
            tvStatus.setText(getString(R.string.servicer_profile_audit_not_carried));
        } else {
            tvSetStatus.setVisibility(View.GONE);
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setTextColor(getResources().getColor(R.color.main_blue));
            tvStatus.setText(getString(R.string.servicer_profile_audit_not_passed2));
        }
    }

    @Override
    @AutoClick
    public void onClick(View view) {
        // Every click is tracked first, then routed by view id; ids not listed here do nothing
        // further.
        AutoClickHelper.trackClick(view);

        if (R.id.tvSetStatus == view.getId()) {
            switchTutoringStatus();
        } else if (view.getId() == R.id.vgServiceTime) {
            RouterConstants.openRoute(this, "/course/record");
        } else if (view.getId() == R.id.vgRating) {
            // Falls back to offline for the rating page when there is no tutoring status.
            TutoringStatus status = AppContext.tutoringStatus();
            OnlineStatus onlineStatus = OnlineStatus.kOffline;
            if (null != status) {
                onlineStatus = status.getOnlineStatus();
            }
            RatingDetailForTeacherActivity.open(this, profile.getRatingList(),
                    new OnlineServicer(profile, onlineStatus));
        } else if (view.getId() == R.id.vgFollowers) {
            // Followers open only when the count is positive; at zero the tap is ignored.
            if (profile.getFollowerCount() > 0) {
                Analytics.event(this, "teacher_homepage", "点击粉丝");
                GridAdapter.open(this, "cn.obvalia.talk.module.profile.follow.FollowersActivity", null);
            }
        } else if (R.id.pvAvatar == view.getId()) {
            GridAdapter.open(this, "cn.obvalia.talk.module.homepage.photo.ServicerPhotoActivity", null);
        } else if (R.id.imvMedal == view.getId()) {
            Analytics.event(this, "teacher_homepage", "点击老师标识");

            // Fills the badge page URL template with avatar, medal level, nickname, the medal
            // image URL and "zh" or "en" depending on the device language.
            WebViewActivity.open(this, new WebViewOption(String.format(ClientUrl.kKnowBadge.value(),
                    profile.getAvatarUrl(), profile.getMedalLevel(), profile.getNickname(),
                    AppContext.configManager().getMedalUrl(1, profile.getMedalLevel()),
                    LanguageUtils.isChinese() ? "zh" : "en")));
        } else if (R.id.vgSearch == view.getId()) {
            Analytics.event(this, "teacher_homepage", "点击搜索");
            GridAdapter.open(this, "cn.obvalia.talk.module.search.SearchCombineActivity", null);
        } else if (R.id.tvFAQ == view.getId()) {
            Analytics.event(this, "teacher_homepage", "点击FAQ");
            // The FAQ and rank pages are reached by appending the servicer id to their base URLs.
            FileOpenHelper.Companion.openUrl(this, ClientUrl.kTeacherFAQ.value() +
                    profile.getServicerId(), new DefaultCallback());
        } else if (R.id.tvNickname == view.getId()) {
            Analytics.event(this, "teacher_homepage", "老师等级点击");
            FileOpenHelper.Companion.openUrl(this, ClientUrl.kOfficialCourseTeacherRank.value() +
                    profile.getServicerId(), new DefaultCallback());
        } else if (R.id.linearProbation == view.getId()) {
            // prepareLessonLog is still null until a training panel has been shown; the broad
            // catch covers that as well as JSON errors, so the tip alert below still opens.
            try {
                prepareLessonLog.put("action", "New teacher clicks banner tips");
                Analytics.event(this, "teacher_homepage", prepareLessonLog.toString());
            } catch (Exception e) {

            }

            WidgetUtils widgetUtils = WidgetUtils.showAlert(profile.getTipTitle(), profile.getTipContent(),
                    this, null);
            if (null != widgetUtils) {
                widgetUtils.setConfirmText("OK").
                        setCancelable(false).
                        setMessageGravity(Gravity.CENTER).
                        setConfirmColor(R.color.main_green);
            }
        }
    }

    /**
     * Approved teachers flip the paused flag; lastStatus defaults to true, so with no tutoring
     * status the start event is logged even though nothing changes. This method does not call
     * updateStatusViews itself.
     */
    private void switchTutoringStatus() {
        if (profile.getAuditStatus() == AuditStatus.kAuditThrough) {
            boolean lastStatus = true;
            TutoringStatus tutoringStatus = AppContext.tutoringStatus();
            if (null != tutoringStatus) {
                lastStatus = tutoringStatus.isPaused();
                tutoringStatus.setPaused(!tutoringStatus.isPaused());
            }

            // lastStatus is the state before the flip: paused before means the teacher just
            // started taking orders.
            if (lastStatus) {
                Analytics.event(this, "teacher_homepage", "点击开始接单");
            } else {
                Analytics.event(this, "teacher_homepage", "点击停止接单");
            }
        } else {
            //未通过审核，前往信息完善页
            Analytics.event(this, "teacher_homepage", "点击_完善信息");
            ARouter.getInstance().build("/teacher_setting/teacher/account/info")
                    .navigation();
        }
    }

    /**
     * The school value is stored first so any rebuild below can use it; idle, declined, incomplete
     * and approved states show the advertisement, and every other state shows the application
     * progress panel instead.
     */
    private void checkOfficialApply() {
        OfficialApplyManager.Companion.checkApplyStatus(new OfficialApplyManager.ApplyStatusListener() {
            @Override
            public void onStatus(@NotNull OfficialApplyManager.ApplyStatus status, @NonNull String tips, @NonNull String extra, long lastSubmitTs, String school) {
                officialTeacherUrl = school;
                if (status == OfficialApplyManager.ApplyStatus.Idle
                        || status == OfficialApplyManager.ApplyStatus.Decline
                        || status == OfficialApplyManager.ApplyStatus.DataUnComplete
                        || status == OfficialApplyManager.ApplyStatus.Approved) {
                    showAdvertise();
                    // && binds tighter than ||: the rank list turns on for approved non-official
                    // teachers, or whenever a school value is present.
                    if (profile.getAuditStatus() == AuditStatus.kAuditThrough && !profile.isOfficialTeacher()
                            || !TextUtils.isEmpty(school)) {
                        showRankList = true;
                        refreshProfileViews();
                    }
                    return;
                }

                // Each pending stage picks its own icon; a status not listed keeps whatever icon
                // was set before.
                if (status == OfficialApplyManager.ApplyStatus.Padding) {
                    officialApplyIcon.setImageResource(R.drawable.icon_official_apply_padding);
                } else if (status == OfficialApplyManager.ApplyStatus.ToScheduleInterview) {
                    officialApplyIcon.setImageResource(R.drawable.icon_official_apply_schedule);
                } else if (status == OfficialApplyManager.ApplyStatus.ToInterview) {
                    officialApplyIcon.setImageResource(R.drawable.icon_official_apply_interview);
                } else if (status == OfficialApplyManager.ApplyStatus.ToExamination) {
                    officialApplyIcon.setImageResource(R.drawable.icon_official_apply_exam);
                } else if (status == OfficialApplyManager.ApplyStatus.ToAddToList) {
                    officialApplyIcon.setImageResource(R.drawable.icon_official_apply_sign);
                } else if (status == OfficialApplyManager.ApplyStatus.PaddingAfterInterView) {
                    officialApplyIcon.setImageResource(R.drawable.icon_official_apply_interview_padding);
                } else if (status == OfficialApplyManager.ApplyStatus.UploadCertificate) {
                    officialApplyIcon.setImageResource(R.drawable.icon_official_apply_certification);
                }

                vgAdvertiseDivider.setVisibility(View.VISIBLE);
                vgAdvertiseDivider.setBackgroundResource(R.color.bg_content);
                vgOfficialApply.setVisibility(View.VISIBLE);
                imvOfficialAdvertise.setVisibility(View.GONE);

                vgOfficialApply.setOnClickListener(view -> onApplyClick(school, view));

                tvApplyStatus.setText(tips);
                // extra is used as a format string with one argument: the last submit date
                // (seconds times 1000) or an empty string when the timestamp is 0.
                tvApplyTip.setText(String.format(extra,
                        lastSubmitTs == 0 ? "" : TimeFormatter.formatDate(lastSubmitTs * 1000, "-")));
                // A non-empty school value changes which function entries exist, so the grid is
                // rebuilt.
                if (!TextUtils.isEmpty(school)) {
                    refreshProfileViews();
                }
            }

            // Opens the school value with the file-open helper after logging the click.
            final void onApplyClick(String school, View view) {
                Analytics.event(ServicerHomePageActivity.this, "teacher_homepage",
                        "官方课申请状态点击（所有状态）");
                FileOpenHelper.Companion.open(ServicerHomePageActivity.this,
                        school, new DefaultCallback());
            }

            @Override
            public void onFailed() {
                // A failed status lookup falls back to the advertisement, as the idle-type states
                // do.
                showAdvertise();
            }
        });
    }

    private void checkVideoIntro() {
        // Only audited official teachers are asked about the video intro; all other cases hide the
        // container.
        if ((profile.getAuditStatus() == AuditStatus.kAuditThrough && profile.isOfficialTeacher())) {
            TeacherVideoStatusService service = (TeacherVideoStatusService) ARouter.getInstance()
                    .build("/teacher_setting/service/video/intro").navigation();
            if (null != service) {
                // The container shows only for a successful reply with status -1 or 2 while
                // showVideoIntro is true: -1 gives the green video_intro_homepage_upload text and
                // 2 the red video_intro_edit_status_failed text; any other outcome hides it.
                service.queryVideoStatus(account.getUserId(), (aBoolean, integer) -> {
                    if (aBoolean) {
                        if ((integer == -1 || integer == 2) && showVideoIntro) {
                            videoIntroContainer.setVisibility(View.VISIBLE);
                            if (integer == -1) {
                                tvVideoIntroStatus.setTextColor(DisplayUtils.getColor(this, R.color.main_green));
                                tvVideoIntroStatus.setText(R.string.video_intro_homepage_upload);
                            } else {
                                tvVideoIntroStatus.setTextColor(DisplayUtils.getColor(this, R.color.main_red));
                                tvVideoIntroStatus.setText(R.string.video_intro_edit_status_failed);
                            }
                            videoIntroContainer.setOnClickListener(view -> onEditVideoIntro(view));
                        } else {
                            videoIntroContainer.setVisibility(View.GONE);
                        }
                    } else {
                        videoIntroContainer.setVisibility(View.GONE);
                    }
                    return null;
                });
            } else {
                videoIntroContainer.setVisibility(View.GONE);
            }
        } else {
            videoIntroContainer.setVisibility(View.GONE);
        }
    }

    final void onEditVideoIntro(View view) {
        // Opens the video intro edit route with an empty callback.
        FileOpenHelper.Companion.open(this, "/userinfo/teacher/videointro/edit", new DefaultCallback());
    }

    private void showAdvertise() {
        // The divider background is set right away; the image, the divider's visibility and the
        // hiding of the apply panel wait for the loader to hand back an advertise.
        vgAdvertiseDivider.setBackgroundResource(R.color.white);
        AdvertiseManager.loadAdvertise(advertise -> {
            imvOfficialAdvertise.setVisibility(View.VISIBLE);
            vgOfficialApply.setVisibility(View.GONE);
            vgAdvertiseDivider.setVisibility(View.VISIBLE);
            ImageLoaders.instance().display(advertise.getImageUrl(), imvOfficialAdvertise);
            imvOfficialAdvertise.setOnClickListener(view -> onAdvertiseClick(advertise, view));
        });
    }

    final void onAdvertiseClick(Advertise advertise, View view) {
        // Logs the click and then opens the advertise's own route.
        Analytics.event(this, "teacher_homepage", "官方招募广告点击");
        RouterConstants.openRoute(this, advertise.getRoute());
    }

    @Override
    public void onOnlineStatusChanged(OnlineStatus status) {
        updateStatusViews();
    }

    @Override
    public void onEventMainThread(@NonNull EventMessage tag) {
        super.onEventMainThread(tag);

        // Push connection changes repaint the status, since an online teacher without push is
        // shown as connecting.
        if (PushReceiver.Event.kPushConnectStateChange == tag.getType()) {
            updateStatusViews();
        } else if (tag.getType() == MessageEventType.kAppointmentMessage) {
            // The event data is cast to String and logged with the receive time in seconds, then
            // uploaded at once.
            String renew = (String) tag.getData();
            DefaultCallback callback = new DefaultCallback();
            callback.put("time", System.currentTimeMillis() / 1000);
            callback.put("message", (Object) renew);
            LogReporter.log("receive_appointment_message", callback);
            LogReporter.upload();
        } else if (ScheduleEvent.kScheduleApplySuccess == tag.getType()
                || ScheduleEvent.kClearCurrentDay == tag.getType()
                || ScheduleEvent.kClearAllDays == tag.getType()) {
            // Any of the three schedule events reruns the schedule query so the function grid's
            // schedule flag follows the change.
            checkSchedule();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so returning from another screen reloads the profile and reruns
        // the asynchronous checks.
        refreshData();

        AppContext.configManager().refresh();
        // A found emergency appointment comes back through onEmergencyAppointment.
        DistributeManager.instance().checkEmergencyAppointment();
        ReserveHelper.Companion.check(hasReserve -> {
            // The lambda returns null only to satisfy the callback's return type.
            functionAdapter.setShowReserveTip(hasReserve);
            return null;
        });
    }

    /**
     * showVideoIntro is reset before checkVideoIntro, and the training refresh that may clear it
     * again is requested after it, so which panel ends up visible depends on which reply arrives
     * first.
     */
    public void refreshData() {
        profile.reload();
        loadReserveOpenTime();
        checkOfficialApply();
        showVideoIntro = true;
        checkVideoIntro();
        viewModel.refreshPrepareLesson();
        checkTeacherSchoolVersion();
        lastTalkQuery.refresh();
    }

    private void checkTeacherSchoolVersion() {
        final String lastVersion = AppContext.preferences().getString("latest_teacher_school_version", "");
        // Only a version that differs from the stored one shows the "new" marker, and it is stored
        // at once, so the marker appears once per new version; failures change nothing.
        SchoolVersionHelper.Companion.check(profile.isOfficialTeacher(), new SchoolVersionHelper.Listener() {
            @Override
            public void onSuccess(@NotNull String version) {
                if (!version.equals(lastVersion)) {
                    functionAdapter.showTeacherSchoolNew();
                    AppContext.preferences().edit().putString("latest_teacher_school_version", version).apply();
                }
            }

            @Override
            public void onFailed(@Nullable String tips) {

            }
        });
    }

    private void loadReserveOpenTime() {
        // Runs both loads only when isLogin() returns false; in that case the live-cast list is
        // refreshed and the opening time is reloaded.
        if (!AppContext.account().isLogin()) {
            liveCastRefresher.refresh();
            ReserveOpenTimeHelper.load(new ReserveOpenTimeHelper.Listener() {
                @Override
                public void onSuccess(long time) {
                    reserveOpenTime = time;
                    updateReserveTime(reserveOpenTime);
                }

                @Override
                public void onFailed(String message) {
                    // On failure the cached time is reapplied, so the entry is checked again
                    // against today's date.
                    updateReserveTime(reserveOpenTime);
                }
            });
        }
    }

    private void loadRating() {
        // Only for official teachers; the result overwrites the rating that refreshProfileViews
        // left for them, and a non-positive rating or a failure shows "--".
        if (null != profile && profile.isOfficialTeacher()) {
            OrderManager.loadRating(profile.getUserId(), new OrderManager.Listener() {
                @Override
                public void onSuccess(double rating, double tranedRating, int evalCnt) {
                    if (rating > 0.0d) {
                        tvRating.setText(String.format(Locale.getDefault(), "%.2f", rating));
                    } else {
                        tvRating.setText("--");
                    }
                }

                @Override
                public void onFailed(String msg) {
                    tvRating.setText("--");
                }
            });

        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onInfoIncomplete() {
        checkCompleteInfo();
    }

    @Override
    public void onProfileUpdated() {
        if (null != discoveryAdapter) {
            discoveryAdapter.notifyDataSetChanged();
        }

        if (null != functionAdapter) {
            functionAdapter.notifyDataSetChanged();
        }

        CrashReport.setUserId(Long.toString(profile.getUserId()));

        refreshProfileViews();
        loadLevelIcon();
        if (profile.getAuditStatus() == AuditStatus.kAuditThrough
                && profile.isOfficialTeacher()) {
            AppContext.statisticsManager().report(2638495L);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes every listener added in registerListeners; the account is null-checked here, the
        // profile is not.
        super.onDestroy();
        if (null != account) {
            account.removeListener(this);
        }
        profile.removeListener((ProfileManager.Listener) this);
        DistributeManager.instance().removeListener(this);
        TutoringStatus status = AppContext.tutoringStatus();
        if (null != status) {
            status.removeListener(this);
        }
    }

    @Override
    public void onEmergencyAppointment(EmergencyAppointment books) {
        // Only shown while the activity is in the foreground; taking the appointment opens the
        // reservation list with tableindex 0.
        if (getBIsForeGround()) {
            DistributeDialog.show(this, books, true, (take) -> {
                if (take) {
                    DefaultCallback callback = new DefaultCallback();
                    callback.put("tableindex", 0);
                    FileOpenHelper.Companion.open(this, "/reserve/list/:tableindex", callback);
                }
            });
        }
    }

    @Override
    public void showAppointmentDialog(String avator, String text, String highLight) {
        HomepageDialog instance = HomepageDialog.Companion.getCurrent();
        SpannableString spannedText = TextSpanUtils.setColorSpan(text.indexOf(highLight),
                highLight.length(), text, DisplayUtils.getColor(this, R.color.c_ff5532));
        if (null != instance) {
            instance.setContent(avator, spannedText);
        } else {
            instance = HomepageDialog.Companion.create(this);
            if (null != instance) {
                instance.setContent(avator, spannedText);
                instance.show();
            }
        }
    }
}
