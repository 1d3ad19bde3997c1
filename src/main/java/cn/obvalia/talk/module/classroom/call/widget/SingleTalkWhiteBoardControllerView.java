/*
 * Whiteboard overlay for a one-to-one call that shows a course photo with drawn lines and lets the
 * user step through a list of photos. loadBoard must run before drawing or navigating, because it
 * fetches the current session and its WhiteBoardData, and most other methods use these. Locally
 * drawn lines, board clears and the servicer's position changes are sent to the room with
 * WhiteBoardSync and written into WhiteBoardData only when the send succeeds. The current photo
 * index is saved in SharedPreferences under sessionId. Selecting a photo notifies
 * PhotoIndexListener, can record the view, and fetches that photo's remark for display.
 */
package cn.obvalia.talk.module.classroom.call.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.htjyb.autoclick.AutoClick;
import cn.htjyb.autoclick.AutoClickHelper;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.module.classroom.call.session.CallSession;
import cn.obvalia.talk.module.classroom.model.CallState;
import cn.obvalia.talk.module.classroom.call.sync.WhiteBoardCommands;
import cn.obvalia.talk.module.classroom.model.WhiteBoardData;
import cn.obvalia.talk.module.course.api.CourseRemarkApi;
import cn.obvalia.talk.module.course.courseware.CourseWare;
import cn.obvalia.talk.module.course.model.CourseRemark;
import cn.obvalia.talk.utils.analytics.Analytics;

import com.obvalia.model.Photo;
import com.obvalia.talk.baseui.utils.whiteboard.WhiteBoardImageView;
import com.obvalia.talk.baseui.utils.whiteboard.model.ControlInfo;
import com.obvalia.talk.baseui.utils.whiteboard.model.DrawLine;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.toast.ToastUtil;

import java.util.ArrayList;

public class SingleTalkWhiteBoardControllerView extends FrameLayout implements View.OnClickListener {
    private WhiteBoardImageView whiteBoard;
    private CallSession session;
    private ImageView cleanButton;
    private ImageView changePicButton;
    private ImageView nextButton;
    private ImageView prevButton;
    private ImageView paintButton;
    private TextView countText;
    private View toolsLayout;
    private WhiteBoardData whiteBoardData;
    private TextView remarkText;
    private ImageView remarkButton;

    private SharedPreferences preferences;
    /**
     * -1 means not yet chosen; initSession then reads the saved value. setPhotos always sets a
     * real index.
     */
    private int currentIndex = -1;
    /**
     * setPhotosAndSelect replaces this reference with the caller's list instead of copying it.
     */
    private ArrayList<Photo> photos = new ArrayList<>();
    private PhotoIndexListener photoIndexListener;
    /**
     * Set from the courseId passed to setPhotos and used as the preferences key; before that call
     * the key is "0".
     */
    private long sessionId = 0;

    public interface PhotoIndexListener {
        void onPhotoSelected(String photoId, long courseId, long remarkId);
        void onChangePicRequested();
    }

    public SingleTalkWhiteBoardControllerView(Context context) {
        this(context, null);
    }

    public SingleTalkWhiteBoardControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout, finds the child views and binds clicks. The board stays empty until
     * loadBoard is called.
     */
    public SingleTalkWhiteBoardControllerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateView(context);
        getViews();
        bindClickListeners();

    }

    private void inflateView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_single_talk_white_board_controller, this);
    }

    private void getViews() {
        whiteBoard = (WhiteBoardImageView) findViewById(R.id.imvWhiteBoard);
        cleanButton = (ImageView) findViewById(R.id.imvClean);
        changePicButton = (ImageView) findViewById(R.id.imvChangePic);
        paintButton = (ImageView) findViewById(R.id.imvPaint);
        nextButton = (ImageView) findViewById(R.id.imvNext);
        prevButton = (ImageView) findViewById(R.id.imvPrev);
        countText = (TextView) findViewById(R.id.tvCount);
        toolsLayout = findViewById(R.id.vgWhiteBoardTools);
        remarkText = (TextView) findViewById(R.id.tvRemark);
        remarkButton = (ImageView) findViewById(R.id.imvRemark);
        // The remark controls stay hidden until a remark fetch returns text.
        remarkText.setVisibility(GONE);
        remarkButton.setVisibility(GONE);
    }

    private void bindClickListeners() {
        cleanButton.setOnClickListener(this);
        changePicButton.setOnClickListener(this);
        paintButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        remarkButton.setOnClickListener(this);
    }

    /**
     * initSession must come first, because the steps after it read whiteBoardData. The saved
     * control info is posted, so it runs after setupBoardListeners has applied the default control
     * info and replaces it.
     */
    public void loadBoard() {
        initSession();
        setWhiteBoardImageUrl(whiteBoardData.getImageUrl());
        if (whiteBoardData.getSavedControlInfo() != null) {
            whiteBoard.post(new Runnable() {
                @Override
                public void run() {
                    whiteBoard.setControlInfo(whiteBoardData.getSavedControlInfo(), true);
                }
            });
        }
        for (DrawLine drawLine : whiteBoardData.getDrawLines()) {
            whiteBoard.addDrawInfo(drawLine);
        }

        setupBoardListeners();
    }

    private void initSession() {
        session = AppContext.callManager().getCurrentSession();
        whiteBoardData = session.getWhiteBoardData();
        preferences = getContext().getSharedPreferences("white_photo_index", Context.MODE_PRIVATE);
        // The saved index is read only if nothing has set currentIndex yet. If setPhotos ran
        // earlier, the index is at least 0 and the preferences are not read.
        if (currentIndex < 0)
        {
            currentIndex = preferences.getInt(Long.toString(sessionId), 0);
        }
    }

    private void setupBoardListeners() {
        whiteBoard.setControlInfo(whiteBoardData.getDefaultControlInfo(), true);
        updatePaintIcon();
        whiteBoard.setOnNewLineCreated(new WhiteBoardImageView.NewLineListener() {
            @Override
            public void onLineCreated(final DrawLine drawLine) {
                // sync type 0: a newly drawn line
                WhiteBoardCommands.WhiteBoardSync.send(session.getRoomId(), 0, drawLine, new WhiteBoardCommands.WhiteBoardCallback() {
                    @Override
                    public void onSuccess() {
                        whiteBoardData.addDrawLine(drawLine);
                    }

                    @Override
                    public void onFailure(String err) {
                        ToastUtil.show(err);
                    }
                });
            }

            @Override
            public void onDrawInfosChanged(ArrayList<DrawLine> drawLines, ControlInfo controlInfo) {

            }
        });
        whiteBoard.setOnNewDrawPositionControlInfo(new WhiteBoardImageView.DrawPositionListener() {
            @Override
            public void onControlInfoChanged(final ControlInfo controlInfo) {
                // Only the servicer sends position changes, so other participants never push their
                // zoom or pan.
                if (AppController.isServicer()) {
                    // sync type 2: position control info
                    WhiteBoardCommands.WhiteBoardSync.send(session.getRoomId(), 2, controlInfo, new WhiteBoardCommands.WhiteBoardCallback() {
                        @Override
                        public void onSuccess() {
                            whiteBoardData.setControlInfo(controlInfo);
                            Analytics.event(getContext(), "call", "缩放功能使用");
                        }

                        @Override
                        public void onFailure(String err) {
                            ToastUtil.show(err);
                        }
                    });
                }
            }
        });
        if (AppController.isServicer()) {
            whiteBoard.setOnImageZoomListener(new WhiteBoardImageView.ZoomListener() {
                @Override
                public void onZoomChanged(int newZoom) {
                    // Negative values are clamped to 0 before the 10dp gap is added. For example,
                    // -20 gives a margin of 10dp in pixels, and 50 gives 50 plus 10dp in pixels.
                    int topMargin = Math.max(newZoom, 0);

                    topMargin += DisplayUtils.dpToPx(10, getContext());

                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) toolsLayout.getLayoutParams();
                    // With no layout params yet, new ones are built: 35dp tall, aligned to the
                    // parent's right edge, with a 15dp right margin.
                    if (lp == null) {
                        lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(35, getContext()));
                        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lp.setMargins(0, topMargin, DisplayUtils.dpToPx(15, getContext()), 0);
                    } else {
                        lp.topMargin = topMargin;
                    }
                    toolsLayout.setLayoutParams(lp);
                    toolsLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onMultiTouch() {
                    toolsLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    public void setWhiteBoardImageUrl(String url) {
        AppContext.getImageLoader().loadImage(url, whiteBoard, 0);
    }

    /**
     * Clears only local state without sending anything; the clean button sends the clear to the
     * room first.
     */
    public void clearBoard() {
        whiteBoard.clearDrawInfos();
        whiteBoardData.getDrawLines().clear();
    }

    public void addLine(DrawLine line) {
        whiteBoard.addDrawInfo(line);
    }

    /**
     * Applies and stores the control info without sending it, unlike the position listener.
     */
    public void setDrawPositionControlInfo(ControlInfo info) {
        whiteBoard.setControlInfo(info, true);
        whiteBoardData.setControlInfo(info);
    }

    /**
     * Returns false before loadBoard, because session is still null, and also whenever the call is
     * not connected.
     */
    public boolean hasPhotos() {
        return session != null && session.getState() == CallState.kConnected && !photos.isEmpty();
    }

    public ArrayList<Photo> getPhotos() {
        return photos;
    }

    /**
     * Non-servicers see no tools or navigation. A servicer without photos sees only the tools, and
     * a servicer with photos also gets prev, next and a 1-based count.
     */
    public void updateNavigation() {
        if (!AppController.isServicer()) {
            toolsLayout.setVisibility(INVISIBLE);
            prevButton.setVisibility(INVISIBLE);
            nextButton.setVisibility(INVISIBLE);
            countText.setVisibility(INVISIBLE);
        } else if (hasPhotos()) {
            toolsLayout.setVisibility(VISIBLE);
            prevButton.setVisibility(VISIBLE);
            nextButton.setVisibility(VISIBLE);
            countText.setVisibility(VISIBLE);
            countText.setText((currentIndex + 1) + "/" + photos.size());
        } else {
            toolsLayout.setVisibility(VISIBLE);
            prevButton.setVisibility(INVISIBLE);
            nextButton.setVisibility(INVISIBLE);
            countText.setVisibility(INVISIBLE);
        }
    }

    /**
     * A null courseWare, or one with the same id as the current one, selects a photo in the
     * current list. Any other courseware is opened through whiteBoardData with photoIndex. A
     * negative photoIndex keeps the current index.
     */
    public void showPhoto(boolean saveRemark, int photoIndex, CourseWare courseWare) {
        if (courseWare == null || courseWare.getId() == whiteBoardData.getCourseWare().getId()) {
            if (photoIndex >= 0) {
                currentIndex = photoIndex;
            }

            // Only the servicer with a non-empty list saves the index, notifies the listener,
            // records the view and fetches the remark. commit writes the value synchronously.
            if (!photos.isEmpty() && AppController.isServicer()) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt(Long.toString(sessionId), currentIndex);
                editor.commit();
                if (photoIndexListener != null) {
                    photoIndexListener.onPhotoSelected(photos.get(currentIndex).getId(), whiteBoardData.getCourseWare().getId(), photos.get(currentIndex).getRemarkId());
                }
                if (saveRemark) {
                    CourseRemarkApi.recordView(sessionId, photos.get(currentIndex).getId(), whiteBoardData.getCourseWare().getId(), photos.get(currentIndex).getRemarkId(), currentIndex);
                }

                CourseRemarkApi.getRemark(photos.get(currentIndex).getRemarkId(), new CourseRemarkApi.RemarkCallback() {
                    @Override
                    public void onSuccess(CourseRemark remark) {
                        // A missing remark, empty text or a failed request all hide the remark
                        // controls and clear the text.
                        if (remark != null && !TextUtils.isEmpty(remark.getText())) {
                            remarkButton.setVisibility(VISIBLE);
                            remarkText.setVisibility(VISIBLE);
                            remarkText.setText(remark.getText());
                        } else {
                            remarkButton.setVisibility(INVISIBLE);
                            remarkText.setVisibility(INVISIBLE);
                            remarkText.setText("");
                        }
                    }

                    @Override
                    public void onFailure(String err) {
                        remarkButton.setVisibility(INVISIBLE);
                        remarkText.setVisibility(INVISIBLE);
                        remarkText.setText("");
                    }
                });
            }
        } else {
            // The view's context must be an Activity here, because it is cast for openCourseWare.
            whiteBoardData.openCourseWare((Activity) getContext(), courseWare, photoIndex);
        }
    }

    public void selectPhoto(boolean saveRemark, int photoIndex) {
        showPhoto(saveRemark, photoIndex, null);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void selectFirstPhoto() {
        selectPhoto(true, 0);
    }

    /**
     * Stores the list without selecting a photo or notifying anyone. A null list keeps the old
     * photos but still resets the index to 0. If photoId is not found, the index stays 0.
     */
    public void setPhotos(ArrayList<Photo> newPhotos, long courseId, String photoId) {
        sessionId = courseId;
        currentIndex = 0;
        if (newPhotos != null) {
            photos.clear();
            photos.addAll(newPhotos);
        }
        if (!TextUtils.isEmpty(photoId)) {
            for (final Photo photo : photos) {
                if (photo.getId().equals(photoId)) {
                    currentIndex = photos.indexOf(photo);
                    break;
                }
            }
        }
    }

    /**
     * The caller's list is kept by reference, then the photo at index is selected and its view
     * recorded.
     */
    public void setPhotosAndSelect(ArrayList<Photo> photos, int index) {
        this.photos = photos;
        selectPhoto(true, index);
    }

    public void setOnPhotoIndexChanged(PhotoIndexListener photoIndexListener) {
        this.photoIndexListener = photoIndexListener;
    }

    @Override
    @AutoClick
    public void onClick(View view) {
        AutoClickHelper.trackClick(view);
        int id = view.getId();
        if (R.id.imvChangePic == id) {
            if (photoIndexListener != null) {
                photoIndexListener.onChangePicRequested();
            }
        } else if (R.id.imvClean == id) {
            // sync type 1: clear the board
            WhiteBoardCommands.WhiteBoardSync.send(session.getRoomId(), 1, (DrawLine) null, new WhiteBoardCommands.WhiteBoardCallback() {
                @Override
                public void onSuccess() {
                    whiteBoardData.getDrawLines().clear();
                    clearBoard();
                }

                @Override
                public void onFailure(String err) {
                    ToastUtil.show(err);
                }
            });
        } else if (R.id.imvPrev == id) {
            // Inside the list this steps back one photo. At index 0, whiteBoardData.previous is
            // tried, and a toast is shown when it returns false.
            if (currentIndex > 0) {
                currentIndex--;
                selectPhoto(true, currentIndex);
            } else if (!whiteBoardData.previous((Activity) getContext())) {
                ToastUtil.show(R.string.white_board_first_photo);
            }
        } else if (R.id.imvNext == id) {
            // With 5 photos, index 4 is the last one, so next then goes to whiteBoardData.next,
            // with a toast when that returns false.
            if (currentIndex < photos.size() - 1) {
                currentIndex++;
                selectPhoto(true, currentIndex);
            } else if (!whiteBoardData.next((Activity) getContext())) {
                ToastUtil.show(R.string.white_board_last_photo);
            }
        } else if (R.id.imvPaint == id) {
            Analytics.event(getContext(), "call", "画笔按钮点击");
            // Toggles drawing on the view and copies the new state into whiteBoardData, so the
            // stored state matches the board.
            whiteBoard.setCanDrawLines(!whiteBoard.isCanDrawLines());
            whiteBoardData.setCanDrawLines(whiteBoard.isCanDrawLines());
            updatePaintIcon();
        } else if (R.id.imvRemark == id) {
            // Toggles only the remark text; the remark button stays as it is.
            if (remarkText.getVisibility() == VISIBLE) {
                remarkText.setVisibility(INVISIBLE);
            } else {
                remarkText.setVisibility(VISIBLE);
            }
        }
    }

    private void updatePaintIcon() {
        // The white_board_zoom drawable is shown while drawing is enabled, and the pen drawable
        // while it is disabled.
        if (whiteBoard.isCanDrawLines()) {
            paintButton.setImageResource(R.drawable.white_board_zoom);
        } else {
            paintButton.setImageResource(R.drawable.white_board_pen);
        }
    }
}
