/*
 * Runs the live classroom screen: it reads the lesson from the launching intent, builds the room
 * controller, the whiteboard manager and one video tile per participant, then reacts to room
 * events through the many listener callbacks it implements. The setup steps depend on each other:
 * initViews uses the lesson and roomController set by initData and the views found in getViews,
 * and onCreate enters the room only when initData has made a controller. The shared state is the
 * per-user maps of tiles, floating videos and names, the video size kept from the first frame, and
 * a main-thread Handler that drives the clock refresh and the teacher's late and star reminders.
 * releaseResources stops those timers, the ping, the recorder and the controller hooks, and both
 * onDestroy and the rating flow call it.
 */
package cn.obvalia.talk.module.classroom.classroom;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvalia.utils.DisplayUtils;
import cn.htjyb.autoclick.AutoClick;
import cn.htjyb.autoclick.AutoClickHelper;
import cn.htjyb.ui.widget.LoadingDialog;
import cn.htjyb.ui.widget.WidgetUtils;
import cn.htjyb.ui.drawable.ColorTintHelper;
import cn.ipalfish.im.chat.ChatEventType;
import cn.ipalfish.im.chat.ChatManager;
import cn.ipalfish.im.chat.ChatMessage;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.classroom.camera.CameraErrorListener;
import cn.obvalia.talk.module.classroom.camera.CameraVideoSource;
import cn.obvalia.talk.module.classroom.camera.FUCaptureVideoSource;
import cn.obvalia.talk.module.classroom.classroom.controller.ClassRoomController;
import cn.obvalia.talk.module.classroom.classroom.controller.ClassRoomEvent;
import cn.obvalia.talk.module.classroom.classroom.controller.ErrorInfo;
import cn.obvalia.talk.module.classroom.classroom.controller.listener.AudioPlayListener;
import cn.obvalia.talk.module.classroom.classroom.controller.listener.CameraListener;
import cn.obvalia.talk.module.classroom.classroom.controller.listener.CaptureListener;
import cn.obvalia.talk.module.classroom.classroom.controller.listener.ExitListener;
import cn.obvalia.talk.module.classroom.classroom.controller.listener.FaceUnityItemListener;
import cn.obvalia.talk.module.classroom.classroom.controller.listener.FloatingVideoListener;
import cn.obvalia.talk.module.classroom.classroom.controller.listener.LateListener;
import cn.obvalia.talk.module.classroom.classroom.controller.listener.LevelListener;
import cn.obvalia.talk.module.classroom.classroom.controller.listener.MicStatusListener;
import cn.obvalia.talk.module.classroom.classroom.controller.listener.NextLessonListener;
import cn.obvalia.talk.module.classroom.classroom.controller.listener.NoticeListener;
import cn.obvalia.talk.module.classroom.classroom.controller.listener.RatingListener;
import cn.obvalia.talk.module.classroom.classroom.controller.listener.RoomJoinListener;
import cn.obvalia.talk.module.classroom.classroom.controller.listener.RoomRefreshListener;
import cn.obvalia.talk.module.classroom.classroom.controller.listener.RoomStatusListener;
import cn.obvalia.talk.module.classroom.classroom.controller.listener.StarListener;
import cn.obvalia.talk.module.classroom.classroom.controller.listener.ToastListener;
import cn.obvalia.talk.module.classroom.classroom.controller.listener.VideoViewListener;
import cn.obvalia.talk.module.classroom.classroom.controller.listener.WhiteBoardPageListener;
import cn.obvalia.talk.module.classroom.classroom.helper.ClassRoomDialogHelper;
import cn.obvalia.talk.module.classroom.classroom.helper.ClassRoomLayoutHelper;
import cn.obvalia.talk.module.classroom.classroom.helper.ClassRoomListener;
import cn.obvalia.talk.module.classroom.classroom.helper.ClassRoomPresenter;
import cn.obvalia.talk.module.classroom.classroom.helper.ClassRoomSizeHelper;
import cn.obvalia.talk.module.classroom.classroom.helper.ClassRoomViewHelper;
import cn.obvalia.talk.module.classroom.classroom.helper.ClassRoomWhiteBoardListener;
import cn.obvalia.talk.module.classroom.classroom.helper.PhotoTagHelper;
import cn.obvalia.talk.module.classroom.classroom.helper.StarAnimationHelper;
import cn.obvalia.talk.module.classroom.classroom.helper.UserViewClickListener;
import cn.obvalia.talk.module.classroom.classroom.helper.UserViewTouchListener;
import cn.obvalia.talk.module.classroom.classroom.rating.RatingDialog;
import cn.obvalia.talk.module.classroom.classroom.rating.RatingParam;
import cn.obvalia.talk.module.classroom.classroom.request.UserNameRequest;
import cn.obvalia.talk.module.classroom.classroom.whiteboard.ClassRoomWhiteBoardControllerView;
import cn.obvalia.talk.module.classroom.classroom.whiteboard.manager.WhiteBoardManager;
import cn.obvalia.talk.module.classroom.classroom.whiteboard.manager.WhiteBoardMessage;
import cn.obvalia.talk.module.classroom.classroom.whiteboard.manager.WhiteBoardUtils;
import cn.obvalia.talk.module.classroom.classroom.widgets.ClassroomColorButton;
import cn.obvalia.talk.module.classroom.classroom.widgets.ClassroomStarView;
import cn.obvalia.talk.module.classroom.dialog.AskForHelpDialog;
import cn.obvalia.talk.module.classroom.dialog.CourseLevelSelector;
import cn.obvalia.talk.module.classroom.dialog.SetCourseLevelDialog;
import cn.obvalia.talk.module.classroom.manager.ClassRoomManager;
import cn.obvalia.talk.module.classroom.model.ClassRoomLesson;
import cn.obvalia.talk.module.classroom.performance.AbnormityMonitor;
import cn.obvalia.talk.module.classroom.performance.PingHelper;
import cn.obvalia.talk.module.classroom.performance.ping.Ping;
import cn.obvalia.talk.module.classroom.model.NetworkStatus;
import cn.obvalia.talk.module.classroom.rtc.RTCEngineFactory;
import cn.obvalia.talk.module.course.courseware.CourseWare;
import cn.obvalia.talk.module.course.detail.multiple.ordinary.SelectCourseWareActivity;
import cn.obvalia.talk.module.course.model.Course;
import cn.obvalia.talk.module.course.model.CourseCategory;
import cn.obvalia.talk.module.course.model.CourseDetail;
import cn.obvalia.talk.module.course.model.CourseLevel;
import cn.obvalia.talk.module.course.model.CourseType;
import cn.obvalia.talk.module.course.operation.CourseDataLoader;
import cn.obvalia.talk.module.trade.course.CourseLevelApi;
import cn.obvalia.talk.utils.analytics.Analytics;
import cn.obvalia.talk.utils.animation.AnimationHelper;
import cn.obvalia.talk.utils.record.ClassRoomRecorder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.faceunity.ar.ARControlView;
import com.faceunity.render.FURenderer;
import com.obvalia.account.Account;
import com.obvalia.account.AccountState;
import com.obvalia.model.Photo;
import com.obvalia.callback.Teacher;
import com.obvalia.data.LogReporter;
import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.talk.baseui.config.AppConfig;
import com.obvalia.talk.baseui.model.picture.ChatImageMessage;
import com.obvalia.talk.baseui.service.ClassRoomService;
import com.obvalia.talk.baseui.utils.BaseServerHelper;
import com.obvalia.talk.baseui.utils.WhiteBoardService;
import com.obvalia.talk.baseui.utils.whiteboard.model.PaintColorManager;
import com.obvalia.talk.baseui.utils.whiteboard.model.PhotoEntry;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.ImageUtils;
import com.obvalia.utils.VersionUtils;
import com.obvalia.utils.toast.ToastUtil;

import io.agora.rtc.mediaio.AgoraDefaultSource;
import io.agora.rtc.mediaio.CaptureParameters;
import io.agora.rtc.mediaio.MediaIO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.jessyan.autosize.internal.CustomAdapt;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the classroom callbacks, the screen sizes itself through CustomAdapt: it uses a 375 dp
 * base, measured on the width in portrait and on the height otherwise.
 */
public class ClassRoomActivity extends BaseActivity
        implements ClassRoomListener, CustomAdapt {
    public static final int spaceDimen = R.dimen.space_3;
    private ViewGroup userViewsContainer;
    private ImageView backButton;
    private ImageView bottomImage;
    private TextView helpText;
    private TextView titleText;
    private TextView timeText;
    private ViewGroup contentLayout;
    private RelativeLayout materialLayout;

    private ImageView muteButton;
    private ImageView starButton;
    private ImageView cameraButton;
    private ImageView redPointView;
    private ImageView stickerButton;
    private ViewGroup chatLayout;
    private ClassroomStarView starView;
    private ViewGroup starContent;
    private View levelView;
    private ListView levelsList;
    private ARControlView faceUnityControl;
    private FURenderer faceRenderer;
    /**
     * Set to true by the first onVideoSizeChanged call. It makes the size capture a one-time step
     * and gates applyFaceUnityItem, which does nothing until a frame size is known.
     */
    private boolean faceUnityReady = false;
    /**
     * The item applied most recently through applyFaceUnityItem; null until the first one, and
     * then the reference that a new item is compared against.
     */
    private com.faceunity.c.a_2 faceUnityModel = null;

    private View networkStatusView;
    private TextView networkStatusText;

    //白板相关
    private WhiteBoardManager whiteBoardManager;
    private ClassRoomWhiteBoardControllerView whiteBoardView;
    private ViewGroup whiteBoardContainer;
    private TextView remarkText;
    private ImageView remarkIcon;
    private ImageView voicePlayButton;
    private ImageView zoomButton;
    private ClassroomColorButton paintColorButton;
    private ImageView refreshButton;
    private ImageView selectPictureButton;
    private LinearLayout colorsLayout;
    private LinearLayout whiteBoardArrowLayout;

    private Account account = AppContext.account();
    private ClassRoomController roomController;
    private ClassRoomManager roomManager;
    private ClassRoomLesson lesson;
    /** The ping of the API host while the room is open. */
    private Ping ping;
    private boolean photoMode;
    private String teacherName;

    /**
     * Tiles keyed by user id, filled by addUserView. The presenter, the status refresh,
     * syncVideoViews and the star animation all look tiles up here, so a user without an entry
     * gets no updates.
     */
    private HashMap<Long, ClassRoomUserView> userViews = new HashMap<>();
    /**
     * Floating video views keyed by user id, created lazily in onVideoFloat and never removed
     * here; closing a floating video leaves its entry in place.
     */
    private HashMap<Long, FloatingVideoView> floatingViews = new HashMap<>();
    /**
     * Display names filled one by one by fetchUserSignatures. Users whose lookup failed have no
     * entry. The map is shared with UserViewClickListener.
     */
    private HashMap<Long, String> userNames = new HashMap<>();
    /**
     * True while the teacher's touch listener reports a drag. onVideoFloat reads it to send an
     * initial floating position, and onFloatingVideoPosition clears it.
     */
    private boolean dragging = false;

    /**
     * True while the chat screen opened from onChatClick is assumed to be in front. It stops
     * incoming chat events from lighting the red dot.
     */
    private boolean chatOpened = false;
    /**
     * Both stay 0 until the first onVideoSizeChanged. A zero product makes onVideoFloat and the
     * floating-position path ignore requests.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Blocks repeated star sends until playStarMusic resets it, so each star round trip allows one
     * click.
     */
    private boolean starSent = false;
    /**
     * The tile user whose level selector was opened last. onActivityResult uses it for request
     * 1002 to know whose level to change.
     */
    private Teacher changeLevelUser = null;
    /**
     * Main-looper handler that owns every delayed task here. releaseResources removes those tasks
     * by reference, so each must be posted through this handler.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    private ClassRoomPresenter presenter = null;
    private View.OnClickListener userClickListener = null;
    private View.OnTouchListener userTouchListener = null;
    private ClassRoomWhiteBoardListener whiteBoardListener;

    /**
     * Teacher-only reminder: while fewer than 5 stars have been given, it pulses the star button
     * (the 3 is passed to AnimationHelper) and reschedules itself every 4 minutes.
     */
    private Runnable starCheckTask = new Runnable() {
        @Override
        public void run() {
            // Removing any pending copy first keeps at most one instance queued, even when
            // onStarClick or lateCheckTask has also posted it.
            uiHandler.removeCallbacks(this);
            if (AppController.isServicer() && roomController.getGivenStarCount() < 5) {
                AnimationHelper.startAnimation(
                        ClassRoomActivity.this,
                        starButton,
                        3);
                uiHandler.postDelayed(this, 4 * 60 * 1000);
            }
        }
    };
    /**
     * Polls once a minute while the teacher's lesson has not started. Once it has started, or the
     * user is not the teacher, it switches to the star reminder 4 minutes later.
     */
    private Runnable lateCheckTask = new Runnable() {
        @Override
        public void run() {
            uiHandler.removeCallbacks(this);
            if (AppController.isServicer() && !isLessonStarted()) {
                uiHandler.postDelayed(this, 60 * 1000);
            } else {
                uiHandler.postDelayed(starCheckTask, 4 * 60 * 1000);
            }
        }
    };
    /**
     * Refreshes the clock and title every 500 ms for as long as the room is open. releaseResources
     * is what stops the loop.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshTimeAndTitle();
            uiHandler.removeCallbacks(refreshTask);
            uiHandler.postDelayed(refreshTask, 500);
        }
    };

    /**
     * Any camera start failure ends the classroom: it shows a toast, logs the error message (or a
     * fixed text when none is given) and finishes the activity, all on the UI thread.
     */
    private CameraErrorListener cameraErrorListener = it -> runOnUiThread(() -> {
        ToastUtil.show(getResources().getString(R.string.open_camera_error));
        LogReporter.error("classroom", it == null ? "open camera error" : it.getLocalizedMessage());
        finish();
    });

    private boolean isCourseVideo() {
        return lesson.isCourseVideo();
    }

    /**
     * roomController is assigned only in initData, and only when the intent carried a lesson.
     * Without one, this skips joining, the ping and the teacher timers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (roomController != null) {
            // The whiteboard listener is registered before entering the room, and onDestroy
            // removes the same instance.
            whiteBoardListener = new ClassRoomWhiteBoardListener(roomController);
            WhiteBoardService.getInstance().addClassRoomWhiteBoardListener(whiteBoardListener);
            // This loading dialog stays up until onJoinSuccess or onDestroy dismisses it.
            LoadingDialog.show(this, getString(R.string.class_room_connecting));
            roomController.enterRoom();
            // The ping targets the API request host and is tagged with the lesson's class type. It
            // runs until releaseResources stops it.
            ping = PingHelper.Companion.startPing(BaseServerHelper.getInstance().getRequestHost(), lesson.getClassType(), null).start();
            if (AppController.isServicer()) {
                AppContext.getTeachingStatus().setInClassRoom(true);
            }

            // A teacher who joins after the start time goes straight to the 4-minute star
            // reminder. An earlier teacher first gets the 1-minute late check, which hands over to
            // the star reminder later.
            if (AppController.isServicer()) {
                if (isLessonStarted()) {
                    uiHandler.postDelayed(starCheckTask, 4 * 60 * 1000);
                } else {
                    uiHandler.postDelayed(lateCheckTask, 60 * 1000);
                }

                // The teacher name is needed later by the level selector in addUserView. A failed
                // lookup leaves it null and shows nothing.
                UserNameRequest.fetchTeacherName(lesson.getLessonId(), new UserNameRequest.TeacherNameCallback() {
                    @Override
                    public void onSuccess(String signature) {
                        teacherName = signature;
                    }

                    @Override
                    public void onFailed(String description) {

                    }
                });
                // The course's levels (its detail, as the call reads them) are what the level
                // selector of a student's tile offers.
                CourseDataLoader.loadCourseDetail(this, lesson.getCourseId(), CourseCategory.kAppLogic, lesson.getOwnerId(), result -> {
                    // Only a successful response replaces the levels; on failure the manager keeps
                    // whatever levels it held before.
                    if (result.response.success) {
                        roomManager.setLevels(new CourseDetail().parse(result.response.data.optJSONObject("ent").optJSONObject("info")).getLevels());
                    }
                });
            }
        }

    }

    /**
     * Listener removal and dialog dismissal come before resource release, so late callbacks do not
     * reach a screen that is being torn down.
     */
    @Override
    protected void onDestroy() {
        WhiteBoardService.getInstance().removeClassRoomWhiteBoardListener(whiteBoardListener);
        LoadingDialog.dismiss(this);
        releaseResources();
        releaseFaceUnity();
        if (whiteBoardView != null) {
            // Calls the board view's upload action once more on exit, only when the view exists.
            whiteBoardView.onUploadClick();
        }

        // Passes null to the same registration call that initViews and startCamera make with this
        // activity, so that object no longer refers back to it.
        com.faceunity.d.a_2.a().a((com.faceunity.d.d_2) null);
        super.onDestroy();
    }

    /**
     * Does nothing unless isFaceUnityEnabled allows it and startCamera has built a renderer.
     */
    private void releaseFaceUnity() {
        if (isFaceUnityEnabled() && faceRenderer != null) {
            faceRenderer.a();
        }
    }

    /**
     * Both showRatingDialog and onDestroy call this, so it can run twice. Each step either guards
     * for null or only removes callbacks.
     */
    private void releaseResources() {
        if (AppController.isServicer()) {
            AppContext.getTeachingStatus().setInClassRoom(false);
        }

        uiHandler.removeCallbacks(refreshTask);
        if (presenter != null) {
            presenter.release();
        }

        uiHandler.removeCallbacks(starCheckTask);
        uiHandler.removeCallbacks(lateCheckTask);
        if (roomController != null) {
            // Detaching the capture listener and returning to the default video source releases
            // the custom camera source set in startCamera.
            roomController.setListener((CaptureListener) null);
            roomController.setVideoSource(new AgoraDefaultSource());
        }

        // Clears the paint colour configuration that onWhiteBoardPageChanged installs from the
        // controller.
        PaintColorManager.getInstance().setColorConfig(null);
        if (ping != null) {
            ping.stop();
        }
        AbnormityMonitor.Companion.clearRoomInfo();
        ClassRoomRecorder.stop();
    }

    /**
     * Closes the connecting dialog that onCreate opened before enterRoom.
     */
    @Override
    public void onJoinSuccess() {
        LoadingDialog.dismiss(this);
    }

    /**
     * Reads the lesson from the intent extra "ExtraKeyLesson" as a side effect. initData calls
     * this too, so the lesson is known whichever runs first. Portrait lessons get their own
     * layout.
     */
    @Override
    protected int getLayoutResId() {
        lesson = (ClassRoomLesson) getIntent().getSerializableExtra("ExtraKeyLesson");
        return ClassRoomLayoutHelper.INSTANCE.isPortrait(lesson)
                ? R.layout.activity_class_course_room_portrait : R.layout.activity_class_course_room;
    }

    /**
     * Returning false signals that there is no lesson, and the rest of this class relies on the
     * lesson being set.
     */
    @Override
    protected boolean initData() {
        // The base screen asks for the layout after initData: the lesson is read first.
        getLayoutResId();
        if (null != lesson) {
            ClassRoomRecorder.start(lesson.getRoomId());
            AbnormityMonitor.Companion.saveRoomInfo();
            roomManager = ClassRoomManager.getInstance();
            photoMode = false;
            // The controller is built from the room id, the owner id and the user count. Every
            // later room action goes through this one instance.
            roomController = new ClassRoomController(lesson.getRoomId(), lesson.getOwnerId(), lesson.getUserCount());
            WhiteBoardUtils tkLogUtils = WhiteBoardUtils.create("classroom photo");
            tkLogUtils.setRoomId(lesson.getRoomId());
            whiteBoardManager = new WhiteBoardManager(this, lesson, tkLogUtils);
            whiteBoardManager.setOptions(true, false, true);
            whiteBoardManager.setLogTag("classroom photo");
            // A copy is passed because fetchUserSignatures removes ids from the list as it goes.
            ArrayList<Long> userIds = new ArrayList<>(lesson.getUserIds());
            fetchUserSignatures(userIds);
            ClassRoomSizeHelper.INSTANCE.init(this);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Looks up names one at a time: it asks for the first id, drops it on success or failure, and
     * recurses until the list is empty. For ids [7, 9] it fetches 7, then 9, then stops.
     */
    private void fetchUserSignatures(final List<Long> userIds) {
        if (userIds == null || userIds.size() == 0) {
            return;
        }

        UserNameRequest.fetchUserName(userIds.get(0), new UserNameRequest.UserNameCallback() {
            @Override
            public void onSuccess(String signature) {
                userNames.put(
                        userIds.get(0),
                        signature);
                // Removing the head before recursing is what ends the chain, and a failed lookup
                // removes its id the same way.
                userIds.remove(0);
                fetchUserSignatures(userIds);
            }

            @Override
            public void onFailed(String description) {
                userIds.remove(0);
                fetchUserSignatures(userIds);
            }
        });
    }

    @Override
    protected void getViews() {
        backButton = findViewById(R.id.imvBack);
        bottomImage = findViewById(R.id.img_bottom_things);
        helpText = findViewById(R.id.tvHelp);
        titleText = findViewById(R.id.tvTitle);
        timeText = findViewById(R.id.tvTime);
        userViewsContainer = (FrameLayout) findViewById(R.id.vgUserViews);
        contentLayout = findViewById(R.id.content);
        materialLayout = findViewById(R.id.rlMaterialContent);
        cameraButton = findViewById(R.id.imvCameraHandle);
        muteButton = findViewById(R.id.ivMute);
        starButton = findViewById(R.id.ivStar);
        redPointView = findViewById(R.id.ivRedPoint);
        chatLayout = findViewById(R.id.vgChat);
        starView = findViewById(R.id.baStars);
        starContent = findViewById(R.id.starContent);
        levelView = findViewById(R.id.vgLevel);
        levelsList = findViewById(R.id.lvLevels);
        stickerButton = findViewById(R.id.imvSticker);
        faceUnityControl = findViewById(R.id.faceUnityControl);
        networkStatusView = findViewById(R.id.vgNetworkStatus);
        networkStatusText = findViewById(R.id.tvNetworkStatus);
        whiteBoardView = findViewById(R.id.vgWhiteBoard);
        whiteBoardView.setUmengEvent("Mini_Classroom");
        whiteBoardContainer = findViewById(R.id.vgWhiteBoardContainer);
        ImageView img = findViewById(R.id.imvBackGround);
        // The background is a drawable tinted with the class room colour.
        img.setImageDrawable(ColorTintHelper.createDrawable(this, R.color.class_room_bg));
        remarkText = findViewById(R.id.text_remark);
        remarkIcon = findViewById(R.id.img_remark);
        voicePlayButton = findViewById(R.id.img_voice_play);
        zoomButton = findViewById(R.id.img_white_board_control_zoom);
        paintColorButton = findViewById(R.id.ccb_white_board_control_paint);
        refreshButton = findViewById(R.id.img_white_board_control_refresh);
        selectPictureButton = findViewById(R.id.img_white_board_control_select_picture);
        colorsLayout = findViewById(R.id.ll_white_board_colors_outer);
        whiteBoardArrowLayout = findViewById(R.id.ll_classroom_whiteboard_control_arrow);
    }

    /**
     * Logs the action, reveals the teacher's remark and swaps the icon to its hide state. It
     * returns early when the layout has no remark text.
     */
    private void showRemark(@NonNull String actionName) {
        if (null != remarkText) {
            Analytics.event(this, "Mini_Classroom", actionName);
            remarkText.setVisibility(View.VISIBLE);
            remarkIcon.setImageResource(R.drawable.course_ware_remark_hide);
        }

    }

    /**
     * Hides the remark and swaps the icon back to its show state, logging the action name it is
     * given.
     */
    private void hideRemark(@NonNull String actionName) {
        if (null != remarkText) {
            Analytics.event(this, "Mini_Classroom", actionName);
            remarkText.setVisibility(View.INVISIBLE);
            remarkIcon.setImageResource(R.drawable.course_ware_remark_show);
        }

    }

    /**
     * A new remark always starts hidden. The toggle icon appears only when the text is non-empty,
     * so empty remarks cannot be opened.
     */
    @Override
    public void setCourseWareRemark(String remark) {
        if (null != remarkText) {
            remarkText.setVisibility(View.INVISIBLE);
            remarkText.setText(remark);
            if (!TextUtils.isEmpty(remark)) {
                remarkIcon.setVisibility(View.VISIBLE);
                remarkIcon.setImageResource(R.drawable.course_ware_remark_show);
            } else {
                remarkIcon.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Only rooms with at most one student resize the board area. Portrait rooms take fixed helper
     * sizes, and landscape rooms fill the remaining width capped to 4:3.
     */
    private void updateWhiteBoardSize() {

        //面对面多人不动态更新课件区大小
        if (lesson.getUserCount() <= 1) {
            if (ClassRoomLayoutHelper.INSTANCE.isPortrait(lesson)) {
                int widthPixels = ClassRoomSizeHelper.INSTANCE.getPortraitWhiteBoardWidth();
                int heightPixels = ClassRoomSizeHelper.INSTANCE.getPortraitWhiteBoardHeight();

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(widthPixels, heightPixels);
                layoutParams.gravity = Gravity.CENTER;
                whiteBoardContainer.setLayoutParams(layoutParams);

            } else {
                // The landscape width is the content width minus the column of user tiles and a
                // space_15 margin.
                int heightPixels = ClassRoomSizeHelper.INSTANCE.getContentHeight(this, lesson.getUserCount() > 1);
                int widthPixels = ClassRoomSizeHelper.INSTANCE.getContentWidth(this, lesson.getUserCount() > 1)
                        - ClassRoomLayoutHelper.INSTANCE.getUserViewsWidth(this, lesson, lesson.getUserCount())
                        - (int) DisplayUtils.getDimension(this, R.dimen.space_15);

                // Caps the width at 4:3 of the height. For example, height 600 and width 1000:
                // 3000 > 2400, so the width becomes 800. A narrower area keeps its width and
                // becomes taller than 4:3.
                if (widthPixels * 3 > heightPixels * 4) {
                    widthPixels = heightPixels * 4 / 3;
                }

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(widthPixels, heightPixels);
                layoutParams.gravity = Gravity.CENTER;
                whiteBoardContainer.setLayoutParams(layoutParams);
            }
        }
    }


    /**
     * Depends on lesson, roomController and whiteBoardContainer being set already. Tiles must be
     * created before syncVideoViews, which hands their surfaces to the controller.
     */
    @Override
    protected void initViews() {
        // The presenter shares the userViews map and reads lateMillis through a supplier, so it
        // sees later changes made by onNextLessonNotice.
        presenter = new ClassRoomPresenter(
                this,
                userViews,
                lesson,
                roomController,
                uiHandler,
                () -> lateMillis,
                (uid, showVideo, showMic) -> {
                    setUserVideoAndAudio(uid, showVideo, showMic);
                    return null;
                });

        // Clicks on a tile may change video or mic state; afterwards the presenter is refreshed so
        // the tiles show the new state.
        userClickListener = new UserViewClickListener(
                this,
                roomController,
                lesson,
                userNames,
                () -> {
                    if (presenter != null) {
                        presenter.refresh();
                    }

                    return null;
                },
                (uid, showVideo, showMic) -> {
                    setUserVideoAndAudio(uid, showVideo, showMic);
                    return null;
                });

        // Drags move tiles over the board container. Touch state goes into dragging, and a plain
        // tap is forwarded to userClickListener.
        userTouchListener = new UserViewTouchListener(
                whiteBoardContainer,
                lesson,
                touching -> {
                    dragging = touching;
                    return null;
                },
                view -> {
                    userClickListener.onClick(view);
                    return null;
                });

        whiteBoardView.setTKLogTag("classroom photo");
        whiteBoardView.setRoomId(lesson.getRoomId());
        whiteBoardView.setOnPhotoTagAction(this);
        whiteBoardView.setOnClickChangePhoto(this);
        whiteBoardView.setOnPhotoAudioAction(this);
        whiteBoardView.setOnCourseWareChangeListener(this);
        // Registers this activity with the same object that onDestroy later clears with null.
        com.faceunity.d.a_2.a().a(this);

        ClassRoomViewHelper.INSTANCE.setupBottomImage(this, lesson, bottomImage);
        // The board's own teacher buttons appear only in landscape for the teacher; portrait uses
        // this activity's control bar instead.
        whiteBoardView.setShowControlButtonsForTeacher(AppController.isServicer()
                && !ClassRoomLayoutHelper.INSTANCE.isPortrait(lesson));
        if (paintColorButton != null) {
            paintColorButton.setPaintColor(PaintColorManager.getInstance()
                    .getPaintColor(AppContext.account().getUserId(), AppController.getCate()));
        }
        ClassRoomLayoutHelper.INSTANCE.layoutContent(
                this,
                lesson,
                userViewsContainer, materialLayout);

        // The size is set after layoutContent, which arranges the content and user-view areas
        // first.
        updateWhiteBoardSize();

        // Teacher tiles are added before student tiles, and each goes through addUserView, which
        // also records it in userViews.
        ClassRoomLayoutHelper.INSTANCE.createTeacherViews(
                this,
                lesson,
                user -> addUserView(user));

        ClassRoomLayoutHelper.INSTANCE.createStudentViews(
                this,
                lesson,
                user -> addUserView(user));

        // Must follow tile creation: it hands the controller every tile's render surface keyed by
        // user id.
        syncVideoViews();
        refreshTimeAndTitle();
        if (lesson.isCourseVideo()) {
            helpText.setVisibility(View.VISIBLE);
            roomController.enableCourseVideo();
        } else {
            helpText.setVisibility(View.GONE);
        }

        // The sticker button needs both the face-effect switch and the teacher role. startCamera
        // shows the button again under the same conditions.
        if (isFaceUnityEnabled() && BaseApp.isServicer()) {
            stickerButton.setVisibility(View.VISIBLE);
        } else {
            stickerButton.setVisibility(View.GONE);
        }

        // Teachers get the mute-all button (except in course-video rooms) and the star button
        // (only in course-video rooms), but no camera toggle. Students get the camera toggle
        // outside course-video rooms and the star display inside them.
        if (BaseApp.isServicer()) {
            if (lesson.isCourseVideo()) {
                muteButton.setVisibility(View.GONE);
            } else {
                muteButton.setVisibility(View.VISIBLE);
            }

            cameraButton.setVisibility(View.GONE);
            if (isCourseVideo()) {
                starButton.setVisibility(View.VISIBLE);
            } else {
                starButton.setVisibility(View.GONE);
            }

            starButton.setOnClickListener(this::onStarClick);
            muteButton.setOnClickListener(this::onAllMicClick);
        } else {
            if (isCourseVideo()) {
                starView.setVisibility(View.VISIBLE);
            }

            if (lesson.isCourseVideo()) {
                cameraButton.setVisibility(View.GONE);
            } else {
                cameraButton.setVisibility(View.VISIBLE);
            }

            muteButton.setVisibility(View.GONE);
            starButton.setVisibility(View.GONE);
            cameraButton.setOnClickListener(this::onVideoToggleClick);
        }


        whiteBoardView.setWhiteBoardManager(whiteBoardManager);
        whiteBoardView.setNeedCorner(!ClassRoomLayoutHelper.INSTANCE.isPortrait(lesson));
        // Starts the 500 ms clock loop; refreshTask then reposts itself.
        uiHandler.postDelayed(refreshTask, 500);
        chatLayout.setOnClickListener(this::onChatClick);
    }

    /**
     * Sends one star per round trip: starSent stays true until playStarMusic clears it. Each send
     * also restarts the 4-minute reminder.
     */
    final void onStarClick(View view) {
        if (!starSent) {
            starSent = true;
            roomController.sendStar();
            uiHandler.removeCallbacks(starCheckTask);
            uiHandler.postDelayed(
                    starCheckTask,
                    4 * 60 * 1000);
        }
    }

    /**
     * The analytics label comes from the state before toggling: "unmute all" when everyone is
     * muted, otherwise "mute all".
     */
    final void onAllMicClick(View view) {
        if (roomController.isAllMuted()) {
            Analytics.event(this, "Mini_Classroom", "全部开麦按钮点击");
        } else {
            Analytics.event(this, "Mini_Classroom", "全部关麦按钮点击");
        }
        roomController.toggleAllMic();
    }

    /**
     * Flips only the local camera. Because showAudio is false, setUserVideoAndAudio skips
     * updateUserVideoClosed, and the uid of 0 is never used.
     */
    final void onVideoToggleClick(View view) {
        ClassRoomUserView selfUserView = getUserView(AppContext.account().getUserId());
        if (null != selfUserView) {
            setUserVideoAndAudio(0, !selfUserView.getShowVideo(), false);
        }

    }

    /**
     * Marks chat as open, so the red dot stays off, and launches chat with request code 1003,
     * which onActivityResult uses to reset the flag.
     */
    final void onChatClick(View v) {
        chatOpened = true;
        Analytics.event(this, "Mini_Classroom", "点击消息按钮");
        ClassRoomChatActivity.open(
                this,
                ClassRoomLayoutHelper.INSTANCE.isPortrait(lesson),
                new ChatMessage(lesson.getChatGroupId()),
                lesson.getTitle(),
                1003);

        redPointView.setVisibility(View.GONE);
    }

    /**
     * Always switches the local camera. The per-user video-closed flag is pushed only when
     * showAudio is true, and it is set to the opposite of showVideo.
     */
    private void setUserVideoAndAudio(long uid, boolean showVideo, boolean showAudio) {
        roomController.enableLocalVideo(showVideo);
        if (showAudio) {
            roomController.updateUserVideoClosed(uid, !showVideo);
        }
    }

    /**
     * Any Throwable from camera setup goes through cameraErrorListener, which ends the classroom.
     */
    @Override
    public void startVideoCapture() {
        try {
            startCamera();
        } catch (Throwable e) {
            cameraErrorListener.onError(e);
        }
    }


    @Override
    public void initSelfVideoAndAudio() {
        long now = System.currentTimeMillis();
        // Time left until 30 s before the start. Positive means more than 30 s remain: starting in
        // 2 minutes gives 120000 - 30000 = 90000.
        long msBeforeEnd = lesson.getStartTime() - now - 30000;

        // The camera starts off only for a teacher in a course-video room, more than 30 s before
        // the start, whose "class_room_video_default_open" preference is false. Every other case
        // opens video.
        if (AppController.isServicer()
                && lesson.isCourseVideo()
                && msBeforeEnd > 0
                && !AppContext.preferences().getBoolean(
                "class_room_video_default_open",
                true)
                && roomController != null) {
            setUserVideoAndAudio(AppContext.account().getUserId(), false, true);
            if (presenter != null) {
                presenter.refresh();
            }
        } else {
            setUserVideoAndAudio(AppContext.account().getUserId(), true, true);
        }
    }

    /**
     * Installs a custom video source only when isFaceUnityEnabled allows it. Otherwise the
     * controller keeps its current source.
     */
    private void startCamera() {
        if (isFaceUnityEnabled()) {
            com.faceunity.d.a_2.a().a(this);

            if (VersionUtils.isSdkAtLeast(23)) {
                // The capture type is 1 for junior builds and 2 otherwise, and it is passed to the
                // capture source.
                int type = AppController.isJunior() ? 1 : 2;
                CaptureParameters parameters = new CaptureParameters();
                parameters.width = 640;
                parameters.height = 480;
                parameters.fps = 15;
                parameters.pixelFormat = MediaIO.PixelFormat.I420.intValue();
                parameters.bufferType = MediaIO.BufferType.BYTE_ARRAY.intValue();
                faceRenderer = new FURenderer.a_2(this)
                        .a(this)
                        .a(com.faceunity.c.a_2.g())
                        .a(true)
                        .a();

                // On API 23 and above it captures 640x480 at 15 fps as I420 byte arrays. The last
                // flag is true when this device model appears in the configured capture device
                // list.
                FUCaptureVideoSource mediaSource = new FUCaptureVideoSource(
                        this,
                        parameters,
                        faceRenderer,
                        type,
                        AppConfig.getInstance().getCaptureDeviceModels().contains(Build.MODEL));
                mediaSource.setErrorListener(cameraErrorListener);
                mediaSource.setUseFaceUnity(true);
                roomController.setVideoSource(mediaSource);
            } else {
                faceRenderer = new FURenderer.a_2(this)
                        .a(this)
                        .a(com.faceunity.c.a_2.g())
                        .a(false)
                        .a();

                // Below API 23 a plain camera source is used at the same 640x480 size.
                CameraVideoSource mediaSource = new CameraVideoSource(
                        this,
                        640, 480,
                        faceRenderer);
                mediaSource.setErrorListener(cameraErrorListener);
                roomController.setVideoSource(mediaSource);
            }
            faceUnityControl.setOnFaceUnityControlListener(faceRenderer);
            // Only the teacher gets the sticker button and its click handler here.
            if (BaseApp.isServicer()) {
                stickerButton.setVisibility(View.VISIBLE);
                stickerButton.setOnClickListener(this::onEffectClick);
                faceUnityControl.a();
            }
        }
    }


    /**
     * Logs the effect click, then calls the effect panel.
     */
    final void onEffectClick(View view) {
        Analytics.event(this, "Mini_Classroom", "点击特效");
        faceUnityControl.b();
    }

    /**
     * Forwards the chosen effect item to the room as a string.
     */
    @Override
    public void a_(com.faceunity.c.a_2 item) {
        roomController.sendFaceUnityItem(item.f().toString());
    }

    /**
     * True only strictly after the start time; a null lesson counts as not started.
     */
    private boolean isLessonStarted() {
        return lesson != null && System.currentTimeMillis() - lesson.getStartTime() > 0;
    }

    void refreshTimeAndTitle() {
        ClassRoomViewHelper.INSTANCE.refreshTimeAndTitle(
                this,
                lesson,
                roomController,
                timeText,
                titleText);
    }

    /**
     * Each cast picks the setListener overload for that listener type, registering this activity
     * under every role it implements.
     */
    @Override
    protected void registerListeners() {
        helpText.setOnClickListener(this::onHelpClick);
        roomController.setListener((RoomJoinListener) this);
        roomController.setListener((CameraListener) this);
        roomController.setListener((WhiteBoardPageListener) this);
        roomController.setListener((LateListener) this);
        roomController.setListener((NoticeListener) this);
        roomController.setListener((RoomRefreshListener) this);
        roomController.setListener((RatingListener) this);
        roomController.setListener((FloatingVideoListener) this);
        roomController.setListener((VideoViewListener) this);
        roomController.setListener((MicStatusListener) this);
        roomController.setListener((LevelListener) this);
        roomController.setListener((ExitListener) this);
        roomController.setListener((NextLessonListener) this);
        roomController.setListener((RoomStatusListener) this);
        roomController.setListener((ToastListener) this);
        roomController.setListener((StarListener) this);
        roomController.setListener((FaceUnityItemListener) this);
        // Audio playback on the room drives the board's audio state; the null checks cover
        // callbacks that arrive when no board view is present.
        roomController.setListener(new AudioPlayListener() {
            @Override
            public void onPlayStart() {
                if (whiteBoardView != null) {
                    whiteBoardView.onAudioStarted();
                }
            }

            @Override
            public void onPlayStop() {
                if (whiteBoardView != null) {
                    whiteBoardView.onAudioStopped();
                }
            }
        });
        backButton.setOnClickListener(this::onBackClick);
        if (null != remarkIcon) {
            remarkIcon.setOnClickListener(this::onRemarkToggleClick);
        }

        // These control-bar buttons are wired only in portrait, where setDrawMode and the colour
        // bar are used.
        if (ClassRoomLayoutHelper.INSTANCE.isPortrait(lesson)) {
            selectPictureButton.setOnClickListener(this::onClearWhiteBoard);
            refreshButton.setOnClickListener(this::onUndoClick);
            voicePlayButton.setOnClickListener(this::onRedoClick);
            paintColorButton.setOnClickListener(this::onColorsToggleClick);

            zoomButton.setOnClickListener(this::onZoomClick);
        }
    }


    /**
     * Teachers go straight to the issue report with no preset type; everyone else gets the
     * ask-for-help dialog.
     */
    final void onHelpClick(View v) {
        Analytics.event(this, "Mini_Classroom", "帮助弹框弹出");
        if (AppController.isServicer()) {
            reportIssue(null);
        } else {
            ClassRoomDialogHelper.INSTANCE.showAskForHelp(
                    this,
                    getString(R.string.ask_for_help_title),
                    getString(R.string.ask_for_help_hint),
                    getString(R.string.ask_for_help_toast),
                    roomController,
                    lesson);
        }
    }

    final void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Toggles the remark; both directions log the same action name.
     */
    final void onRemarkToggleClick(View view) {
        if (remarkText.getVisibility() == View.VISIBLE) {
            hideRemark("TG 按钮点击");
        } else {
            showRemark("TG 按钮点击");
        }
    }

    /**
     * The select-picture button triggers the board's change-picture action.
     */
    final void onClearWhiteBoard(View view) {
        whiteBoardView.onChangePicClick();
    }

    /**
     * The refresh button clears the canvas. setCleanVisible switches only its icon.
     */
    final void onUndoClick(View view) {
        whiteBoardView.clearCanvas();
    }

    /**
     * The voice button toggles the current page's audio on the board.
     */
    final void onRedoClick(View view) {
        whiteBoardView.onVoicePlayClick();
    }

    /**
     * Keeps draw mode on and toggles the colour bar: it is shown when currently hidden and hidden
     * when shown.
     */
    final void onColorsToggleClick(View view) {
        setDrawMode(true, colorsLayout.getVisibility() != View.VISIBLE);
    }

    /**
     * Leaves draw mode, which also hides the colour bar.
     */
    final void onZoomClick(View view) {
        Analytics.event(this, "Mini_Classroom", "放大按钮点击");
        setDrawMode(false, false);
    }

    /**
     * The report carries the current courseware page info and the photo URL currently on the
     * board. A null issueType opens the dialog without a preset type.
     */
    private void reportIssue(String issueType) {
        ClassRoomDialogHelper.INSTANCE.showReportIssue(
                this,
                getString(R.string.report_issue_title),
                getString(R.string.report_issue_hint),
                getString(R.string.report_issue_tip),
                roomController,
                lesson,
                issueType,
                whiteBoardManager.getCourseWareInfo().getPageInfo(),
                whiteBoardView.getCurrentContent().getPhotoUrl());
    }

    /**
     * Teacher only: closes every floating video and returns to draw mode with the colour bar
     * hidden.
     */
    @Override
    public void onCloseAllFloatingVideo() {
        if (AppController.isServicer()) {
            for (FloatingVideoView v : floatingViews.values()) {
                v.closeVideo();
            }
            setDrawMode(true, false);
        }
    }

    /**
     * Zero or negative minutes show nothing. The alert cannot be cancelled and has to be
     * confirmed.
     */
    @Override
    public void showLateDialog(int minute) {
        if (minute > 0) {
            WidgetUtils.showAlert(
                    getString(R.string.class_room_late_minute, Integer.valueOf(minute)),
                    this,
                    null)
                    .setCancelable(false)
                    .setConfirmColor(R.color.main_green)
                    .setConfirmText(getString(R.string.dialog_button_i_see));
        }
    }


    @Override
    public void onWhiteBoardPageChanged(ClassRoomController roomStatus, int currentPage, String herfUrl) {
        // The controller's colour config is installed before the page changes, so the pen colour
        // read below reflects it.
        PaintColorManager.getInstance().setColorConfig(roomController.getPaintColorConfig());
        whiteBoardManager.onPageChanged(currentPage, herfUrl);
        // Students may draw unless the room has closed painting for them; the teacher's drawing
        // state is left unchanged here.
        if (!AppController.isServicer() && null != whiteBoardView && null != roomController) {
            whiteBoardView.setCanDrawLines(!roomController.isPaintClosed(AppContext.account().getUserId()));
        }

        if (null != whiteBoardView) {
            whiteBoardView.setPenColor(
                    PaintColorManager.getInstance()
                            .getPaintColor(AppContext.account().getUserId(),
                                    AppController.getCate()),
                    false);
        }
    }


    /**
     * Tells the room which photo's audio is playing.
     */
    @Override
    public void onPhotoAudioPlay(Photo photo) {
        roomController.sendPhoto(photo);
    }

    @Override
    public void onReceiveNotice(String json) {
        ClassRoomDialogHelper.INSTANCE.showNotice(this, json);
    }

    @Override
    public void onRefreshStatus() {
        roomController.refreshStatus();
    }


    /**
     * Releases resources first, which stops the timers, ping and recorder. The rating dialog opens
     * 500 ms later, and only when the lesson has course info.
     */
    @Override
    public void showRatingDialog(final long teacherId) {
        releaseResources();
        uiHandler.postDelayed(() -> {
            if (lesson.getCourseInfo() != null) {
                RatingParam classRoomParam = new RatingParam(
                        teacherId,
                        lesson.getCourseInfo().getCourseType());
                classRoomParam.setFromClassRoom(true);
                RatingDialog dialog = new RatingDialog(
                        this,
                        classRoomParam);
                dialog.show();
            }
        }, 500);

    }

    /**
     * The checks run in order: an open help dialog is dismissed, an open level dialog or level
     * panel consumes the key, and only then is leaving considered.
     */
    @Override
    public void onBackPressed() {
        if (AskForHelpDialog.dismiss(this)) {
            return;
        }

        if (SetCourseLevelDialog.isShowing(this)) {
            return;
        }

        if (levelView.getVisibility() == View.VISIBLE) {
            return;
        }

        // A teacher in a course-video or official lesson whose valid duration from the controller
        // exceeds 1500 gets a report dialog before exit.
        long validDuration = roomController.getValidDuration();
        boolean reportIssue = AppController.isServicer()
                && (lesson.isCourseVideo() || lesson.isOfficialLesson())
                && validDuration > 1500;

        // An open app dialog lets the default back handling run. A teacher leaving before the
        // start time exits without confirmation; everyone else confirms.
        if (WidgetUtils.isShowing(this)) {
            super.onBackPressed();
        } else if (reportIssue) {
            ClassRoomDialogHelper.INSTANCE.showReportBeforeExit(
                    this,
                    lesson,
                    roomController);
        } else if (AppController.isServicer()
                && (System.currentTimeMillis() - lesson.getStartTime()) < 0) {
            super.onBackPressed();
        } else {
            ClassRoomDialogHelper.INSTANCE.showExitConfirm(
                    this,
                    lesson,
                    roomController);
        }
    }

    /**
     * Reports the finished class through the routed classroom service, including the stars given.
     * For juniors it also sets a result carrying the star count.
     */
    public void onExitClassRoom() {
        ((ClassRoomService) ARouter.getInstance().build("/talk/service/classroom").navigation())
                .onClassRoomFinished(
                        lesson.getLessonId(),
                        lesson.getRoomId(),
                        lesson.getOwnerId(),
                        roomController.getGivenStarCount(),
                        lesson.getClassType(),
                        new Course(lesson.getCourseId(), lesson.getCourseTitle()));

        // Seconds since the start time. For example, 30 minutes in gives 1800, which passes the
        // 1500-second check below.
        long validDuration = (System.currentTimeMillis() - lesson.getStartTime()) / 1000;
        int starCount = roomController.getStarCount();

        // The star count is returned only for junior builds after at least 1500 s with at least
        // one star; otherwise no result is set.
        if (AppController.isJunior()
                && validDuration >= 1500
                && starCount > 0) {
            Intent data = new Intent();
            data.putExtra("starCount", starCount);
            setResult(RESULT_OK, data);
        }
    }

    /**
     * Opens the courseware picker with request code 1000. The last flag is true unless the course
     * type is an official class.
     */
    @Override
    public void onUploadPhoto() {
        SelectCourseWareActivity.start(
                this,
                whiteBoardManager.getCourseWares(),
                whiteBoardManager.getCourseWare(),
                1000,
                true,
                !ClassRoomLayoutHelper.INSTANCE.isPortrait(lesson),
                lesson.getCourseInfo() == null
                        || lesson.getCourseInfo().getCourseType() != CourseType.kOfficialClass);
    }

    /**
     * Only forced changes are sent to the room. Every change closes the colour bar and updates the
     * paint button's colour.
     */
    @Override
    public void onPenColorChange(int color, boolean force) {
        if (null != roomController && force) {
            roomController.setPaintColor(color);
        }
        if (null != colorsLayout) {
            colorsLayout.setVisibility(View.GONE);
            whiteBoardArrowLayout.setVisibility(View.GONE);
        }
        if (null != paintColorButton) {
            paintColorButton.setPaintColor(color);
        }

    }

    /**
     * Swaps the refresh button icon between the clean and refresh images.
     */
    @Override
    public void setCleanVisible(boolean enable) {
        if (null != refreshButton) {
            if (enable) {
                refreshButton.setImageResource(R.drawable.classroom_whiteboard_control_clean);
            } else {
                refreshButton.setImageResource(R.drawable.classroom_whiteboard_control_refresh);
            }
        }
    }

    /**
     * Shows the voice button only when the current page has audio.
     */
    @Override
    public void setPhotoAudioVisible(boolean enable) {
        if (null != voicePlayButton) {
            if (enable) {
                voicePlayButton.setVisibility(View.VISIBLE);
            } else {
                voicePlayButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setAudioPlaying(boolean playing) {
        if (null != voicePlayButton) {
            if (playing) {
                voicePlayButton.setImageResource(R.drawable.classroom_whiteboard_control_pause);
            } else {
                voicePlayButton.setImageResource(R.drawable.classroom_whiteboard_control_play);
            }
        }

    }

    /**
     * Builds the colour bar only once, while it is empty, and only from a non-empty list. Later
     * lists are ignored.
     */
    @Override
    public void setColors(ArrayList<Integer> colorList) {
        if (null != colorsLayout && colorsLayout.getChildCount() <= 0
                && null != colorList && !colorList.isEmpty()) {
            colorsLayout.removeAllViews();
            for (int color : colorList) {
                ImageView view = new ImageView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(layoutParams);
                int padding = (int) DisplayUtils.getDimension(this, R.dimen.space_5);
                view.setPadding(padding, 0, padding, 0);
                view.setScaleType(ImageView.ScaleType.CENTER);
                Drawable drawable = getResources().getDrawable(R.drawable.classroom_color_selector);
                // OR-ing in 0xFF000000 forces full opacity: 0x3366CC becomes 0xFF3366CC. mutate
                // keeps the tint from changing other users of the same drawable.
                view.setImageDrawable(ColorTintHelper.tint(drawable.mutate(), 0xFF000000 | color));
                view.setOnClickListener(new PaintColorClickListener(color));
                colorsLayout.addView(view);
            }
        }
    }

    /**
     * Each swatch holds its own colour and passes it to the board when tapped; the board then
     * reports back through onPenColorChange.
     */
    private class PaintColorClickListener implements View.OnClickListener {
        private int color;

        PaintColorClickListener(int color) {
            this.color = color;
        }

        @Override
        @AutoClick
        public void onClick(View v) {
            AutoClickHelper.trackClick(v);
            whiteBoardView.onColorSelected(color);
        }
    }

    /**
     * Does nothing without the portrait control buttons. The colour bar is hidden first and
     * reopened only in draw mode when showColorBar is true.
     */
    public void setDrawMode(boolean isDraw, boolean showColorBar) {
        if (null == paintColorButton || null == zoomButton) {
            return;
        }
        whiteBoardView.setCanDrawLines(isDraw);
        colorsLayout.setVisibility(View.GONE);
        whiteBoardArrowLayout.setVisibility(View.GONE);
        if (isDraw) {
            zoomButton.setImageResource(R.drawable.classroom_whiteboard_control_zoom_unselected);
            paintColorButton.setBackgroundResource(R.drawable.classroom_whiteboard_control_paint_selected);
            paintColorButton.setSelected(true);
            if (showColorBar) {
                colorsLayout.setVisibility(View.VISIBLE);
                whiteBoardArrowLayout.setVisibility(View.VISIBLE);
            }

        } else {
            zoomButton.setImageResource(R.drawable.classroom_whiteboard_control_zoom_selected);
            paintColorButton.setBackgroundResource(R.drawable.classroom_whiteboard_control_paint_unselected);
            paintColorButton.setSelected(false);
        }
    }

    /**
     * Creates a render surface from the RTC engine, wraps it in a tile and registers the tile
     * under the user's id.
     */
    private ClassRoomUserView addUserView(@NonNull Teacher user) {
        SurfaceView videoView = RTCEngineFactory.getInstance().getEngine().createRendererView();
        ClassRoomUserView view = ClassRoomUserView.create(this, userViewsContainer, videoView);
        // Tagging the surface with its tile lets later code find the tile from the video view.
        videoView.setTag(view);
        userViewsContainer.addView(view);
        userViews.put(user.getId(), view);

        view.setOnVideoFloatListener(this);
        // The level selector opens only when the lesson's current level exists among the loaded
        // levels. changeLevelUser is recorded either way, and the result comes back as request
        // 1002.
        view.setChangeLevelClick(teacher -> {
            CourseLevel currentLevelItem = roomManager.getLevel(lesson.getLevel());
            changeLevelUser = teacher;
            if (currentLevelItem != null) {
                CourseLevelSelector.open(
                        teacher,
                        teacherName,
                        roomManager.getLevels(),
                        currentLevelItem,
                        this,
                        1002,
                        null);
            }

        });
        view.setUser(user);
        // In the teacher's classroom each student's tile has its level button.
        view.setChangeLevelState(AppController.isServicer() && !user.hasType(2), false);
        // Teachers drag tiles through the touch listener, set on both the surface and the tile.
        // Students only get clicks.
        if (AppController.isServicer()) {
            videoView.setOnTouchListener(userTouchListener);
            view.setOnTouchListener(userTouchListener);
        } else {
            view.setOnClickListener(userClickListener);
        }

        return view;
    }

    /**
     * Each resume reapplies the orientation for the layout, keeps the screen on and resumes the
     * board.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ClassRoomLayoutHelper.INSTANCE.isPortrait(lesson)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (null != whiteBoardView) {
            whiteBoardView.resumeWhiteBoard();
        }

    }

    /**
     * Gates every face-effect path: camera source choice, sticker button, renderer release and
     * item application. It returns false here.
     */
    private boolean isFaceUnityEnabled() {
        return false;
    }

    /**
     * Lets the screen sleep again and pauses the board while the activity is in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (null != whiteBoardView) {
            whiteBoardView.pauseWhiteBoard();
        }
    }

    /**
     * Converts the pixel position to fractions of the board container, adding the status bar
     * offset to y, and sends them to the room.
     */
    @Override
    public void onFloatingVideoMoved(long userId, Point location) {
        float xPercent = location.x * 1f / whiteBoardContainer.getWidth();
        float yPercent = (location.y + ClassRoomSizeHelper.INSTANCE.getStatusBarOffset(this)) * 1f
                / whiteBoardContainer.getHeight();
        // 两个坐标都接近 0 时，x 取最小值
        float sentX = !(xPercent < 0.002f) || !(yPercent < 0.002f) ? xPercent : 0.002f;
        roomController.moveFloatingVideo(userId, sentX, yPercent);
    }

    @Override
    public void onUserVideoViewReady(View view, View videoView, long userId) {
        ClassRoomUserView userView = getUserView(userId);
        if (userView != null) {
            userView.setUpVideoView(videoView);
            videoView.setTag(userView);
        }
        if (AppContext.account().getUserId() == userId) {
            updateMyVideoView();
        }
        if (AppController.isServicer()) {
            roomController.syncUserVideo(userId);
        }
    }

    /**
     * Reverses the fractions sent by onVideoFloat. For example, container width 800, xPercent 0.5
     * and floatingSize 100 give x = 350; height 600, yPercent 0.5 and height 140 give y = 300 -
     * (140 - 50) = 210.
     */
    private void animateFloatingView(View view, float xPercent, float yPercent) {
        if (view != null) {
            int floatingSize = ClassRoomSizeHelper.INSTANCE.getFloatingVideoWidth(whiteBoardView);
            int mWidth = ClassRoomSizeHelper.INSTANCE.getFloatingVideoHeight(this, whiteBoardView);

            int x = (int) (whiteBoardContainer.getWidth() * xPercent - floatingSize / 2);
            int y = (int) (whiteBoardContainer.getHeight() * yPercent - (mWidth - floatingSize / 2));
            view.animate()
                    .setDuration(200)
                    .x(x)
                    .y(y)
                    .start();
        }
    }

    /**
     * Applies a position received from the room. A zero on either axis means closing the floating
     * video; otherwise the floating view moves, or the tile's video is moved out first.
     */
    @Override
    public void onFloatingVideoPosition(long userId, float xPercent, float yPercent) {
        ClassRoomUserView userView = getUserView(userId);
        FloatingVideoView floatingView = floatingViews.get(userId);
        // Zero when either fraction is exactly 0.
        boolean fly = (xPercent * yPercent) == 0;
        if (floatingView != null && floatingView.getVideoView() != null) {
            if (fly) {
                floatingView.closeVideo();
            } else {
                animateFloatingView(floatingView, xPercent, yPercent);
            }
        } else if (userView != null && userView.getVideoView() != null && !fly
                && (videoHeight * videoWidth != 0)) {
            dragging = false;
            userView.moveVideoToStar();
            // floatingViews is read again after the move, and animateFloatingView skips a null
            // view.
            animateFloatingView(floatingViews.get(userId), xPercent, yPercent);
        }
    }

    /**
     * Shows a user's video in a floating view over the board, reusing any view already made for
     * that user. It returns at once until the video size is known.
     */
    @Override
    public void onVideoFloat(View view, Teacher teacher, double width, double height) {
        if (videoHeight * videoWidth == 0) {
            return;
        }

        FloatingVideoView floatingView = floatingViews.get(teacher.getId());
        int floatingVideoWidth = ClassRoomSizeHelper.INSTANCE.getFloatingVideoWidth(whiteBoardView);
        int height2 = ClassRoomSizeHelper.INSTANCE.getFloatingVideoHeight(this, whiteBoardView);
        if (null == floatingView) {
            floatingView = new FloatingVideoView(this);
            floatingView.setOnCloseFloatingVideo(this);
            floatingView.setOnFloatingVideoMove(this);
            floatingView.setShowCloseButton(AppController.isServicer());
            floatingViews.put(teacher.getId(), floatingView);
            // Inserting at the network status view's index keeps that banner drawn above the
            // floating videos.
            whiteBoardContainer.addView(
                    floatingView,
                    whiteBoardContainer.indexOfChild(networkStatusView));

            if (AppController.isServicer()) {
                floatingView.setOnTouchListener(userTouchListener);
            }
        }

        Bitmap defaultVideoBgBitmap = ImageUtils.drawableToBitmap(
                getResources().getDrawable(R.drawable.round_white));
        floatingView.setDefaultBackground(floatingVideoWidth / 2, defaultVideoBgBitmap);
        // Scaled video dimensions are worked out only for the local user; others pass 0 x 0. For
        // example, video 480x640 and floating width 120 give width 640*120/480 = 160 and height
        // 120.
        int width1 = 0;
        int height1 = 0;
        if (AppContext.account().getUserId() == teacher.getId()) {
            if (videoHeight > videoWidth) {
                width1 = videoHeight * floatingVideoWidth / videoWidth;
                height1 = floatingVideoWidth;
            } else {
                height1 = videoWidth * floatingVideoWidth / videoHeight;
                width1 = floatingVideoWidth;
            }
        }
        floatingView.setLayoutParams(new FrameLayout.LayoutParams(floatingVideoWidth, height2));

        floatingView.showVideo(view, teacher, width1, height1);
        if (null != view) {
            view.setTag(floatingView);
        }

        // While the teacher drags, it sends the fractions that animateFloatingView maps back to
        // pixel (0, 0).
        if (AppController.isServicer() && dragging) {
            float xPercent = (floatingVideoWidth * 1.f / 2) / whiteBoardContainer.getWidth();
            float yPercent = (height2 - floatingVideoWidth / 2) * 1.f / whiteBoardContainer.getHeight();
            roomController.moveFloatingVideo(teacher.getId(), xPercent, yPercent);
        }
    }

    /**
     * Switches the mute button between the mic-on and mic-off icons.
     */
    @Override
    public void onMicStatusChanged(boolean isEntered) {
        if (isEntered) {
            muteButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_mike_on));
        } else {
            muteButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_mike_off));
        }

    }

    /**
     * Every key comes from userViews, so each lookup finds a tile. The controller receives a fresh
     * id-to-surface map.
     */
    private void syncVideoViews() {
        Set<Long> uids = userViews.keySet();
        Map<Long, SurfaceView> videos = new HashMap<>();
        for (Long uid : uids) {
            videos.put(uid, (SurfaceView) getUserView(uid).getVideoView());
        }
        roomController.setVideoViews(videos);
    }

    /**
     * Photo tagging is delegated to the helper, which reads and updates photoMode through the two
     * callbacks.
     */
    @Override
    public void onPhotoTagAdded(int degree, String photoTime) {
        PhotoTagHelper.INSTANCE.onPhotoTag(
                ClassRoomActivity.this,
                degree,
                photoTime,
                roomController,
                uiHandler,
                isLessonStarted(),
                () -> photoMode,
                mode -> {
                    photoMode = mode;
                    return null;
                });
    }

    /**
     * Portrait only, and only for a student with a tile. A selection made inside the dialog comes
     * back here with its user and level.
     */
    @Override
    public void showLevelSelector(long studentId, CourseLevel selectedItem) {
        if (ClassRoomLayoutHelper.INSTANCE.isPortrait(lesson)) {
            ClassRoomUserView userView = userViews.get(studentId);
            if (userView != null) {
                ClassRoomDialogHelper.INSTANCE.showLevelSelector(
                        this,
                        userView,
                        levelView,
                        levelsList,
                        roomManager.getLevels(),
                        selectedItem,
                        (userId, level) -> {
                            showLevelSelector(userId, level);
                            return null;
                        });
            }
        }
    }

    /**
     * Shows the server's message and closes the classroom.
     */
    @Override
    public void onExitWithMessage(String info) {
        ToastUtil.show(info);
        finish();
    }

    /**
     * Milliseconds announced by the next-lesson notice; the presenter reads it through the
     * supplier passed in initViews.
     */
    private long lateMillis = 0;

    /**
     * The duration arrives in seconds: 120 becomes 120000 ms. Notice type 1 is sent to the room
     * before the dialog opens.
     */
    @Override
    public void onNextLessonNotice(String info, long duration) {
        Analytics.event(this, "Mini_Classroom", "两分钟后有课弹框弹出");
        lateMillis = duration * 1000;
        if (null != roomController
                && null != lesson) {
            roomController.sendNotice(lesson.getLessonId(), 1);
        }
        ClassRoomDialogHelper.INSTANCE.showNextLessonDialog(info, this, roomController, lesson);
    }

    /**
     * Copies the room state onto every tile. A floating video closes when its user goes offline
     * and otherwise mirrors that user's video state.
     */
    @Override
    public void onClassRoomStatus(ClassRoomController roomStatus) {
        for (Long userId : userViews.keySet()) {
            boolean isUserOnline = roomController.isUserOnline(userId);
            FloatingVideoView floatingView = floatingViews.get(userId);
            if (floatingView != null && floatingView.getVideoView() != null) {
                if (!isUserOnline) {
                    floatingView.closeVideo();
                } else {
                    floatingView.setVideoOn(roomController.isVideoOn(userId));
                }
            }

            ClassRoomUserView userView = getUserView(userId);
            userView.setEntered(roomController.isEntered());
            userView.setOnLine(isUserOnline);
            userView.setBackground(roomController.getUserBackground(userId));
            userView.setShowVideo(roomController.isShowVideo(userId));
            if (userId == AppContext.account().getUserId()) {
                // Only the local user's state drives the camera button icon.
                setCameraIcon(userView.getShowVideo());
            }
            userView.setAudioClosed(roomController.isAudioClosed(userId));
            userView.setPaintClosed(roomController.isPaintClosed(userId));
            userView.setPaintColor(roomController.getUserPaintColor(userId));
        }

        if (null != whiteBoardView) {
            whiteBoardView.setColorList(roomController.getColorList());
        }

    }

    /**
     * While video is showing the button offers to close the camera, and otherwise to open it.
     */
    private void setCameraIcon(boolean showVideo) {
        cameraButton.setImageResource(
                showVideo ? R.drawable.class_close_camera : R.drawable.class_open_camera);
    }

    /**
     * A null message is ignored; otherwise the helper puts the chat image on the board.
     */
    private void updatePhotoWhiteBoard(ChatImageMessage message) {
        if (message == null) {
            return;
        }

        ClassRoomViewHelper.INSTANCE.showChatImage(this,
                message,
                whiteBoardView,
                whiteBoardManager);
    }

    @Override
    public void onToast(String info) {
        ToastUtil.show(info);
    }

    /**
     * Clearing starSent here is what allows the next onStarClick to send again.
     */
    @Override
    public void playStarMusic() {
        starSent = false;
        if (roomController != null) {
            roomController.playMusic("/assets/star_music.mp3", true);
        }
    }

    /**
     * The animation starts from the tile's star point. The offset adds up the left edges of the
     * nested containers, and the top comes from the content layout in portrait or from the size
     * helper in landscape.
     */
    @Override
    public void showStarAnimation(long uid, int starCount, boolean fromSelf) {
        ClassRoomUserView userView = getUserView(uid);
        Point from = userView.getStarPointAt(
                contentLayout.getLeft() + materialLayout.getLeft() + userViewsContainer.getLeft(),
                (ClassRoomLayoutHelper.INSTANCE.isPortrait(lesson)
                        ? contentLayout.getTop()
                        : ClassRoomSizeHelper.INSTANCE.getContentTop(this, lesson.getUserCount() > 1))
                        + userViewsContainer.getTop());

        StarAnimationHelper.INSTANCE.showStarAnimation(
                this,
                userView,
                starView,
                starContent,
                getMRootView(),
                from,
                starCount,
                fromSelf);
    }

    protected ClassRoomUserView getUserView(long userId) {
        return userViews.get(userId);
    }

    /**
     * Request codes: 1000 courseware pick, 1002 level change, 1003 chat closed, 1004 report
     * result. A cancelled 1004 reopens the report with no preset type.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK == resultCode) {
            if (requestCode == 1000) {
                Photo photo = (Photo) data.getSerializableExtra("selected_course_ware_photo");
                CourseWare courseWare = (CourseWare) data.getSerializableExtra("selected_course_ware");
                // A position of 0 or more picks a courseware page. -1 means a single photo was
                // chosen, which is either a chat image or a page photo switched in by URL.
                int position = data.getIntExtra("selected_course_ware_position", -1);
                if (position >= 0) {
                    //点击课件某页
                    whiteBoardManager.selectPage(
                            courseWare,
                            (PhotoEntry) courseWare.getPages().get(position),
                            position);
                } else {
                    if (photo.isChatImage()) {
                        updatePhotoWhiteBoard(new ChatImageMessage(photo.getUrl(), ChatImageMessage.K_IMAGE));
                    } else {
                        if (whiteBoardView != null) {
                            whiteBoardView.switchPhoto(photo.getUrl(), photo.getAudio());
                        }
                        whiteBoardManager.changePhoto(
                                false,
                                null,
                                null,
                                null,
                                PhotoEntry.fromPhoto(photo),
                                whiteBoardManager.getCourseWareInfo().getCourseWareId(),
                                WhiteBoardMessage.Content.Type.kChangeUrl);
                    }
                }
            } else if (1002 == requestCode) {
                // On success the returned lesson replaces the current one everywhere the board
                // manager uses it.
                if (null != data) {
                    CourseLevel newLevel = (CourseLevel) data.getSerializableExtra("selected_level");
                    if (changeLevelUser != null && newLevel != null) {
                        CourseLevelApi.changeLevel(
                                lesson,
                                changeLevelUser.getId(),
                                newLevel.getId(),
                                new CourseLevelApi.ChangeLevelCallback() {
                                    @Override
                                    public void onSuccess(ClassRoomLesson lesson1) {
                                        lesson = lesson1;
                                        whiteBoardManager.setLesson(lesson);
                                        whiteBoardManager.setOptions(true, true, false);
                                    }

                                    @Override
                                    public void onFailed(String message) {
                                        ToastUtil.show(message);
                                    }
                                });

                    }
                }
            } else if (1003 == requestCode) {
                // The chat flag is reset only when chat returns RESULT_OK.
                chatOpened = false;
            } else if (1004 == requestCode) {
                ClassRoomDialogHelper.INSTANCE.handleReportResult(
                        this,
                        data,
                        issueType -> {
                            reportIssue(issueType);
                            return null;
                        });
            }
        } else if (RESULT_CANCELED == resultCode) {
            if (1004 == requestCode) {
                reportIssue(null);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * A chat message that arrives while chat is closed lights the red dot, and logging out closes
     * the classroom.
     */
    @Override
    public void onEventMainThread(@NotNull EventMessage message) {
        super.onEventMainThread(message);
        if (message.getType() == ChatEventType.kReceiveClassRoomChatMessage) {
            if (!chatOpened) {
                redPointView.setVisibility(View.VISIBLE);
            }
        } else if (AccountState.kLoggedOut == message.getType()) {
            finish();
        }
    }

    /**
     * Returns without doing anything until the first frame size is known, when effects are off,
     * with no renderer, with empty data, or outside junior builds. Malformed JSON is printed and
     * ignored.
     */
    @Override
    public void applyFaceUnityItem(String data) {
        if (!faceUnityReady || !isFaceUnityEnabled() || faceRenderer == null || TextUtils.isEmpty(data) || !AppController.isJunior()) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(data);
            com.faceunity.c.a_2 newItem = com.faceunity.c.a_2.a(jsonObject);
            //下载美颜后，应用
            if (faceUnityModel == null || !faceUnityModel.a().equals(newItem.a())) {
                if (faceUnityModel != null) {
                    faceRenderer.a();
                }
                faceUnityModel = newItem;
                com.faceunity.d.a_2.a().a(newItem, () -> faceRenderer.b(newItem));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the resize to the UI thread; it does nothing when the local user has no tile.
     */
    private void updateMyVideoView() {
        runOnUiThread(() -> {
            ClassRoomUserView selfUserView = userViews.get(AppContext.account().getUserId());
            if (selfUserView != null) {
                ClassRoomLayoutHelper.INSTANCE.resizeSelfVideoView(
                        ClassRoomActivity.this,
                        selfUserView,
                        lesson,
                        videoHeight,
                        videoWidth);
            }
        });
    }

    /**
     * Only the first call counts. Portrait keeps width and height as reported, and landscape swaps
     * them: 640x480 is stored as width 480 and height 640.
     */
    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (!faceUnityReady) {
            faceUnityReady = true;
            if (ClassRoomLayoutHelper.INSTANCE.isPortrait(lesson)) {
                videoWidth = width;
                videoHeight = height;
            } else {
                videoWidth = height;
                videoHeight = width;
            }

            // The controller is told the video is ready only after the size is stored, so
            // floating-video requests can use it.
            if (null != roomController) {
                roomController.onVideoReady();
            }

            updateMyVideoView();
        }
    }

    @Override
    public void logEvent(String event, String param) {
        LogReporter.log(event, param);
    }

    /**
     * The lesson owner sees the status on their own tile; other users get the banner over the
     * board.
     */
    @Override
    public void onNetworkStatusChanged(NetworkStatus status) {
        if (lesson.getOwnerId() == account.getUserId()) {
            ClassRoomUserView userView = getUserView(lesson.getOwnerId());
            if (userView != null) {
                userView.setNetworkStatus(status);
            }
        } else {
            showNetworkStatus(status);
        }
    }

    /**
     * Good hides the banner. Bad and lost show their own text and report an Agora network event;
     * other values change nothing.
     */
    public void showNetworkStatus(NetworkStatus status) {
        if (status == NetworkStatus.good) {
            networkStatusView.setVisibility(View.GONE);
        } else if (status == NetworkStatus.bad) {
            networkStatusView.setVisibility(View.VISIBLE);
            networkStatusText.setText(R.string.class_room_bad_network);

            if (null != roomController) {
                // The event time is the current time in milliseconds divided by 100, that is, in
                // tenths of a second.
                roomController.reportEvent(new ClassRoomEvent(
                        AppContext.account().getUserId(),
                        ChatManager.getInstance().getClientId(),
                        ClassRoomEvent.EventType.NetworkEvent,
                        System.currentTimeMillis() / 100,
                        new ErrorInfo(
                                ErrorInfo.ErrorType.AgoraErr,
                                "声网：网络不稳定",
                                "").toJson()));
            }
        } else if (status == NetworkStatus.lost) {
            networkStatusView.setVisibility(View.VISIBLE);
            networkStatusText.setText(R.string.class_room_network_lost);

            if (null != roomController) {
                roomController.reportEvent(new ClassRoomEvent(
                        AppContext.account().getUserId(),
                        ChatManager.getInstance().getClientId(),
                        ClassRoomEvent.EventType.NetworkEvent,
                        System.currentTimeMillis() / 100,
                        new ErrorInfo(
                                ErrorInfo.ErrorType.AgoraErr,
                                "声网：网络连接失败",
                                "").toJson()));
            }
        }
    }

    /**
     * The screen-adaptation library sizes the layout against a base of 375 dp.
     */
    @Override
    public float getBaseSizeInDP() {
        return getSizeInDp();
    }

    @Override
    public boolean checkIsBaseOnWidth() {
        return this.isBaseOnWidth();
    }

    /**
     * In portrait the base is the screen width; in any other requested orientation it is the
     * height.
     */
    @Override
    public boolean isBaseOnWidth() {
        return this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public float getSizeInDp() {
        return 375.f;
    }
}
