/*
 * Hosts the classroom whiteboard: a drawable image view for picture courseware, a helper-driven
 * web view for downloaded web packages, and a toolbar for paging, clearing, pen colour, photo
 * upload and photo audio. A WhiteBoardManager, supplied through setWhiteBoardManager, provides the
 * content list and current courseware. It receives local strokes, resizes, clears and page changes
 * as operations, and calls back through the photo and draw listener methods to apply remote state.
 * The fields currentIndex, currentUrl and currentPhotoType are shared by every path, and
 * showContent compares the new url with currentUrl so that an unchanged page is not reloaded.
 * AppController.isServicer() splits teacher from student behaviour throughout: it decides which
 * buttons show, whether zoom and resize are reported, and whether paging is broadcast.
 */
package cn.obvalia.talk.module.classroom.classroom.whiteboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvalia.utils.DisplayUtils;
import cn.htjyb.autoclick.AutoClick;
import cn.htjyb.autoclick.AutoClickHelper;
import cn.htjyb.ui.drawable.ColorTintHelper;
import cn.htjyb.image.ImageLoader;
import cn.htjyb.ui.widget.CornerFrameLayout;
import cn.htjyb.ui.widget.LoadingDialog;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.module.classroom.ClassRoomWhiteBoardHelper;
import cn.obvalia.talk.module.classroom.classroom.helper.ClassRoomHelper;
import cn.obvalia.talk.module.classroom.classroom.whiteboard.manager.WhiteBoardManager;
import cn.obvalia.talk.module.classroom.classroom.whiteboard.manager.WhiteBoardOperation;
import cn.obvalia.talk.module.classroom.classroom.whiteboard.manager.WhiteBoardUtils;
import cn.obvalia.talk.module.web.RendaVelWebView;
import cn.obvalia.talk.utils.stat.LoadTimeAnalytics;
import com.obvalia.data.UMAnalyticsHelper;

import com.obvalia.model.Photo;
import cn.obvalia.talk.utils.analytics.Analytics;
import com.obvalia.talk.baseui.utils.whiteboard.WhiteBoardImageView;
import com.obvalia.talk.baseui.utils.whiteboard.model.ControlInfo;
import com.obvalia.talk.baseui.utils.whiteboard.model.DrawLine;
import com.obvalia.talk.baseui.utils.whiteboard.model.PhotoEntry;
import com.obvalia.talk.baseui.utils.whiteboard.model.WebPackage;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.toast.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class ClassRoomWhiteBoardControllerView extends FrameLayout implements View.OnClickListener,
        ClassRoomWhiteBoardHelper.ClassRoomWhiteBoardCallback,
        WhiteBoardManager.WhiteBoardPhotoListener, WhiteBoardManager.WhiteBoardDrawListener {

    /**
     * Layout mode last applied by setDisplayMode: 1 is the web-package layout (set by
     * setWvWhiteBoard), and any other value is the image layout (0, set by setImvWhiteBoard and
     * the constructor). Kept so setShowControlButtonsForTeacher can reapply it.
     */
    private int displayMode;
    private WhiteBoardManager whiteBoardManager;
    private WhiteBoardImageView whiteBoardImage;
    private ImageView cleanButton, paintButton;
    private ImageView changePicButton;
    private ImageView prevButton, nextButton, voicePlayButton;
    private TextView countText;
    private ArrayList<PhotoEntry> contents;
    private View toolsView, divider;
    /**
     * Ratio read from the current photo; values below 0.001 count as unset in
     * getCurrentFloatingVideoRatio.
     */
    private double floatingVideoRatio;
    private CornerFrameLayout whiteBoardContainer;

    //私有变量
    private String tkLogTag = "";
    private String umengEvent = "";
    /**
     * Kind of the page on screen, matching PhotoEntry.getType(): 0 is an image, 1 is a web
     * package. clearCanvas uses it to decide between clearing strokes and reloading the package.
     */
    private int currentPhotoType;
    /**
     * Url of the page on screen, or a local path for web packages. It is compared against incoming
     * urls to skip reloads, and it is sent as the photo of every stroke, resize and clear
     * operation.
     */
    private String currentUrl = "";
    /**
     * One-shot flag for isUrlInContents; once set, that method stops comparing urls for the life
     * of the view.
     */
    private boolean hasCheckedContents = false;
    /**
     * Position in contents of the page on screen. Paging, operations, the counter text and
     * getCurrentContent all read it, so it must stay a valid index while contents is non-empty.
     */
    private int currentIndex = 0;
    /**
     * Audio attached to the current page; an empty value hides the play button in
     * setPhotoAudioVisibility.
     */
    private String audioUrl = "";

    //引入view的变量
    private LinearLayout colorLayout;

    //引入的helper
    private ClassRoomWhiteBoardHelper whiteBoardHelper;
    private WhiteBoardControlListener controlListener;
    private PhotoAudioListener photoAudioListener;
    private PhotoTagListener photoTagListener;
    private PhotoBoundaryListener photoBoundaryListener;
    private CourseWareChangeListener courseWareListener;

    private long roomId;

    /**
     * Obtained from the manager in setWhiteBoardManager and used to start package downloads, so a
     * web page shown before that call has no downloader.
     */
    private WhiteBoardUtils whiteBoardUtils;

    public ClassRoomWhiteBoardControllerView(Context context) {
        this(context, null);
    }

    public ClassRoomWhiteBoardControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters. contents is created first because setDisplayMode formats the page counter
     * from its size. The layout must be inflated before getViews looks up children, and the views
     * must exist before setDisplayMode and the click bindings touch them.
     */
    public ClassRoomWhiteBoardControllerView(Context context, AttributeSet attrs,
                                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        contents = new ArrayList<>();
        inflateView(context);
        getViews();
        setDisplayMode(0);
        bindClickListeners();
    }

    private void inflateView(Context context) {
        // Inflation failures are printed and swallowed here, so view lookups that follow run
        // against whatever was inflated.
        try {
            LayoutInflater.from(context).inflate(R.layout.view_class_room_white_board_controller, this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Teacher-only switch for the floating toolbar and the teacher's own audio button; students
     * ignore it.
     */
    private boolean showControlButtonsForTeacher = true;

    public void setShowControlButtonsForTeacher(boolean show) {
        // Reapplies the current mode so the toolbar visibility follows the new flag right away.
        showControlButtonsForTeacher = show;
        setDisplayMode(this.displayMode);
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setTKLogTag(@NotNull String tag) {
        // The helper exists only after getViews, and it is given the tag there too, so a tag set
        // at any time reaches it.
        tkLogTag = tag;
        if (whiteBoardHelper != null) {
            whiteBoardHelper.setTKLogTag(tag);
        }
    }

    public void logTk(@NotNull String event) {
        // Logging stays off until a tag is set, and empty events are dropped.
        if (!TextUtils.isEmpty(tkLogTag) && !TextUtils.isEmpty(event)) {
            Analytics.log(tkLogTag, event);
        }
    }

    public void setUmengEvent(String key) {
        umengEvent = key;
    }

    public void recordUmengEvent(String event) {
        // No Umeng event is recorded until a key is given with setUmengEvent; the event text
        // becomes the value under that key.
        if (!TextUtils.isEmpty(umengEvent) && getContext() != null) {
            UMAnalyticsHelper.INSTANCE.onEvent(getContext(), umengEvent, event);
        }
    }

    //获取View，并初始化一些view的状态。
    private void getViews() {
        whiteBoardImage = (WhiteBoardImageView) findViewById(R.id.imvWhiteBoard);
        RendaVelWebView wvWhiteboard = (RendaVelWebView) findViewById(R.id.wvWhiteboard);
        View refreshWhiteBoard = findViewById(R.id.refresh);
        cleanButton = (ImageView) findViewById(R.id.imvClean);
        divider = findViewById(R.id.divider2);
        changePicButton = (ImageView) findViewById(R.id.imvChangePic);
        paintButton = (ImageView) findViewById(R.id.imvPaint);
        prevButton = (ImageView) findViewById(R.id.imvPrev);
        nextButton = (ImageView) findViewById(R.id.imvNext);
        voicePlayButton = (ImageView) findViewById(R.id.viewVoicePlay);
        countText = (TextView) findViewById(R.id.tvCount);
        toolsView = findViewById(R.id.vgWhiteBoardTools);
        whiteBoardContainer = (CornerFrameLayout) findViewById(R.id.whiteBoardContainer);

        // The audio button starts hidden; setPhotoAudioVisibility shows it later, only for a
        // teacher page that has audio.
        voicePlayButton.setVisibility(GONE);
        whiteBoardHelper = new ClassRoomWhiteBoardHelper();
        // The helper owns the web view and refresh button, and it calls back into this view
        // through ClassRoomWhiteBoardCallback, for example refreshWebBoard.
        whiteBoardHelper.bindViews(wvWhiteboard, refreshWhiteBoard, this);
        whiteBoardHelper.setTKLogTag(tkLogTag);

        colorLayout = (LinearLayout) findViewById(R.id.ll_white_board_colors);
    }

    private void bindClickListeners() {
        cleanButton.setOnClickListener(this);
        changePicButton.setOnClickListener(this);
        paintButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        voicePlayButton.setOnClickListener(this);
    }

    public void pauseWhiteBoard() {
        whiteBoardHelper.onPause();
    }

    public void resumeWhiteBoard() {
        whiteBoardHelper.onResume();
    }

    public void setNeedCorner(boolean needCorner) {
        // Without corners the container drops its rounded mask and uses a transparent background;
        // with corners it uses a radius of 10 and a rounded white background.
        if (!needCorner) {
            whiteBoardContainer.setCornerSize(0);
            whiteBoardContainer.setBackgroundResource(R.color.transparent);
        } else {
            whiteBoardContainer.setCornerSize(10);
            whiteBoardContainer.setBackgroundResource(R.drawable.bg_corner_white20_20);
        }
    }

    /**
     * Must be called before any content is shown or drawn, because paging, drawing and clearing
     * all dereference whiteBoardManager. Only the teacher side takes the boundary listener, so the
     * boundary toasts in onClick never appear for students.
     */
    public void setWhiteBoardManager(WhiteBoardManager whiteBoardManager) {
        this.whiteBoardManager = whiteBoardManager;
        this.whiteBoardUtils = this.whiteBoardManager.getWhiteBoardUtils();
        if (AppController.isServicer()) {
            //老师端才会初始化对应的photoBoundaryListener
            this.photoBoundaryListener = this.whiteBoardManager.getPhotoBoundaryListener();
        }

        // selectFirst true, isDraw false and needCheckUrl true: the courseware's saved index is
        // preferred when it is in range, and the initial page is not broadcast as a page change.
        setContents(this.whiteBoardManager.getContents(), true, false, true);
        this.whiteBoardManager.setDrawListener((WhiteBoardManager.WhiteBoardDrawListener) this);
        this.whiteBoardManager.setPhotoListener((WhiteBoardManager.WhiteBoardPhotoListener) this);
        initWhiteBoardCallbacks();
    }

    @Override
    public void syncFromServer(PhotoEntry photo, boolean isDraw) {
        if (isUrlInContents(photo.getUrl())) {
            updateFloatingVideoRatio(photo.getPhoto());

            if (photo.getWebPackage() != null) {
                logTk("sync from server : photo3.0 url = "
                        + photo.getUrl() + ";web package = " + photo.getWebPackage().getName());
            } else {
                logTk("sync from server : photo2.0 url = " + photo.getUrl());
            }
            showContent(photo, isDraw);
        } else {
            currentIndex = 0;
            currentPhotoType = contents.get(currentIndex).getType();
            showPhoto(currentIndex, true);
        }
    }

    @Override
    public void setContents(ArrayList<PhotoEntry> photos, boolean selectFirst, boolean isDraw,
                            boolean needCheckUrl) {
        // The list is held by reference, not copied, so later changes by the caller are seen here.
        contents = photos;
        // With no courseware or no pages, the board is cleared to a blank image: passing empty
        // urls makes switchPhoto always reload.
        if (whiteBoardManager.getCurrentCourseware() == null || contents.isEmpty()) {
            //如果当前的课程没有课件，显示空白的板子。
            currentPhotoType = 0;
            switchPhoto("", "");
        } else if (isUrlInContents(currentUrl)) {
            // Example: with a saved courseware index of 3, five pages and needCheckUrl true, page
            // 3 is shown. With a saved index of 7 the check fails, and the view falls back to the
            // first page when selectFirst is true and to page 4 otherwise.
            if (needCheckUrl && whiteBoardManager.getCurrentCourseware().getIndex() < contents.size()) {
                currentIndex = whiteBoardManager.getCurrentCourseware().getIndex();
            } else if (selectFirst) {
                currentIndex = 0;
            } else {
                currentIndex = contents.size() - 1;
            }

            currentPhotoType = contents.get(currentIndex).getType();
            showPhoto(currentIndex, isDraw);
        } else {
            // The url was rejected, so the saved index is ignored and the chosen page is always
            // broadcast.
            if (selectFirst) {
                currentIndex = 0;
            } else {
                currentIndex = contents.size() - 1;
            }

            currentPhotoType = contents.get(currentIndex).getType();
            showPhoto(currentIndex, true);
        }


    }

    //只有老师端第一次检查时才会判断url是否在课件列表中，其余情况都返回true。
    private boolean isUrlInContents(String url) {
        // Only the teacher's first call with a non-empty list and url really compares urls.
        // Example: the first call with a url missing from the list returns false, and any later
        // call returns true, whatever url it is given.
        if (AppController.isServicer() && contents != null && !contents.isEmpty() && !TextUtils.isEmpty(url)) {
            if (!hasCheckedContents) {
                hasCheckedContents = true;
                for (PhotoEntry photo : contents) {
                    if (photo.getUrl().equals(url)) {
                        return true;
                    }
                }
                return false;
            }
        }

        return true;
    }

    public void setCanDrawLines(boolean enabled) {
        // The second argument tells the image view whether this side is the teacher.
        whiteBoardImage.setDrawEnabled(enabled, AppController.isServicer());
    }

    private void initWhiteBoardCallbacks() {
        setCanDrawLines(true);
        // Each finished stroke is broadcast together with the full stroke list and control info,
        // so receivers can rebuild the page state.
        whiteBoardImage.setOnNewLineCreated(new WhiteBoardImageView.NewLineListener() {
            @Override
            public void onDrawInfosChanged(ArrayList<DrawLine> infos, ControlInfo currentControlInfo) {

            }

            @Override
            public void onLineCreated(DrawLine line) {
                recordUmengEvent("画笔功能使用");
                // The guard skips sending when the index has run past the list, for example after
                // contents was replaced by a shorter list.
                if (currentIndex < contents.size()) {
                    whiteBoardManager.sendOperation(false,
                            line,
                            whiteBoardImage.getDrawInfos(),
                            whiteBoardImage.getControlInfo(),
                            PhotoEntry.create(currentUrl, currentUrl),
                            whiteBoardManager.getCurrentCourseware().getId(),
                            WhiteBoardOperation.OperationType.Kind.kAddDrawInfo);
                }

            }
        });

        if (AppController.isServicer()) {
            // Only the teacher reports pan and resize changes, as kChangSize operations without a
            // new line.
            whiteBoardImage.setOnNewDrawPositionControlInfo(new WhiteBoardImageView.DrawPositionListener() {
                @Override
                public void onControlInfoChanged(ControlInfo controlInfo) {
                    if (currentIndex < contents.size()) {
                        whiteBoardManager.sendOperation(false,
                                null,
                                whiteBoardImage.getDrawInfos(),
                                controlInfo,
                                PhotoEntry.create(currentUrl, currentUrl),
                                whiteBoardManager.getCurrentCourseware().getId(),
                                WhiteBoardOperation.OperationType.Kind.kChangSize);
                    }

                }
            });
            whiteBoardImage.setOnImageZoomListener(new WhiteBoardImageView.ZoomListener() {
                @Override
                public void onZoomChanged(int offset) {
                    recordUmengEvent("放大功能使用");
                    // Negative offsets are clamped, so the toolbar never rises above its 10dp
                    // base. Example: an offset of -20 gives a top margin of 10dp, and an offset of
                    // 40 gives 10dp plus 40.
                    offset = Math.max(offset, 0);
                    int top = DisplayUtils.dpToPx(10.f, getContext()) + offset;

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolsView.getLayoutParams();
                    // When the toolbar has no layout params yet, it gets a 35dp-high params block
                    // aligned right with a 15dp right margin; otherwise only the top margin moves.
                    if (layoutParams == null) {
                        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                DisplayUtils.dpToPx(35.f, getContext()));
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        layoutParams.setMargins(0, top, DisplayUtils.dpToPx(15.f, getContext()), 0);
                    } else {
                        layoutParams.topMargin = top;
                    }
                    toolsView.setLayoutParams(layoutParams);
                    // Showing the toolbar again here undoes the hide done by onMultiTouch, but
                    // only when teacher controls are enabled.
                    if (showControlButtonsForTeacher) {
                        toolsView.setVisibility(VISIBLE);
                    } else {
                        toolsView.setVisibility(GONE);
                    }
                }

                @Override
                public void onMultiTouch() {
                    toolsView.setVisibility(GONE);
                }
            });
        }
    }

    public void switchPhoto(String imageUrl, String audioUrl) {
        // The page reloads when either url is empty or the two differ. Clearing strokes and
        // control info first keeps old drawings off the new page.
        if (TextUtils.isEmpty(currentUrl) || TextUtils.isEmpty(imageUrl) || !currentUrl.equals(imageUrl)) {
            currentUrl = imageUrl;
            currentPhotoType = 0;

            this.audioUrl = audioUrl;
            whiteBoardImage.clearDrawInfos();
            whiteBoardImage.resetControlInfo();
            setImvWhiteBoard(imageUrl);
        }
    }


    /**
     * Routes to showContent without forcing, so an unchanged url is not reloaded.
     */
    public void setWhiteBoard(PhotoEntry content) {
        showContent(content, false);
    }

    public void showContent(PhotoEntry content, boolean enforceSet) {
        // The type is stored before the comparison below, so the enforce check tests the new
        // content's type. A forced reload therefore applies only to web pages (type 1) and never
        // to an image whose url is unchanged.
        currentPhotoType = content.getType();
        logTk("start load image to view: type =" + currentPhotoType);
        String url;
        if (content.getType() == 1) {
            // Web-package pages are addressed by their local package path, not their remote url,
            // and that path becomes currentUrl.
            url = WhiteBoardUtils.getLocalUrl(content.getWebPackage().getPath());
        } else {
            url = content.getUrl();
        }

        if (TextUtils.isEmpty(currentUrl) || TextUtils.isEmpty(url) || !currentUrl.equals(url) ||
                (enforceSet && currentPhotoType != 0)) {
            currentUrl = url;
            audioUrl = content.getAudioUrl();
            // Types other than 0 and 1 still update currentUrl and audioUrl but load nothing.
            if (content.getType() == 0) {
                setImvWhiteBoard(currentUrl);
            } else if (content.getType() == 1) {
                setWvWhiteBoard(content.getWebPackage());
            }
        }
    }

    private void setImvWhiteBoard(String url) {
        // Closes any loading dialog left by a pending package download. Both this and
        // setWvWhiteBoard cast the context to Activity, so the view must live in an Activity.
        LoadingDialog.dismiss((Activity) getContext());

        // Strokes and control info belong to the previous page, and the web view is hidden so that
        // only the image shows.
        whiteBoardImage.clearDrawInfos();
        whiteBoardImage.resetControlInfo();
        whiteBoardImage.setVisibility(VISIBLE);
        whiteBoardHelper.hideWebView();
        if (courseWareListener != null) {
            courseWareListener.onCourseWareChanged();
        }

        final long startTime = System.currentTimeMillis();
        String cachePath = AppContext.getImageLoader().getCachePath(url);
        // The cache file is checked before loading, so load-time reporting covers only network
        // loads, with one code for success and another for failure.
        final boolean cached = new File(cachePath).exists();

        if (cached) {
            logTk("load cached photo : photo2.0 url = " + url);
        } else {
            logTk("load non-cached photo : photo2.0 url = " + url);
        }

        AppContext.getImageLoader().loadImage(url, whiteBoardImage, new ImageLoader.LoadCallback() {
            @Override
            public void onLoadStart(String url) {
                logTk("start load photo : " + "photo2.0 url = " + url);
            }

            @Override
            public void onLoadComplete(boolean success, Bitmap bitmap, String loadedUrl) {
                int timeSpent = (int) (System.currentTimeMillis() - startTime);

                if (success) {
                    logTk("load photo2.0 success : " + url);
                    if (!cached) {
                        LoadTimeAnalytics.report(3, timeSpent, null);
                    }
                } else {
                    logTk("load photo2.0 failed : " + url);
                    if (!cached) {
                        LoadTimeAnalytics.report(4, timeSpent, null);
                    }
                    // A completed but unsuccessful load is reported as a courseware load failure
                    // for this room, just like explicit failure and cancellation.
                    ClassRoomHelper.onCoursewareLoadFailed(roomId);
                }
            }

            @Override
            public void onLoadFailed(String url, String reason) {
                logTk("load photo2.0 failed : url = " + url + "; " + reason);
                ClassRoomHelper.onCoursewareLoadFailed(roomId);
            }

            @Override
            public void onLoadCanceled(String url) {
                logTk("load photo2.0 canceled : url = " + url);
                ClassRoomHelper.onCoursewareLoadFailed(roomId);
            }
        });
        // Image pages always use display mode 0.
        setDisplayMode(0);
    }

    private void setWvWhiteBoard(WebPackage webPackage) {
        if (courseWareListener != null) {
            courseWareListener.onCourseWareChanged();
        }
        // A package already on disk loads at once. Otherwise the web view is hidden, a loading
        // dialog covers the board and a download starts, and the result arrives later through
        // onEventMainThread.
        if (WhiteBoardUtils.isDownloaded(webPackage)) {
            logTk("load exists photo : photo3.0 package = " + webPackage.getName());
            whiteBoardImage.setVisibility(GONE);
            whiteBoardHelper.loadWebPackage(webPackage);
        } else {
            logTk("load non-exists photo : photo3.0 package = " + webPackage.getName());
            whiteBoardImage.setVisibility(GONE);
            whiteBoardHelper.hideWebView();
            LoadingDialog.show((Activity) getContext());
            whiteBoardHelper.prepareWebPackage(webPackage);
            whiteBoardUtils.download(webPackage);
        }
        // Web pages always use display mode 1, which hides the pen and turns the clean button into
        // refresh.
        setDisplayMode(1);
    }

    /**
     * EventBus delivers this on the main thread while the view is attached. Only download-finished
     * events are handled, and the finished package is passed to the helper to show.
     */
    public void onEventMainThread(EventMessage event) {
        if (event.getType() == WhiteBoardUtils.TaskEvent.kFinishDownloadTask) {
            WebPackage webPackage = (WebPackage) event.getData();
            whiteBoardHelper.onWebPackageDownloaded(webPackage);
        }
    }

    public void setDisplayMode(int mode) {
        this.displayMode = mode;
        // Teacher layout: navigation, the page counter and the tag callback are shown in both
        // modes, and the clean button shows either clear (images) or refresh (web pages).
        if (AppController.isServicer()) {
            if (showControlButtonsForTeacher) {
                toolsView.setVisibility(VISIBLE);
            } else {
                toolsView.setVisibility(GONE);
            }

            if (mode == 1) {
                colorLayout.setVisibility(GONE);
                divider.setVisibility(GONE);
                paintButton.setVisibility(GONE);
                // On web pages the clean button reloads the package, because clearCanvas reshows
                // type-1 content with enforce set.
                cleanButton.setImageResource(R.drawable.refresh_web_courseware);
                if (controlListener != null) {
                    controlListener.setCleanVisible(false);
                }
            } else {
                divider.setVisibility(VISIBLE);
                paintButton.setVisibility(VISIBLE);
                cleanButton.setImageResource(R.drawable.white_board_clean);
                if (controlListener != null) {
                    controlListener.setCleanVisible(true);
                }
            }

            nextButton.setVisibility(VISIBLE);
            prevButton.setVisibility(VISIBLE);
            countText.setVisibility(VISIBLE);
            // The counter is one-based: currentIndex 2 of five pages shows "3/5".
            countText.setText(String.format(Locale.getDefault(), "%d/%d", currentIndex + 1, contents.size()));

            if (currentIndex > -1 && currentIndex < contents.size()) {
                if (photoTagListener != null) {
                    photoTagListener.onPhotoTagChanged(contents.get(currentIndex).getPhoto().getTag());
                }
            }

            // Passing true also stops any playing audio, because every mode change means the page
            // or its layout changed.
            setPhotoAudioVisibility(true);
        } else {
            // Student layout: web pages hide the whole toolbar, while image pages show only the
            // pen button, because students may draw but not clear, upload or page.
            if (mode == 1) {
                colorLayout.setVisibility(GONE);
                toolsView.setVisibility(GONE);
            } else {
                toolsView.setVisibility(VISIBLE);
                cleanButton.setVisibility(GONE);
                divider.setVisibility(GONE);
                changePicButton.setVisibility(GONE);
                findViewById(R.id.divider1).setVisibility(GONE);
                paintButton.setVisibility(VISIBLE);
            }

            // INVISIBLE keeps the navigation controls' space in the layout while hiding them from
            // students.
            nextButton.setVisibility(INVISIBLE);
            prevButton.setVisibility(INVISIBLE);
            countText.setVisibility(INVISIBLE);

            voicePlayButton.setVisibility(GONE);
            if (controlListener != null) {
                controlListener.setPhotoAudioVisible(false);
            }
        }
    }

    /**
     * The flag controls whether playing audio is stopped first; palette toggles pass false so that
     * audio keeps playing. Below Jelly Bean, audio controls are always hidden.
     */
    private void setPhotoAudioVisibility(boolean stall) {
        if (!DisplayUtils.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
            voicePlayButton.setVisibility(GONE);
            if (controlListener != null) {
                controlListener.setPhotoAudioVisible(false);
            }
        } else {
            if (photoAudioListener != null && stall) {
                photoAudioListener.onPhotoAudioStop();
            }
            // A teacher with controls enabled uses the button inside this view and tells the outer
            // listener to hide its control. Everyone else hides this button and lets the listener
            // show its control when the page has audio.
            if (AppController.isServicer() && showControlButtonsForTeacher) {
                if (TextUtils.isEmpty(audioUrl)) {
                    voicePlayButton.setVisibility(GONE);
                } else {
                    voicePlayButton.setVisibility(VISIBLE);
                }
                if (controlListener != null) {
                    controlListener.setPhotoAudioVisible(false);
                }
            } else {
                voicePlayButton.setVisibility(GONE);
                if (controlListener != null) {
                    controlListener.setPhotoAudioVisible(!TextUtils.isEmpty(audioUrl));
                }
            }
        }
    }

    public void clearCanvas() {
        recordUmengEvent("刷子按钮使用");
        // Works only when currentIndex points into contents. A web page is reloaded by forcing
        // showContent, while an image page only loses its local strokes. Either way a
        // kClearDrawInfo operation with the current control info is broadcast.
        if (currentIndex >= 0 && currentIndex < contents.size()) {
            PhotoEntry photo;
            if (currentPhotoType == 1) {
                photo = contents.get(currentIndex);

                showContent(photo, true);
            } else {
                photo = PhotoEntry.create(currentUrl, currentUrl);
                whiteBoardImage.clearDrawInfos();
            }

            whiteBoardManager.sendOperation(false, null, null,
                    whiteBoardImage.getControlInfo(),
                    photo,
                    whiteBoardManager.getCurrentCourseware().getId(),
                    WhiteBoardOperation.OperationType.Kind.kClearDrawInfo);
        }
    }

    public void onChangePicClick() {
        recordUmengEvent("上传图片按钮点击");
        if (controlListener != null) {
            controlListener.onUploadPhoto();
        }
    }

    @Override
    @AutoClick
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        int id = v.getId();
        if (R.id.imvChangePic == id) {
            // Upload is delegated entirely to the control listener; nothing happens when none is
            // set.
            onChangePicClick();
        } else if (R.id.imvClean == id) {
            clearCanvas();
        } else if (R.id.imvPaint == id) {
            //有多个画笔颜色时才展开颜色列表
            if (colorLayout.getChildCount() > 1) {
                if (colorLayout.getVisibility() == View.VISIBLE) {
                    colorLayout.setVisibility(View.GONE);
                    setPhotoAudioVisibility(false);
                } else {
                    colorLayout.setVisibility(VISIBLE);
                    voicePlayButton.setVisibility(View.GONE);
                }
            }
        } else if (R.id.imvPrev == id) {
            LoadingDialog.dismiss((Activity) getContext());
            // Paging stops at the first page. Past that edge the toast appears only if a boundary
            // listener exists and reports that this is not the first photo.
            if (currentIndex > 0) {
                currentIndex--;
                logTk("click prev : index = " + currentIndex);
                showPhoto(currentIndex, true);
            } else {
                if (photoBoundaryListener != null && !photoBoundaryListener.isFirstPhoto()) {
                    ToastUtil.show(R.string.white_board_first_photo);
                }
            }
        } else if (R.id.imvNext == id) {
            LoadingDialog.dismiss((Activity) getContext());
            // Example: with five pages, next moves from index 3 to 4 and then stops, and at index
            // 4 the last-photo toast follows the boundary listener in the same way.
            if (currentIndex < contents.size() - 1) {
                currentIndex++;
                logTk("click next : index = " + currentIndex);
                showPhoto(currentIndex, true);
            } else {
                if (photoBoundaryListener != null && !photoBoundaryListener.isLastPhoto()) {
                    ToastUtil.show(R.string.white_board_last_photo);
                }
            }
        } else if (R.id.viewVoicePlay == id) {
            onVoicePlayClick();
        }
    }

    /**
     * Plays the audio of the photo at currentIndex through the audio listener, which also receives
     * stop requests from setPhotoAudioVisibility.
     */
    public void onVoicePlayClick() {
        recordUmengEvent("录音播放使用");
        if (photoAudioListener != null) {
            photoAudioListener.onPhotoAudioPlay(contents.get(currentIndex).getPhoto());
        }
    }

    public void showPhoto(int index, boolean isDraw) {
        // Teacher: a negative index keeps the current position, the page is shown and recorded
        // with the manager, and it is broadcast as kChangeUrl only when isDraw is true. Student:
        // the index argument is not used; the page already at currentIndex is shown without
        // broadcasting.
        if (AppController.isServicer()) {
            if (index >= 0) {
                currentIndex = index;
            }
            if (contents.isEmpty()) {
                logTk("photo list empty");
            } else {
                PhotoEntry content = contents.get(currentIndex);
                showPhotoAt(content, currentIndex);
                //老师端发消息
                if (currentIndex < contents.size() && isDraw) {
                    whiteBoardManager.sendOperation(true,
                            null,
                            null,
                            null,
                            contents.get(currentIndex),
                            whiteBoardManager.getCurrentCourseware().getId(),
                            WhiteBoardOperation.OperationType.Kind.kChangeUrl);
                }
            }
        } else {
            setWhiteBoard(contents.get(currentIndex));
            updateFloatingVideoRatio(contents.get(currentIndex).getPhoto());
        }
    }

    /**
     * Stores the photo's ratio and passes the effective value, with the default applied, to the
     * manager.
     */
    private void updateFloatingVideoRatio(Photo currentPhoto) {
        floatingVideoRatio = currentPhoto.getFloatingVideoRatio();
        whiteBoardManager.setFloatingVideoRatio(getCurrentFloatingVideoRatio());
    }

    /**
     * The bounds check is on index before it becomes currentIndex. Afterwards the manager is told the
     * current photo whenever currentIndex is below contents.size().
     */
    private void showPhotoAt(PhotoEntry photo, int index) {
        if (photo != null) {
            if (contents.size() > index && index >= 0) {
                currentIndex = index;
                setWhiteBoard(contents.get(index));
                updateFloatingVideoRatio(contents.get(currentIndex).getPhoto());
            }

            if (currentIndex < contents.size()) {
                whiteBoardManager.setCurrentPhoto(contents.get(currentIndex), currentIndex);
            }
        }
    }

    /**
     * Callers must ensure contents is non-empty, because this indexes it directly.
     */
    public PhotoEntry getCurrentContent() {
        return contents.get(currentIndex);
    }

    /**
     * Called when photo audio starts; it switches the button to its pause icon and informs the
     * outer control.
     */
    public void onAudioStarted() {
        voicePlayButton.setImageResource(R.drawable.photo_audio_pause);
        if (controlListener != null) {
            controlListener.setAudioPlaying(true);
        }
    }

    public void onAudioStopped() {
        voicePlayButton.setImageResource(R.drawable.photo_audio_play);
        if (controlListener != null) {
            controlListener.setAudioPlaying(false);
        }
    }

    /**
     * Passes the upload click straight to the whiteboard helper.
     */
    public void onUploadClick() {
        this.whiteBoardHelper.onUploadClick();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to window attachment, so download events reach onEventMainThread
        // only while the view is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Chosen through a palette swatch: it closes the palette, applies the colour with tint set,
     * and restores the audio button without stopping playback.
     */
    public void onColorSelected(int color) {
        colorLayout.setVisibility(View.GONE);
        recordUmengEvent("画笔切换颜色");
        setPenColor(color, true);
        setPhotoAudioVisibility(false);
    }

    public void setPenColor(int color, boolean tint) {
        Drawable d = getResources().getDrawable(R.drawable.white_board_pen);
        // mutate() keeps the tint from changing other users of the shared pen drawable. OR-ing
        // with 0xff000000 forces full opacity, so 0x00FF0000 becomes 0xFFFF0000.
        paintButton.setImageDrawable(ColorTintHelper.tint(d.mutate(), 0xff000000 | color));

        if (controlListener != null) {
            controlListener.onPenColorChange(color, tint);
        }
    }

    public void setColorList(ArrayList<Integer> intColors) {
        // The listener always receives the list, but the swatches are built only once: an already
        // filled palette, or a null or empty list, returns right after forwarding.
        if (controlListener != null) {
            controlListener.setColors(intColors);
        }
        if (colorLayout.getChildCount() > 0 || intColors == null || intColors.isEmpty()) {
            return;
        }
        colorLayout.removeAllViews();
        for (int color : intColors) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            int padding = (int) DisplayUtils.getDimension(getContext(), R.dimen.space_5);
            imageView.setPadding(padding, 0, padding, 0);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            Drawable d = getResources().getDrawable(R.drawable.classroom_color_selector);
            imageView.setImageDrawable(ColorTintHelper.tint(d.mutate(), 0xff000000 | color));
            // Each swatch carries its own colour through a ColorClickListener.
            imageView.setOnClickListener(new ColorClickListener(color));
            colorLayout.addView(imageView);
        }
    }


    //接口的回调
    @Override
    public void selectPhoto(PhotoEntry photo, int index) {
        if (photo.getWebPackage() != null) {
            logTk("select photo3.0 url = " + photo.getUrl() + "web package = " + photo.getWebPackage().getName());
        } else {
            logTk("select photo2.0 url = " + photo.getUrl());
        }
        showPhotoAt(photo, index);
    }

    @Override
    public void addDrawInfo(DrawLine drawLine) {
        // Remote strokes are added to the image view without being sent back out.
        whiteBoardImage.addDrawInfo(drawLine);
    }

    @Override
    public void applyControlInfo(ControlInfo controlInfo) {
        //这儿可以设置板子画面的位置和size。
        whiteBoardImage.setControlInfo(controlInfo, true);
    }

    @Override
    public void clearWhiteBoard() {
        // Remote clears remove only the strokes; the control info is kept.
        whiteBoardImage.clearDrawInfos();
    }

    /**
     * Outer controls that mirror this toolbar, for example clean visibility, audio state and pen
     * colour, and that handle photo upload.
     */
    public interface WhiteBoardControlListener {
        void setCleanVisible(boolean visible);

        void setPhotoAudioVisible(boolean visible);

        void setAudioPlaying(boolean enabled);

        void onPenColorChange(int color, boolean tint);

        void setColors(ArrayList<Integer> colors);

        void onUploadPhoto();
    }

    /**
     * Plays and stops photo audio on behalf of this view.
     */
    public interface PhotoAudioListener {
        void onPhotoAudioStop();

        void onPhotoAudioPlay(Photo photo);
    }

    public interface PhotoTagListener {
        void onPhotoTagChanged(String tag);
    }

    /**
     * Gives the teacher side its first and last photo answers, which decide whether the paging
     * boundary toasts appear.
     */
    public interface PhotoBoundaryListener {
        boolean isLastPhoto();

        boolean isFirstPhoto();
    }

    /**
     * Notified whenever an image or web page begins loading.
     */
    public interface CourseWareChangeListener {
        void onCourseWareChanged();
    }

    /**
     * Sets the WhiteBoardControlListener, which is the listener for all outer toolbar controls,
     * not only photo changes.
     */
    public void setOnClickChangePhoto(WhiteBoardControlListener listener) {
        controlListener = listener;
    }

    public void setOnPhotoAudioAction(PhotoAudioListener listener) {
        photoAudioListener = listener;
    }

    public void setOnPhotoTagAction(PhotoTagListener listener) {
        photoTagListener = listener;
    }

    public void setOnCourseWareChangeListener(CourseWareChangeListener listener) {
        this.courseWareListener = listener;
    }

    //未设置比例时使用默认值
    public double getCurrentFloatingVideoRatio() {
        // Example: a ratio of 0 or 0.0005 returns the default constant, while 0.3 is returned
        // unchanged.
        return floatingVideoRatio < 0.001 ? 0.23958333333333334 : floatingVideoRatio;
    }

    @Override
    public void refreshWebBoard(WebPackage pack) {
        logTk("refresh photo3.0 web package = " + pack.getName());
        recordUmengEvent("刷新按钮使用");
        setWvWhiteBoard(pack);
    }


    //private 的inner class
    private class ColorClickListener implements View.OnClickListener {

        /**
         * Colour fixed at construction, so each swatch reports its own value.
         */
        private int colorValue;

        ColorClickListener(int color) {
            colorValue = color;
        }

        @Override
        @AutoClick
        public void onClick(View v) {
            AutoClickHelper.trackClick(v);
            onColorSelected(colorValue);
        }
    }
}
