/*
 * Plays one video, from a local file or an http(s) URL, over a surface with play/pause, a seek bar
 * and a close button. The controls hide themselves two seconds after being shown. initData injects
 * the path and options from router extras. initViews binds the surface and starts asynchronous
 * preparation, and onPrepared sizes the seek bar and begins playback. While playing, a handler
 * task refreshes the time labels and bar every 500 ms, with all positions in whole seconds.
 * Leaving by back or close may report one analytics event describing how far playback got.
 */
package cn.obvalia.talk.utils.video;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.htjyb.autoclick.AutoClick;
import cn.htjyb.autoclick.AutoClickHelper;
import cn.htjyb.ui.drawable.ColorTintHelper;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.utils.analytics.Analytics;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.e.a.b_2;
import com.e.a.f;
import com.obvalia.jsbridge.DefaultCallback;
import com.obvalia.talk.baseui.dialog.CommonDialog;
import com.obvalia.talk.baseui.utils.FileOpenHelper;
import com.obvalia.talk.baseui.utils.ScreenUtils;
import com.obvalia.talk.baseui.utils.voice.VoicePlayer;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.Logger;
import com.obvalia.utils.TimeFormat;
import com.obvalia.utils.toast.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * 视频播放
 */
@Route(name = "播放视频", path = "/talk/media/video/play")
public class VideoPlayActivity extends BaseActivity
        implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener,
        SeekBar.OnSeekBarChangeListener,
        b_2,
        CustomAdapt {

    @Autowired(desc = "视频地址，必填", name = "video_path")
    String mVideoPath;
    @Autowired(desc = "横屏播放(Boolean)，默认否", name = "landscape")
    boolean isLandscape = false;
    /**
     * An empty process id turns off all reporting in reportPlayback.
     */
    @Autowired(desc = "播放时间上报：ID，不传不上报", name = "time_process_key")
    String mReportProcessId = "";
    @Autowired(desc = "播放时间上报：TAG，不传不上报", name = "time_process_tag")
    String mReportProcessTag = "";
    @Autowired(desc = "播放结束上报：TAG，不传不上报", name = "time_complete_tag")
    String mReportCompleteTag = "";

    /**
     * Created in initData, then stopped, released and nulled in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    private ImageView playPauseButton;
    private ImageView closeButton;
    private SeekBar seekBar;
    private SurfaceView surfaceView;
    private ImageView maskView;
    private ImageView loadingView;
    private TextView totalTimeView;
    private TextView currentTimeView;
    private View controlsView;
    /**
     * Runs both the progress refresher and the auto-hide task; each is cancelled through this same
     * handler.
     */
    private Handler handler = new Handler();
    /**
     * paused is true only after a user pause. completed is set once playback reaches the end and
     * selects the reporting branch in reportPlayback.
     */
    private boolean paused = false;
    private boolean completed = false;

    /**
     * Reposts itself 500 ms after each refresh, so it runs until removed in onCompletion, onError
     * or onDestroy.
     */
    private Runnable progressUpdater = new Runnable() {
        public void run() {
            updateProgress();
            handler.postDelayed(progressUpdater, 500);
        }
    };

    /**
     * One-shot: hides the controls and drops any further pending copies of itself.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            hideControls();
            handler.removeCallbacks(this);
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_video_player;
    }

    public static void launch(Context context,
                              boolean isLand,
                              String videoPath) {
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/talk/media/video/play")
                .withString("video_path", videoPath)
                .withBoolean("landscape", isLand)
                .navigation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the screen on for the whole session and stops any VoicePlayer audio so two sounds
        // don't overlap.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        VoicePlayer.instance().stop();
    }

    @Override
    protected boolean initData() {
        // Injection fills the annotated fields from the intent. An empty path makes setup fail
        // before any player exists.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this);
        if (TextUtils.isEmpty(mVideoPath)) {
            return false;
        }

        mediaPlayer = new MediaPlayer();
        return true;
    }

    @Override
    protected void getViews() {
        closeButton = findViewById(R.id.imvVideoClose);
        playPauseButton = findViewById(R.id.imvPlayOrPause);
        seekBar = findViewById(R.id.seekBar);
        surfaceView = findViewById(R.id.surfaceView);
        maskView = findViewById(R.id.imvVideoMask);
        loadingView = findViewById(R.id.imvLoading);
        totalTimeView = findViewById(R.id.tvDurationTotal);
        currentTimeView = findViewById(R.id.tvDurationCurrent);
        controlsView = findViewById(R.id.vgControls);
    }

    @Override
    protected void initViews() {
        // Controls start hidden, and the mask and spinning loader cover the surface until
        // onPrepared.
        hideControls();
        maskView.setImageDrawable(ColorTintHelper.loadDrawable(this, R.drawable.video_player_bg));
        showLoading();

        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // The player can only draw once the surface exists. On destruction the display is
                // detached, skipped when onDestroy has already nulled the player.
                mediaPlayer.setDisplay(surfaceHolder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });

        // Remote URLs are handed to the app's proxy object along with this activity, and the
        // string it returns is what the player opens. Local paths open as file URIs.
        if (mVideoPath.startsWith("http://") || mVideoPath.startsWith("https://")) {
            f proxy = AppController.getProxy(this);
            proxy.a(this, mVideoPath);
            String proxyUrl = proxy.a(mVideoPath);
            loadVideo(Uri.parse(proxyUrl));
        } else {
            loadVideo(Uri.fromFile(new File(mVideoPath)));
        }
    }

    @Override
    public void a(File cacheFile, String url, int percentsAvailable) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Landscape is requested again on each resume, letting the sensor pick either landscape
        // direction.
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * Sends at most one event, and none without a process id. After completion it prefers the
     * complete tag, else the process tag followed by total seconds. Before completion, being at
     * the last whole second, or having no process tag, sends the complete tag if there is one.
     * Otherwise it sends the process tag plus current seconds: tag "p" at 37800 ms gives 37 and
     * "p37.00" where the locale uses a dot.
     */
    private void reportPlayback() {
        if (TextUtils.isEmpty(mReportProcessId)) {
            return;
        }

        if (completed) {
            if (!TextUtils.isEmpty(mReportCompleteTag)) {
                Analytics.report(this, mReportProcessId, mReportCompleteTag);
            } else if (!TextUtils.isEmpty(mReportProcessTag)) {
                int total = mediaPlayer.getDuration() / 1000;
                String value = String.format(Locale.getDefault(), "%s%.2f", mReportProcessTag, 1.0f * total);
                Analytics.report(this, mReportProcessId, value);
            }
        } else {
            int total = mediaPlayer.getDuration() / 1000;
            int currentPosition = mediaPlayer.getCurrentPosition() / 1000;

            if (total == currentPosition || TextUtils.isEmpty(mReportProcessTag)) {
                if (!TextUtils.isEmpty(mReportCompleteTag)) {
                    Analytics.report(this, mReportProcessId, mReportCompleteTag);
                }
            } else {
                String value = String.format(Locale.getDefault(), "%s%.2f", mReportProcessTag, 1.0f * currentPosition);
                Analytics.report(this, mReportProcessId, value);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Reports before super so the player still holds its position.
        reportPlayback();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        AppController.getProxy(this).b(this, mVideoPath);
        // Without this, the next refresher tick would call methods on the now-null player.
        handler.removeCallbacks(progressUpdater);
        super.onDestroy();
    }

    final void onPlayPauseClicked(View view) {
        togglePlayback();
    }

    @Override
    protected void registerListeners() {
        playPauseButton.setOnClickListener(new PlayPauseClickListener(this));
        seekBar.setOnSeekBarChangeListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        closeButton.setOnClickListener(new CloseClickListener(this));
        surfaceView.setOnClickListener(new SurfaceClickListener(this));
        mediaPlayer.setOnVideoSizeChangedListener((mediaPlayer, width, height) -> {
            resizeSurface(width, height);
        });
    }

    final void onCloseClicked(View view) {
        reportPlayback();
        finish();
    }

    final void onSurfaceClicked(View view) {
        toggleControls(true);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; progress set by updateProgress is ignored here. The bar counts
        // seconds, so progress 42 seeks to 42000 ms. From API 26, SEEK_CLOSEST lands on the
        // nearest frame rather than a sync frame.
        if (fromUser) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mediaPlayer.seekTo(seekBar.getProgress() * 1000, MediaPlayer.SEEK_CLOSEST);
            } else {
                mediaPlayer.seekTo(seekBar.getProgress() * 1000);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Cancels auto-hide so the controls stay up while dragging.
        handler.removeCallbacks(hideControlsTask);
    }

    @Override
    @AutoClick
    public void onStopTrackingTouch(SeekBar bar) {
        AutoClickHelper.trackClick(bar);
        // After a drag the controls are forced visible and the two-second hide timer restarts.
        controlsView.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hideControlsTask);
        handler.postDelayed(hideControlsTask, 2000);
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        Logger.log("onPrepared");
        maskView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        loadingView.clearAnimation();
        // The maximum is in whole seconds, so a 95600 ms video gives 95.
        seekBar.setMax(mediaPlayer.getDuration() / 1000);
        // Controls are hidden at this point, so toggling shows them and schedules auto-hide.
        toggleControls(true);
        startPlayback();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Clearing paused sends the next play tap through the replay branch of togglePlayback.
        // Controls toggle without auto-hide and stay until tapped.
        completed = true;
        paused = false;
        updateProgress();
        toggleControls(false);
        playPauseButton.setImageResource(R.drawable.btn_play_white);
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        updateProgress();
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        Logger.error("onError:" + what);
        // Timeout and I/O errors can arrive in extra, so extra wins when it is one of those;
        // otherwise what decides. Network-type errors only show a toast. Anything else stops the
        // refresher and asks whether to open the file another way; confirming opens it, and either
        // button closes the screen.
        switch (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT || extra == MediaPlayer.MEDIA_ERROR_IO ? extra : what) {
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
            case MediaPlayer.MEDIA_ERROR_IO: {
                ToastUtil.show(R.string.playback_error_network);
                break;
            }
            default: {
                handler.removeCallbacks(progressUpdater);
                new CommonDialog.Builder(this)
                        .setMessage(getString(R.string.playback_error2))
                        .setOnButtonClickListener(buttonIndex -> {
                            if (buttonIndex == CommonDialog.DialogButton.kConfirm) {
                                FileOpenHelper.openFile(this, mVideoPath, new DefaultCallback());
                            }
                            finish();
                        })
                        .show();
                break;
            }
        }

        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    private void togglePlayback() {
        // Resumes after a user pause. If playing, it pauses. Otherwise, as after completion, it
        // restarts playback and shows the controls.
        if (paused) {
            startPlayback();
        } else {
            if (mediaPlayer.isPlaying()) {
                Logger.log("pause");
                mediaPlayer.pause();
                paused = true;
                playPauseButton.setImageResource(R.drawable.btn_play_white);
            } else {
                Logger.log("replay");
                playPauseButton.setImageResource(R.drawable.btn_pause_white);
                toggleControls(true);
                startPlayback();
            }
        }
    }

    private void loadVideo(final Uri uri) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        // The toast text is the playback_error string with the exception message in parentheses.
        String message = getString(R.string.playback_error) + ":(%s)";
        try {
            mediaPlayer.setDataSource(this, uri);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.show(String.format(Locale.getDefault(), message, e.getMessage()));
            return;
        }

        try {
            // Preparation is asynchronous, and onPrepared starts playback. Until startPlayback
            // enables them, the button and bar stay disabled.
            mediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            ToastUtil.show(String.format(Locale.getDefault(), message, e.getMessage()));
            return;
        }

        playPauseButton.setEnabled(false);
        seekBar.setEnabled(false);
        showLoading();
    }

    /**
     * Fits the video inside the area below the status bar, keeping its aspect ratio, and centres
     * it. In landscape the two screen readings are swapped. Example: a 1080x1920 screen with a 60
     * px bar gives 1080x1860, ratio about 0.581. A 1280x720 video (about 1.778) is wider, so width
     * becomes 1080 and height 1080/1.778, about 607.
     */
    private void resizeSurface(int videoWidth, int videoHeight) {
        // A zero dimension is skipped, which also keeps videoRatio from dividing by zero.
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }

        int height;
        if (ScreenUtils.StatusBarState.isHidden()) {
            height = 0;
        } else {
            height = DisplayUtils.statusBarHeight(this);
        }
        int displayWidth;
        int displayHeight;
        if (isLandscape) {
            displayHeight = DisplayUtils.getScreenWidth(this) - height;
            displayWidth = DisplayUtils.screenHeight(this);
        } else {
            displayWidth = DisplayUtils.getScreenWidth(this);
            displayHeight = DisplayUtils.screenHeight(this) - height;
        }
        float displayRatio = (float) displayWidth / (float) displayHeight;
        float videoRatio = (float) videoWidth / (float) videoHeight;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
        params.gravity = Gravity.CENTER;
        if (videoRatio > displayRatio) {
            params.width = displayWidth;
            params.height = (int) (displayWidth / videoRatio);
        } else {
            params.height = displayHeight;
            params.width = (int) (displayHeight * videoRatio);
        }

        surfaceView.setLayoutParams(params);
    }

    private void startPlayback() {
        Logger.log("play");
        paused = false;
        playPauseButton.setEnabled(true);
        seekBar.setEnabled(true);
        mediaPlayer.start();
        playPauseButton.setImageResource(R.drawable.btn_pause_white);
        // Schedules the first progress refresh 500 ms after playback starts.
        handler.postDelayed(progressUpdater, 500);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        Animation rotation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate_left_infinite);
        rotation.setInterpolator(new LinearInterpolator());
        loadingView.startAnimation(rotation);
    }

    /**
     * Works in whole seconds throughout: 65900 ms shows as 65 and sets progress 65.
     */
    private void updateProgress() {
        int duration = mediaPlayer.getDuration() / 1000;
        int currentPosition = mediaPlayer.getCurrentPosition() / 1000;
        totalTimeView.setText(TimeFormat.formatDuration(duration));
        currentTimeView.setText(TimeFormat.formatDuration(currentPosition));
        seekBar.setProgress(currentPosition);
    }

    /**
     * Flips the controls and close button together. With autoHide, any pending hide is cancelled
     * and a new one is set two seconds out.
     */
    private void toggleControls(boolean autoHide) {
        if (controlsView.getVisibility() == View.VISIBLE) {
            controlsView.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        } else {
            controlsView.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
        }

        if (autoHide) {
            handler.removeCallbacks(hideControlsTask);
            handler.postDelayed(hideControlsTask, 2000);
        }
    }

    private void hideControls() {
        controlsView.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
    }

    @Override
    protected boolean showBlackStatusBar() {
        return false;
    }

    /**
     * Autosize uses a 375 dp design size. It is applied to width only when portrait is explicitly
     * requested, and to height otherwise, including in sensor landscape.
     */
    @Override
    public float getBaseSizeInDP() {
        return getSizeInDp();
    }

    @Override
    public float getSizeInDp() {
        return 375;
    }

    @Override
    public boolean checkIsBaseOnWidth() {
        return isBaseOnWidth();
    }

    @Override
    public boolean isBaseOnWidth() {
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
}
