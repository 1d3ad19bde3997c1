/*
 * Runs the call screen. The static start methods may first ask the server for a call and show a
 * one-time microphone notice, then check microphone and camera permission before launching the
 * activity. initData then attaches to the call manager's current CallSession, or creates one from
 * the intent. That session is the shared state: the activity listens to it, and each state change
 * re-runs the ringtone logic and swaps between the waiting fragment and the connected fragment.
 * Once connected, a one-second Handler loop updates the call time. Course details are fetched to
 * fill the title, whiteboard data and lesson progress, and are fetched again after a level change.
 */
package cn.obvalia.talk.module.classroom.call;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.htjyb.ui.widget.WidgetUtils;
import cn.htjyb.ui.drawable.ColorTintHelper;
import cn.ipalfish.im.event.EventCenter;
import cn.ipalfish.im.event.EventType;
import cn.ipalfish.im.chat.PushMessage;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.classroom.call.request.CallRequester;
import cn.obvalia.talk.module.classroom.call.session.CallSession;
import cn.obvalia.talk.module.classroom.call.widget.VideoContainerForCall;
import cn.obvalia.talk.module.classroom.dialog.SelectCourseLevelDialog;
import cn.obvalia.talk.module.classroom.model.CallState;
import cn.obvalia.talk.module.classroom.model.WhiteBoardData;
import cn.obvalia.talk.module.course.courseware.CourseWare;
import cn.obvalia.talk.module.course.model.Course;
import cn.obvalia.talk.module.course.model.CourseCategory;
import cn.obvalia.talk.module.course.model.CourseCategoryModel;
import cn.obvalia.talk.module.course.model.CourseDetail;
import cn.obvalia.talk.module.course.model.CourseLevel;
import cn.obvalia.talk.module.course.model.CourseRecord;
import cn.obvalia.talk.module.course.model.CourseType;
import cn.obvalia.talk.module.course.model.category.CourseCategoryInfo;
import cn.obvalia.talk.module.course.operation.CourseDataLoader;
import cn.obvalia.talk.module.topic.model.Topic;
import cn.obvalia.talk.module.trade.course.CourseTrade;
import cn.obvalia.talk.utils.launcher.TeacherChatLauncher;
import cn.obvalia.talk.utils.analytics.Analytics;

import com.obvalia.callback.Teacher;
import com.obvalia.network.Request;
import com.rendavel.freetalk.StartCallFragment;
import com.obvalia.talk.baseui.utils.text.TextSpanUtils;
import com.obvalia.talk.baseui.utils.voice.VoicePlayer;
import com.obvalia.talk.profile.profile.ServicerProfile;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.Logger;
import com.obvalia.utils.TimeFormat;
import com.obvalia.utils.permission.PermissionHelper;
import com.obvalia.utils.toast.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallNewActivity extends BaseActivity implements View.OnTouchListener, EventCenter.EventListener,
        CallSession.CallSessionListener, VideoContainerForCall.VideoContainerListener {

    /**
     * Created with the activity and used only for updateTimeTask; onDestroy removes its pending
     * callbacks so the loop ends with the screen.
     */
    private Handler handler = new Handler();
    private Teacher teacher;
    private ServicerProfile servicer;
    private Course course;
    private Topic topic;
    /**
     * Starts false and is toggled only by the connected fragment's callbacks:
     * onShowCustomerProfile sets it and onShowCourseImage clears it. onNavBarRightViewClick
     * branches on it to decide what the right nav button opens.
     */
    private boolean isServicer;
    /**
     * Read from the intent in initData, defaulting to 1 when the launcher put no call_type.
     */
    private int callType;
    /**
     * Built lazily the first time the session reaches kConnected and reused after that. Until then
     * it is null, which is why every use here checks it first.
     */
    private CallConnectedFragment connectedFragment;

    /**
     * 系统响铃播放器
     */
    private MediaPlayer ringPlayer;
    private View balanceLayout;
    private TextView balanceText;
    private TextView availableTimeText;
    private TextView lastTimeText;
    private TextView networkQualityView;
    private ImageView backgroundView;

    /**
     * 麦克风权限拒绝后是否弹过权限提示
     */
    private boolean hasShownPermissionPrompt;

    /**
     * 通话页面是否隐藏
     */
    private boolean isPaused = false;

    /**
     * Latches after the first low-time prompt, so the one-second loop shows that prompt at most
     * once per activity instance.
     */
    private boolean isCallRequested;

    /**
     * Reopens the screen for an ongoing call, taking the call type from the current session, or 1
     * when there is none. With no servicer, startWithPrompt skips the server request.
     */
    public static void start(Context context) {
        CallSession session = AppContext.callManager().getCurrentSession();
        start(context, null, null == session ? 1 : session.getCallType(), null);
    }

    /**
     * Topic entry point: it always uses call type 6 and hands the topic id, or 0 without a topic,
     * to the server request as the course id.
     */
    public static void start(Context context, ServicerProfile servicer, Topic topic) {
        Intent intent = new Intent(context, CallNewActivity.class);
        if (servicer != null) {
            intent.putExtra("Servicer", servicer);
        }
        if (topic != null) {
            intent.putExtra("topic", topic);
        }
        startWithPrompt(context, intent, servicer, 6,
                topic != null ? topic.getId() : 0);
    }

    /**
     * General entry point; the course travels in the intent under "Course" and its id, or 0, goes
     * to the server request.
     */
    public static void start(Context context, ServicerProfile servicer, int callType, Course course) {
        Intent intent = new Intent(context, CallNewActivity.class);
        if (servicer != null) {
            intent.putExtra("Servicer", servicer);
        }
        if (course != null) {
            intent.putExtra("Course", course);
        }
        startWithPrompt(context, intent, servicer, callType, course != null ? course.getId() : 0);
    }

    /**
     * 如果用户没有点击过同意按钮，则务必弹出麦克风占用提示
     */
    private static void startWithPrompt(final Context context, final Intent intent, final ServicerProfile servicer, final int callType, final long courseId) {
        final String title = context.getResources().getString(R.string.call_start_prompt_title);
        final String confirm = context.getResources().getString(R.string.call_start_pormpt_confirm);
        String contentAuthority = context.getResources().getString(R.string.call_start_pormpt_content_authority);
        String contentTip = context.getString(R.string.call_start_pormpt_content_tip);

        // The notice text is the authority line and the tip line joined by a newline; the two span
        // calls then colour the first part yellow and give the second part grey at 14dp.
        String content = contentAuthority + "\n" + contentTip;

        SpannableString spString = TextSpanUtils.setColorSpan(
                content.indexOf(contentAuthority), contentAuthority.length(),
                content, context.getResources().getColor(R.color.main_yellow));
        final CharSequence authority = TextSpanUtils.colorSizeSpan(
                spString.toString().indexOf(contentTip), contentTip.length(),
                spString, context.getResources().getColor(R.color.text_color_92),
                DisplayUtils.dpToPx(context, 14.0f));

        // The call type is put in the intent so initData can read it. NEW_TASK lets a non-Activity
        // context start the screen, and CLEAR_TOP brings back an instance already in the task
        // instead of stacking a second one.
        intent.putExtra("call_type", callType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Only call types 6 and 1, with no active session and a known servicer, ask the server
        // first; the minutes it grants are stored in the intent and later passed to createSession.
        // Every other case goes straight to the notice and permission path without a server round
        // trip.
        if ((callType == 6 || callType == 1)
                && AppContext.callManager().getCurrentSession() == null
                && servicer != null) {
            CallRequester.Companion.requestCall(servicer.getId(), callType, courseId, new CallRequester.CallRequestCallback() {
                @Override
                public void onSuccess(final int minutes) {
                    // The notice appears only while the stored flag is unset, only from an
                    // Activity context (the dialog needs one), and only when the account's total
                    // call time is at most 3600 seconds. Otherwise the permission step starts at
                    // once.
                    if (!AppContext.preferences().getBoolean("audio_authority_dialog", false) &&
                            context instanceof Activity &&
                            AppContext.account().getTotalCallSeconds() <= 3600) {
                        WidgetUtils dialog = WidgetUtils.showAlert(title, authority,
                                (Activity) context, new WidgetUtils.DailogListener() {
                                    @Override
                                    public void onClick(boolean isConfirm) {
                                        // The minutes and the flag are stored whichever button is
                                        // pressed. A decline therefore still suppresses the notice
                                        // from then on; it simply doesn't start the call.
                                        intent.putExtra("minutes", minutes);
                                        AppContext.preferences().edit()
                                                .putBoolean("audio_authority_dialog", true).apply();
                                        if (isConfirm) {
                                            startIfPermitted(context, intent);
                                        }
                                    }
                                });

                        // Styling is applied only when showAlert returned a dialog; the notice
                        // cannot be dismissed by back or by an outside tap, so one of its buttons
                        // decides.
                        if (dialog != null) {
                            dialog.setCancelable(false).setCanceledOnTouchOutside(false).
                                    setConfirmText(confirm).
                                    setTitleStyle(1).
                                    setMessageStyle(1).
                                    setConfirmColor(R.color.main_green);
                        }
                    } else {
                        intent.putExtra("minutes", minutes);
                        startIfPermitted(context, intent);
                    }
                }

                @Override
                public void onRejected() {
                    // A server rejection shows the requester's prompt 3 and opens nothing.
                    CallRequester.Companion.showPrompt(context, 3);
                }

                @Override
                public void onError(@NonNull String msg) {
                    // Any request error is shown as a long toast with the server's message, and
                    // the activity is not started.
                    ToastUtil.showLong(msg);
                }
            });
        } else {
            // Without a server request, servicer accounts never see the notice. Here the call-time
            // bound is strict, so exactly 3600 seconds already skips it.
            if (!AppController.isServicer() && !AppContext.preferences().getBoolean("audio_authority_dialog", false) &&
                    context instanceof Activity &&
                    AppContext.account().getTotalCallSeconds() < 3600) {
                WidgetUtils dialog = WidgetUtils.showAlert(title, authority,
                        (Activity) context, new WidgetUtils.DailogListener() {
                                    @Override
                                    public void onClick(boolean isConfirm) {
                                        AppContext.preferences().edit()
                                                .putBoolean("audio_authority_dialog", true)
                                                .apply();
                                        if (isConfirm) {
                                            startIfPermitted(context, intent);
                                        }
                                    }
                                });

                if (dialog != null) {
                    dialog.setCancelable(false).setCanceledOnTouchOutside(false).
                            setConfirmText(confirm).
                            setTitleStyle(1).
                            setMessageStyle(1).
                            setConfirmColor(R.color.main_green);
                }
            } else {
                startIfPermitted(context, intent);
            }
        }
    }

    /**
     * The microphone is requested first, and only when it is granted is the camera requested. The
     * activity starts only after both are granted, and each denial shows its own toast. Any voice
     * playback is stopped just before launch so it doesn't overlap the call audio.
     */
    private static void startIfPermitted(final Context context, final Intent intent) {
        // 如果是在别的页面打开，则不能主动申请
        if (context instanceof Activity) {
            PermissionHelper.getInstance().requestMicPermission((Activity) context, new PermissionHelper.PermissionCallback() {
                @Override
                public void onResult(boolean granted) {
                    if (granted) {
                        PermissionHelper.getInstance().requestCameraPermission((Activity) context, new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onResult(boolean granted) {
                                if (granted) {
                                    VoicePlayer.getInstance().stop();
                                    context.startActivity(intent);
                                } else {
                                    ToastUtil.showLong(R.string.permission_mic_deny_for_video);
                                }
                            }
                        });
                    } else {
                        ToastUtil.showLong(R.string.permission_mic_deny_for_speaking);
                    }
                }
            });
        } else {
            VoicePlayer.getInstance().stop();
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_call_new;
    }

    /**
     * Resolves the call state. An existing session wins; otherwise a session is created from the
     * intent's servicer, course, topic, call type and granted minutes. The intent's course and
     * topic take precedence, and the session's values fill in only where the intent had none.
     * Returns true only when a session exists and it has a teacher.
     */
    @Override
    protected boolean initData() {
        callType = getIntent().getIntExtra("call_type", 1);
        // Reset for each new instance so the microphone-denied dialog in onEventMainThread can
        // show once more.
        hasShownPermissionPrompt = false;
        if (getIntent().hasExtra("Course")) {
            course = (Course) getIntent().getSerializableExtra("Course");
        } else {
            course = null;
        }

        if (getIntent().hasExtra("topic")) {
            topic = (Topic) getIntent().getSerializableExtra("topic");
        } else {
            topic = null;
        }

        // Without a session, a ServicerProfile extra is required to create one. The second check
        // catches a createSession call that did not leave a current session behind.
        if (null == callSession()) {
            Serializable s = getIntent().getSerializableExtra("Servicer");
            if (s instanceof ServicerProfile) {
                servicer = (ServicerProfile) s;
                AppContext.callManager().createSession(servicer, course, topic, callType, false,
                        getIntent().getIntExtra("minutes", 0));
                if (null == callSession()) {
                    return false;
                }
            } else {
                return false;
            }
        }

        // Servicer and teacher are always taken from the session, even when the intent carried a
        // servicer, so the session stays the single source for them.
        servicer = callSession().getServicer();
        teacher = callSession().getTeacher();
        if (course == null) {
            course = callSession().getCourse();
        }

        if (topic == null) {
            topic = callSession().getTopic();
        }

        if (null != teacher) {
            Analytics.event(this, "call", "页面进入");
            return true;
        }
        return false;
    }

    /**
     * Looked up on each use rather than cached, because it is null whenever no call is active.
     */
    private CallSession callSession() {
        return AppContext.callManager().getCurrentSession();
    }

    @Override
    protected void getViews() {
        networkQualityView = (TextView) findViewById(R.id.tvNetworkQuality);
        balanceLayout = findViewById(R.id.vgCallBalance);
        balanceText = (TextView) findViewById(R.id.tvBalance);
        lastTimeText = (TextView) findViewById(R.id.tvLastTime);
        availableTimeText = (TextView) findViewById(R.id.tvAvailableTime);
        backgroundView = (ImageView) findViewById(R.id.pvBackground);
    }

    /**
     * Sets the right nav icon. The course-image icon shows when the whiteboard has pictures and is
     * cleared with resource 0 otherwise. With a servicer present, the icon appears only for call
     * type 3; without one, pictures alone decide. Nothing changes when there is no session.
     */
    private void updateRightNav() {
        CallSession session = callSession();
        if (session != null) {
            WhiteBoardData data = session.getWhiteBoardData();
            if (servicer != null) {
                if (session.getCallType() == 3) {
                    if (data != null && !data.getPictures().isEmpty()) {
                        if (getMNavBar() != null) {
                            getMNavBar().setRightImageResource(R.mipmap.course_image);
                        }
                    } else if (getMNavBar() != null) {
                        getMNavBar().setRightImageResource(0);
                    }
                } else {
                    if (getMNavBar() != null) {
                        getMNavBar().setRightImageResource(0);
                    }
                }
            } else {
                if (data != null && !data.getPictures().isEmpty()) {
                    if (getMNavBar() != null) {
                        getMNavBar().setRightImageResource(R.mipmap.course_image);
                    }
                } else {
                    if (getMNavBar() != null) {
                        getMNavBar().setRightImageResource(0);
                    }
                }
            }
        }
    }

    @Override
    protected void initViews() {

        CallSession session = callSession();
        backgroundView
                .setImageDrawable(ColorTintHelper.loadDrawable(this, R.mipmap.direct_broadcasting_player_bg));
        // The balance panel starts hidden; showBalance reveals it and a touch on it hides it
        // again.
        balanceLayout.setVisibility(View.GONE);

        updateRightNav();

        // Sets ringing to match the state the session is in when the screen opens; later changes
        // arrive through onCallStateChanged.
        updateRingtone();
        if (getMNavBar() != null) {
            getMNavBar().setLeftTextColor(getResources().getColor(R.color.white));
        }

        // Title choice. Call type 3 with a course fetches the course details, and the title is set
        // when they arrive. Call type 6 with a topic shows the topic title. Anything else shows
        // the teacher's name.
        if (session != null && session.getCallType() == 3 && course != null) {
            // 如果是小课程，标题需要显示课程名称
            loadCourse(false);
            if (getMNavBar() != null) {
                getMNavBar().setBackViewVisible(true);
            }
            return;
        } else if (session != null && session.getCallType() == 6 && topic != null) {
            if (getMNavBar() != null) {
                getMNavBar().setLeftText(topic.getTitle());
            }
            return;
        } else {
            if (getMNavBar() != null) {
                getMNavBar().setLeftText(teacher.getName());
            }
        }
    }

    /**
     * Fetches the course detail and parses it. ent.info becomes the CourseDetail, the first entry
     * of ext.users its teacher, ent.category goes into the shared category cache and ent.buyinfo
     * becomes the buy info. The method then fills the session's whiteboard data, retitles the nav
     * bar, refreshes the right icon and the progress text. The flag makes the connected fragment
     * reload its course after a level change.
     */
    private void loadCourse(final boolean isOfficalCourseLevelUpdate) {
        CourseDataLoader.loadCourseDetail(this, course.getId(), CourseCategory.kAppLogic,
                course.getOwnerId(), new CourseDataLoader.CourseDataCallback() {
                    @Override
                    public void onResult(Request result) {
                        // A failed response is ignored and leaves the screen as it was.
                        if (result.response.success) {
                            JSONObject ent = result.response.data.optJSONObject("ent");
                            JSONObject ext = result.response.data.optJSONObject("ext");
                            CourseDetail detail = new CourseDetail().parse(ent.optJSONObject("info"));
                            Logger.log("array = " + ent.optJSONObject("info").optJSONArray("pictures"));
                            detail.setTeacher(new Teacher().parse(ext.optJSONArray("users").optJSONObject(0)));
                            CourseCategoryInfo.getInstance().add(
                                    new CourseCategoryModel().parse(ent.optJSONObject("category"))
                            );
                            detail.setBuyInfo(new Course().parse(ent.optJSONObject("buyinfo")));
                            course.setDetail(detail);

                            CallSession session = callSession();
                            if (session != null) {
                                WhiteBoardData data = session.getWhiteBoardData();
                                if (data != null) {
                                    // Record, courseware list and pictures are copied into the
                                    // whiteboard data, so the picture viewer opened from the nav
                                    // bar sees the fresh course.
                                    data.setRecord(new CourseRecord().parse(ext.optJSONObject("recordinfo")));
                                    data.setCourseWares(parseCourseWares(ext.optJSONArray("coursewareinfos")));
                                    if (course.getDetail() != null) {
                                        data.setPictures(course.getDetail().getPictures());
                                    }
                                }
                            }

                            if (course.getDetail() != null) {
                                if (getMNavBar() != null) {
                                    getMNavBar().setLeftText(course.getDetail().getTitle());
                                }
                            }

                            updateRightNav();

                            // Before connection the fragment does not exist yet; updateCallView
                            // passes the course id when it first attaches the fragment.
                            if (connectedFragment != null) {
                                connectedFragment.setCourseId(course.getId());
                                if (isOfficalCourseLevelUpdate) {
                                    connectedFragment.reloadCourse();
                                }
                            }


                            showCourseLastTime(detail);
                        }
                    }
                });
    }

    /**
     * Returns null rather than an empty list when the array is missing or empty, so setCourseWares
     * receives null in both cases. Otherwise each element is parsed in order.
     */
    private ArrayList<CourseWare> parseCourseWares(JSONArray array) {
        ArrayList<CourseWare> courseWares = null;
        if (array != null && array.length() != 0) {
            courseWares = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                courseWares.add(new CourseWare().parse(array.optJSONObject(i)));
            }
        }

        return courseWares;
    }

    /**
     * Official courses show an optional level name followed by a space, then either the trial
     * label (buy type 1) or the learned count. Other courses show learned and total joined by a
     * slash. For example, total 10 with remaining 4 gives learned 6 and total 10.
     */
    private void showCourseLastTime(CourseDetail detail) {
        if (detail.getType() == CourseType.kOfficial) {
            String extra = "";
            // A level id of 0 adds no level name.
            if (detail.getType() == CourseType.kOfficial && course.getLevelId() != 0) {
                extra = detail.getLevel(course.getLevelId()).getName() + " ";
            }

            if (detail.getType() == CourseType.kOfficial && course.getBuyType() == 1) {
                extra += getString(R.string.official_course_trail);
            } else {
                extra += getString(R.string.buy_course_learned, course.getTotalCount() - course.getRemainCount());
            }
            lastTimeText.setText(extra);
        } else {
            lastTimeText.setText(String.format(Locale.getDefault(), "%s/%s",
                    getString(R.string.buy_course_learned, course.getTotalCount() - course.getRemainCount()),
                    getString(R.string.buy_course_total, course.getTotalCount())));
        }
    }

    @Override
    protected void registerListeners() {
        // Both registrations are undone in onDestroy. The touch listener lets a tap on the balance
        // panel dismiss it.
        EventCenter.instance().register(EventType.kOfficialCourseLevelUpdate, this);
        balanceLayout.setOnTouchListener(this);

        if (callSession() != null) {
            callSession().addListener(this);
        }
    }

    @Override
    protected boolean needMonitorKeyboard() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing isPaused before updateCallView lets the connected-fragment swap that was
        // skipped while paused happen now. The screen is kept on only while the call screen is in
        // front.
        isPaused = false;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        updateCallView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set so that updateCallView does not replace fragments while the screen is hidden.
        isPaused = true;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        // Detaches the view and listener and then leaves it to tryRelease whether the session
        // ends. Ringing, vibration and the pending timer tick are stopped so nothing runs against
        // a destroyed activity.
        super.onDestroy();
        EventCenter.instance().unregister(EventType.kOfficialCourseLevelUpdate, this);
        CallSession session = callSession();
        if (session != null) {
            session.removeListener(this);
            session.detachView();
            session.tryRelease();
        }

        stopRingtone();
        handler.removeCallbacks(updateTimeTask);
    }

    @Override
    public void onBackPressed() {
        CallSession session = callSession();
        // Leaving asks for confirmation in every state except kReceivedCall. With no session or in
        // kReceivedCall, the back press is consumed and nothing happens. Confirming calls the
        // superclass directly so this override's dialog is not shown again.
        if (session != null && CallState.kReceivedCall != session.getState()) {
            WidgetUtils.showAlert(getString(R.string.call_activity_backward_title),
                    getString(R.string.call_activity_backward_tip), this,
                    new WidgetUtils.DailogListener() {
                        @Override
                        public void onClick(boolean isConfirm) {
                            if (isConfirm) {
                                CallNewActivity.super.onBackPressed();
                            }
                        }
                    });
        }
    }

    /**
     * 播放接通铃音
     */
    private void startRingtone() {
        // A non-null player means ringing is already in progress, so repeated calls from
        // updateRingtone neither restart nor stack players.
        if (null == ringPlayer) {
            AssetFileDescriptor file = this.getResources().openRawResourceFd(
                    R.raw.ring_1);
            if (file != null) {
                ringPlayer = new MediaPlayer();
                // Plays on the ring stream so it follows ringer volume, and loops until
                // stopRingtone releases it.
                ringPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                ringPlayer.setLooping(true);
                try {
                    ringPlayer.setDataSource(file.getFileDescriptor(),
                            file.getStartOffset(), file.getLength());
                    // MediaPlayer no longer needs the descriptor once setDataSource returns, so it
                    // is closed before prepare.
                    file.close();
                    ringPlayer.prepare();
                    ringPlayer.start();
                    CallSession session = callSession();
                    // Vibration accompanies the ring only for the kReceivedCall state; during
                    // kWaitingCallAnswer the ring plays alone.
                    if (session != null && CallState.kReceivedCall == session.getState()) {
                        long[] pattern = {800, 800}; // OFF/ON/OFF/ON...
                        DisplayUtils.vibrate(pattern, 0, this); // 循环震动
                    }
                    Analytics.event(this, "call", "响铃成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    // Failures while loading or starting playback are reported to analytics with
                    // the exception class and message, and the call itself goes on.
                    Analytics.event(this, "call", "响铃失败" + e.getClass().getSimpleName() + e.getMessage());
                }
            }
        }
    }

    /**
     * 停止系统响铃
     */
    private void stopRingtone() {
        // Vibration is cancelled together with the player. Nulling the field lets a later
        // startRingtone build a fresh player.
        if (null != ringPlayer) {
            DisplayUtils.cancelVibrate(this);
            ringPlayer.release();
            ringPlayer = null;
        }
    }

    /**
     * Rings in kWaitingCallAnswer and kReceivedCall, and stops in every other state or when no
     * session exists.
     */
    private void updateRingtone() {
        CallSession session = callSession();
        if (session != null
                && (CallState.kWaitingCallAnswer == session.getState() || CallState.kReceivedCall == session
                .getState())) {
            startRingtone();
        } else {
            stopRingtone();
        }
    }

    private void hideBackButton() {
        if (getMNavBar() != null) {
            getMNavBar().setBackViewVisible(false);
        }
    }

    private void showWaitingFragment() {
        // Replaces only when the container does not already hold a StartCallFragment, so moving
        // between waiting states such as kSendingCall to kConnecting keeps the same instance.
        // commitAllowingStateLoss lets the swap go through even after state has been saved.
        if (!(getSupportFragmentManager().findFragmentById(R.id.flFragmentContainer) instanceof StartCallFragment)) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.flFragmentContainer, StartCallFragment.newInstance(callSession().getPeerInfo()));
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Hides the back button first. The five pre-connection states show the waiting fragment, and
     * kConnected shows the back button and the connected fragment. Any other state leaves the
     * fragments as they are.
     */
    private void updateCallView() {
        CallSession session = callSession();
        hideBackButton();
        if (null != session) {
            switch (session.getState()) {
                case kReceivedCall:
                case kConnecting:
                case kReconnecting:
                case kWaitingCallAnswer:
                case kSendingCall:
                    if (getMNavBar() != null) {
                        getMNavBar().setBackViewVisible(false);
                    }
                    showWaitingFragment();
                    break;
                case kConnected:
                    if (getMNavBar() != null) {
                        getMNavBar().setBackViewVisible(true);
                    }
                    if (null == connectedFragment) {
                        connectedFragment = CallConnectedFragment.newInstance(teacher, servicer);
                        connectedFragment.setListener(this);
                    }

                    // While paused the swap is deferred and onResume performs it. The course id,
                    // or 0, is set before the fragment is attached.
                    if (!(getSupportFragmentManager().findFragmentById(R.id.flFragmentContainer) instanceof CallConnectedFragment) && !isPaused) {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        connectedFragment.setCourseId(course != null ? course.getId() : 0);
                        transaction.replace(R.id.flFragmentContainer, connectedFragment);
                        transaction.commitAllowingStateLoss();
                    }
                    break;
                default:
                    break;
            }

            // The timer loop starts only in kConnected; from then on updateTime reposts
            // updateTimeTask every second.
            if (CallState.kConnected == session.getState()) {
                updateTime();
            }
        }
    }

    /**
     * Each tick refreshes the time, which also reposts this task and keeps the one-second loop
     * going. For call types other than 3 with a servicer, the task shows the low-time prompt once
     * when getRemainTime returns 2 or less.
     */
    private Runnable updateTimeTask = new Runnable() {
        @Override
        public void run() {
            updateTime();

            // 剩余时间不多时，补充请求呼叫
            CallSession session = callSession();
            if (null != session && session.getCallType() != 3 && servicer != null) {
                int time = session.getRemainTime();

                boolean shouldRequestCall = false;
                if (time <= 2) {
                    shouldRequestCall = true;
                }

                if (!isCallRequested && shouldRequestCall) {
                    isCallRequested = true;
                    CallRequester.Companion.showPrompt(CallNewActivity.this, 2);
                }
            }
        }
    };

    private void updateTime() {
        CallSession session = callSession();
        // The default text is the elapsed duration. For call type 3 with a course, once remaining
        // seconds minus elapsed time is at most 120, the text becomes a blinking countdown of
        // remainCount * 60 minus duration. For example, remainSeconds 1800, duration 1700 and
        // remainCount 30 give 100 ≤ 120, so the countdown shows 1800 - 1700 = 100.
        String time = session == null ? "" : TimeFormat.formatDuration(session.getDuration());
        boolean blink = false;
        if (session != null && session.getCallType() == 3 && course != null
                && course.getRemainSeconds() - session.getDuration() <= 2 * 60) {
            time = TimeFormat.formatDuration(course.getRemainCount() * 60 - session.getDuration());
            blink = true;
        }


        if (connectedFragment != null) {
            connectedFragment.updateTime(time, blink);
        }
        // 启动定时器持续更新时间
        handler.removeCallbacks(updateTimeTask);
        // Removing first keeps at most one tick pending, since updateTime runs both from the task
        // and from each updateCallView in kConnected.
        handler.postDelayed(updateTimeTask, 1000);
    }

    /**
     * Shows the remaining balance with two decimals and the whole minutes it still buys at the
     * servicer's price.
     */
    private void showBalance() {
        balanceLayout.setVisibility(View.VISIBLE);
        balanceText.setText(String.format(Locale.getDefault(), "￥%.2f", calcBalance()));

        availableTimeText.setText(getString(
                R.string.call_activity_available_time_format, calcAvailableMinutes()));
    }

    /**
     * Balance minus duration × price / 60, floored at 0; with no session it is the raw account
     * balance. For example, balance 10.00, price 1.20 and duration 150 give 10 - 3.00 = 7.00. The
     * servicer must be non-null whenever a session exists, which holds on the only path that
     * reaches showBalance.
     */
    private double calcBalance() {
        CallSession session = callSession();
        return session == null ? AppContext.account().getBalance()
                // 需要做clamp
                : Math.max(AppContext.account().getBalance() - (session.getDuration()) * servicer.getPrice() / 60.0, 0.0);
    }

    /**
     * Whole minutes, truncated: 7.00 / 1.20 = 5.83 gives 5. A price of zero or below gives 0,
     * which also avoids dividing by zero.
     */
    private int calcAvailableMinutes() {
        return servicer.getPrice() > 0.0 ? (int) (calcBalance() / servicer.getPrice()) : 0;
    }

    /**
     * 通话状态改变
     */
    @Override
    public void onCallStateChanged() {
        // kClosed finishes the screen, and onDestroy then detaches and releases. Any other state,
        // or no session at all, refreshes ringing and the view.
        CallSession session = callSession();
        if (null != session && CallState.kClosed == session.getState()) {
            finish();
        } else {
            updateRingtone();
            updateCallView();
        }
    }

    @Override
    public void onCallError(int code, String msg, int sliceId) {
        // Errors are logged and shown as a toast; the call and the screen stay as they are.
        Logger.log("errCode: " + code + ", errMsg: " + msg + ", errCate: " + sliceId);
        ToastUtil.show(msg);
    }

    @Override
    public void onCallInfoUpdated() {

    }

    @Override
    public void onNetworkQualityChanged(final CallSession.CallQuality networkQuality) {
        // The four weak-quality levels show a warning in Chinese or English depending on the
        // device language; any other level clears it.
        switch (networkQuality) {
            case kQualityPoor:
            case kQualityBad:
            case kQualityVeryBad:
            case kQualityDown:
                networkQualityView.setText(DisplayUtils.isChineseLanguage() ? "您的网络不太稳定，可能会影响通话" : "Your network is unstable");
                break;
            default:
                networkQualityView.setText("");
                break;
        }
    }

    /**
     * In customer-profile mode, a course with levels opens the level picker under request code
     * 1003, whose result onActivityResult handles; otherwise it opens a chat with the teacher. In
     * the other mode, call type 3 with whiteboard data opens the course pictures. With a servicer
     * and any other call type, it shows the balance panel.
     */
    @Override
    protected void onNavBarRightViewClick() {
        CallSession session = callSession();
        if (isServicer) {
            Analytics.event(this, "call", "学生信息按钮点击");
            if (session != null && session.getCourse() != null && session.getCourse().getDetail() != null &&
                    !session.getCourse().getDetail().getLevels().isEmpty()) {
                SelectCourseLevelDialog.showDialog(session.getTeacher(),
                        session.getCourse().getDetail().getLevels(),
                        session.getCourse().getDetail().getLevel(session.getCourse().getLevelId()),
                        this, 1003);
            } else if (session != null) {
                TeacherChatLauncher.launch(this, session.getTeacher());
            }
        } else {
            if (session != null) {
                WhiteBoardData data = session.getWhiteBoardData();
                if (servicer == null) {
                    if (session.getCallType() == 3 && data != null) {
                        logSharePictureClick();
                        ShowCoursePictureActivity.start(this, data.getPictures(), data.getRecord());
                    }
                } else if (session.getCallType() == 3 && data != null) {
                    logSharePictureClick();
                    ShowCoursePictureActivity.start(this, data.getPictures(), data.getRecord());
                } else {
                    showBalance();
                    Analytics.event(this, "call", "点击钱包");
                }
            }
        }
    }

    private void logSharePictureClick() {
        Analytics.event(this, "call", "点击分享图片白板");
    }

    @Override
    public void onEventReceived(int id, PushMessage message) {
        // An official level update reloads the course and makes the connected fragment reload it
        // too.
        if (id == EventType.kOfficialCourseLevelUpdate.value()) {
            loadCourse(true);
        }
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        super.onEventMainThread(event);
        CallSession session = callSession();
        // The microphone-denied notice shows at most once per activity instance, and only while
        // the session duration is under 60. The dialog can only be closed with its confirm button,
        // whose callback does nothing.
        if (event.getType() == CallSession.CallPermissionEvent.kAudioRecordPermissionDenied && !hasShownPermissionPrompt &&
                session != null &&
                session.getDuration() < 60) {
            hasShownPermissionPrompt = true;
            WidgetUtils dialog = WidgetUtils.showAlert(getString(R.string.call_audio_permission_prompt_title),
                    getString(R.string.call_audio_permission_prompt),
                    this, new WidgetUtils.DailogListener() {
                        @Override
                        public void onClick(boolean isConfirm) {

                        }
                    });

            if (dialog != null) {
                dialog.setCancelable(false).setCanceledOnTouchOutside(false).
                        setConfirmText(getString(R.string.dialog_button_i_see)).
                        setConfirmColor(R.color.main_green);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the connected fragment first, whatever its request code.
        if (connectedFragment != null) {
            connectedFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (Activity.RESULT_OK == resultCode) {
            CallSession session = callSession();
            if (session != null) {
                // 1003 matches the level picker opened from the nav bar. On a successful trade,
                // the local course takes the chosen level id and its details are reloaded, which
                // also reloads the fragment's course.
                if (1003 == requestCode && data != null) {
                    final Course selectedCourse = session.getCourse();
                    final CourseLevel courseLevel = (CourseLevel) data.getSerializableExtra("selected_level");
                    CourseTrade.selectLevel(selectedCourse.getOwnerId(),
                            selectedCourse.getId(),
                            selectedCourse.getBuyType(),
                            selectedCourse.getDetail().getType(),
                            courseLevel,
                            AppContext.account().getUserId(),
                            session.getTeacher().id(),
                            new CourseTrade.CourseTradeCallback() {
                                @Override
                                public void onTradeCallback(Request result) {
                                    if (result.response.success) {
                                        course.setLevelId(courseLevel.getId());
                                        loadCourse(true);
                                    }
                                }
                            });
                }

            }

        }
    }

    @Override
    public void onKeyboardStateChange(boolean visible) {
        super.onKeyboardStateChange(visible);
        // Passes keyboard visibility to the connected fragment when it exists.
        if (connectedFragment != null) {
            connectedFragment.setKeyboardVisible(visible);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch on the visible balance panel hides it and consumes the event; while it is hidden
        // the touch is not consumed.
        if (balanceLayout.getVisibility() == View.VISIBLE) {
            balanceLayout.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Servicer side only. Switches the right button back to course-image mode when the whiteboard
     * has pictures; otherwise it clears the icon and leaves isServicer unchanged.
     */
    @Override
    public void onShowCourseImage() {
        if (AppController.isServicer()) {
            CallSession session = callSession();
            if (session != null) {
                WhiteBoardData data = session.getWhiteBoardData();
                if (data != null && !data.getPictures().isEmpty()) {
                    isServicer = false;
                    if (getMNavBar() != null) {
                        getMNavBar().setRightImageResource(R.mipmap.course_image);
                    }
                } else {
                    if (getMNavBar() != null) {
                        getMNavBar().setRightImageResource(0);
                    }
                }
            }
        }
    }

    @Override
    public void onShowCustomerProfile() {
        // Servicer side only. Switches the right button to customer-profile mode, so the next nav
        // click opens the level picker or the chat.
        if (AppController.isServicer()) {
            isServicer = true;
            if (getMNavBar() != null) {
                getMNavBar().setRightImageResource(R.drawable.customer_profile_small);
            }
        }
    }
}
