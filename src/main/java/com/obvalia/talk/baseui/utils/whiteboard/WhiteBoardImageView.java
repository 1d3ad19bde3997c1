/*
 * An image view that pans and zooms, overlays freehand strokes, and syncs its visible region
 * through a ControlInfo. The touch listener selects the mode: this view draws strokes, the
 * PhotoView attacher handles zoom, or touches are ignored. An incoming ControlInfo is turned into
 * an image matrix so that region fills the view. On the servicer side, the user's own pinch is
 * turned back into a ControlInfo and reported after 500 ms without changes. drawablePosition, the
 * on-screen rectangle of the image, is recomputed on every draw and given to each line so strokes
 * follow zoom and pan.
 */
package com.obvalia.talk.baseui.utils.whiteboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.talk.baseui.utils.whiteboard.model.ControlInfo;
import com.obvalia.talk.baseui.utils.whiteboard.model.DrawLine;
import com.obvalia.talk.baseui.utils.whiteboard.model.DrawPosition;
import com.obvalia.talk.baseui.utils.whiteboard.model.Point2;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class WhiteBoardImageView extends PhotoView implements View.OnTouchListener {

    /**
     * Posts the debounced update; it is created on the constructing thread, which is normally the
     * main thread.
     */
    private Handler handler = new Handler();
    //外部控制底图
    private ControlInfo controlInfo;
    //画图坐标点信息
    private DrawPosition drawablePosition;
    //画笔
    private Paint paint;
    //是否可以画线
    private boolean canDrawLines;
    //是否系统可以缩放
    private boolean zoomEnabled = true;
    //点了整体缩放
    private boolean isScaling = false;
    /**
     * The attacher's own touch handling, kept so zoom can be switched back on after drawing is
     * turned off.
     */
    private View.OnTouchListener zoomTouchListener;
    //画线的集合
    private ArrayList<DrawLine> drawInfos = new ArrayList<>();
    //当前画的线
    private DrawLine currentDrawInfo = null;
    //画完一条线的回调
    private NewLineListener newLineListener;
    private DrawPositionListener drawPositionListener;
    private ZoomListener zoomListener;


    /**
     * Runs once gestures have been quiet for 500 ms. It reports the current ControlInfo and all
     * lines, ends the scaling state, and reports the displayed image width as an int zoom value.
     */
    private Runnable delayedUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if (null != drawPositionListener) {
                drawPositionListener.onControlInfoChanged(controlInfo);
            }

            if (newLineListener != null) {
                newLineListener.onDrawInfosChanged(drawInfos, controlInfo);
            }

            isScaling = false;
            if (null != zoomListener) {
                zoomListener.onZoomChanged((int) drawablePosition.getWidth());
            }
        }
    };

    public interface NewLineListener {
        void onLineCreated(DrawLine drawLine);

        void onDrawInfosChanged(ArrayList<DrawLine> drawInfos, ControlInfo controlInfo);
    }

    public interface DrawPositionListener {
        void onControlInfoChanged(ControlInfo controlInfo);
    }

    public interface ZoomListener {
        void onZoomChanged(int zoom);
        void onMultiTouch();
    }

    public WhiteBoardImageView(Context context) {
        this(context, null);
    }

    public WhiteBoardImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WhiteBoardImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_CENTER);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(5);
        // Stroke style with round joins; the color set here is overwritten per line in onDraw.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setTextSize(60);
        canDrawLines = false;
        // Starts with drawing and zoom both off, until setDrawEnabled or setCanDrawLines is
        // called.
        zoomEnabled = false;
        setMaximumScale(5);
        // Assumes the PhotoView implementation is a PhotoViewAttacher, which also serves as an
        // OnTouchListener.
        zoomTouchListener = (PhotoViewAttacher) getIPhotoViewImplementation();
        // Replaces the attacher's default double-tap handler with one that returns false for every
        // event.
        setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });

        if (BaseApp.isServicer()) {
            setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
                @Override
                public void onMatrixChanged(RectF rectF) {
                    int height = getMeasuredHeight();
                    int width = getMeasuredWidth();

                    // Matrix changes are reported only after a scale gesture has set isScaling,
                    // and only once the view has a measured size.
                    if (!isScaling ||  (width * height == 0)) {
                        return;
                    }

                    // Converts the displayed image rect into visible fractions. For example, with
                    // view width 1000 and a rect from -500 to 1500 (width 2000), left = 500/2000 =
                    // 0.25 and right = (1000+500)/2000 = 0.75. A rect edge that does not overflow
                    // the view gives 0 or 1.
                    float left = rectF.left < 0 ? Math.abs(rectF.left) / rectF.width() : 0;
                    float top = rectF.top < 0 ? Math.abs(rectF.top) / rectF.height() : 0;
                    float right = rectF.right > width ? (width + Math.abs(rectF.left)) / rectF.width() : 1;
                    float bottom = rectF.bottom > height ? (Math.abs(rectF.top) + height) / rectF.height() : 1;
                    ControlInfo info = new ControlInfo(left, top, right, bottom);
                    // false stores the region without rebuilding the matrix, since the gesture has
                    // already placed the image.
                    setControlInfo(info, false);

                    // Each matrix change restarts the 500 ms timer, so listeners hear only the
                    // settled region.
                    handler.removeCallbacks(delayedUpdateRunnable);
                    handler.postDelayed(delayedUpdateRunnable, 500);
                }
            });

            setOnScaleChangeListener((scaleFactor, focusX, focusY) -> {
                isScaling = true;
                if (null != zoomListener) {
                    zoomListener.onMultiTouch();
                }
            });
        }
    }

    /**
     * zoomEnabled must be stored before setCanDrawLines, which reads it to pick the touch
     * listener.
     */
    public void setDrawEnabled(boolean enabled, boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
        setCanDrawLines(enabled);
    }

    /**
     * 设置是否可以画线
     *
     * @param bEnabled
     */
    public void setCanDrawLines(boolean bEnabled) {
        canDrawLines = bEnabled;
        // Exactly one touch handler is active: this view for drawing, the attacher for zoom, or
        // none.
        if (canDrawLines) {
            setOnTouchListener(this);
        } else {
            if (zoomEnabled) {
                setOnTouchListener(zoomTouchListener);
            } else {
                setOnTouchListener(null);
            }
        }
    }

    public boolean isCanDrawLines() {
        return canDrawLines;
    }

    /**
     * 清楚所有画线信息
     */
    public void clearDrawInfos() {
        // Keeps a stroke in progress so that a touch still under way goes on drawing into the
        // list.
        drawInfos.clear();
        if (null != currentDrawInfo) {
            drawInfos.add(currentDrawInfo);
        }
        invalidate();
    }

    public void resetControlInfo() {
        // Stores a ControlInfo built from null rather than clearing the field, so the matrix and
        // position code keep using the control-info branch.
        controlInfo = new ControlInfo(null);
        invalidate();
    }

    //添加画线
    public void addDrawInfo(DrawLine drawInfo) {
        // A null line is ignored. The position is computed only if missing, and it stays null
        // while no drawable is set.
        if (null != drawInfo) {
            if (null == drawablePosition) {
                getDrawablePosition();
            }

            drawInfo.setDrawPosition(drawablePosition);
            drawInfos.add(drawInfo);
            invalidate();
        }
    }

    /**
     * 设置外部初始化
     * @param controlInfo
     * @param drawUpdate 是否立即更新ui
     */
    public void setControlInfo(ControlInfo controlInfo, boolean drawUpdate) {
        this.controlInfo = controlInfo;
        if (null == drawablePosition) {
            getDrawablePosition();
        }

        if (drawUpdate) {
            // drawUpdate false only stores the region; the matrix listener uses this to avoid
            // fighting the running gesture.
            updateImageMatrix();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Computes the position only if it is missing. The zoom value reported is the displayed
        // image width.
        if (null == drawablePosition) {
            getDrawablePosition();
        }

        if (null != zoomListener && null != drawablePosition) {
            zoomListener.onZoomChanged((int) drawablePosition.getWidth());
        }
    }

    /**
     * Scales the image so the control region fills the view, then moves the control center to the
     * view center. For example, take a 1000x800 view and a 2000x1000 image, with getWidth and
     * getHeight at 0.5 and centers at 0.5. The ratio is min(1000/0.5/2000, 800/0.5/1000) = 1.0.
     * The translation is (500-1000, 400-500) = (-500, -100).
     */
    private void updateImageMatrix() {
        if (null == controlInfo || null == getDrawable()) {
            return;
        }
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();

        // A zero width or height means the view is not measured yet, and the matrix is left alone.
        if (width * height != 0) {
            int bHeight = getDrawable().getIntrinsicHeight();
            int bWidth = getDrawable().getIntrinsicWidth();

            float btRatio = Math.min(width / controlInfo.getWidth() / bWidth,
                    height / controlInfo.getHeight() / bHeight);
            float btWidth = bWidth * btRatio;
            float btHeight = bHeight * btRatio;
            btWidth = btWidth * controlInfo.getCenterX();
            btHeight = btHeight * controlInfo.getCenterY();

            // Both the halved view size and the scaled center are truncated to ints, so the offset
            // is whole pixels.
            float btLeft = (width / 2) - (int) btWidth;
            float btTop = (height / 2) - (int) btHeight;

            final Matrix imageMatrix = new Matrix();
            imageMatrix.postScale(btRatio, btRatio);
            imageMatrix.postTranslate(btLeft, btTop);

            // The first matrix is applied after 100 ms; the flag is cleared only inside that
            // runnable, so each call made before it runs posts its own delayed set.
            if (needsInitialLayout) {
                postDelayed(() -> {
                    needsInitialLayout = false;
                    setImageMatrix(imageMatrix);
                }, 100);
            } else {
                setImageMatrix(imageMatrix);
            }
        }
    }

    private boolean needsInitialLayout = true;

    /**
     * Counts move events so that only every second move adds a point, which halves the points per
     * stroke; it is reset on each pointer down.
     */
    private int touchCounter = 0;

    /**
     * 画线
     *
     * @param v
     * @param event
     * @return
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true, consuming the event, only while drawing is enabled; otherwise the event is
        // left unhandled.
        boolean bFinished = false;
        if (isCanDrawLines()) {
            bFinished = true;
            float dx = event.getX();
            float dy = event.getY();
            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN: {
                    touchCounter = 0;

                    // The stroke is tagged with the current user id and category. It joins the
                    // list immediately so it renders while being drawn.
                    currentDrawInfo = new DrawLine(cn.obvalia.talk.common.AppContext.account().getUserId(), BaseApp.getCate());
                    currentDrawInfo.setDrawPosition(drawablePosition);
                    drawInfos.add(currentDrawInfo);
                    currentDrawInfo.addPoint(dx, dy);
                    invalidate();
                }
                break;
                case MotionEvent.ACTION_POINTER_DOWN: {
                    touchCounter = 0;
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    touchCounter++;
                    if (touchCounter % 2 == 0) {
                        if (null != currentDrawInfo) {
                            currentDrawInfo.addPoint(dx, dy);
                        }
                        invalidate();
                    }
                }
                break;
                case MotionEvent.ACTION_CANCEL: {
                    // A cancelled gesture discards its stroke entirely, and no listener is told.
                    drawInfos.remove(currentDrawInfo);
                    currentDrawInfo = null;
                    invalidate();
                }
                break;
                case MotionEvent.ACTION_UP: {
                    // The contains check avoids a duplicate entry. If no down event started a
                    // stroke, currentDrawInfo is null; that null is added and passed to the
                    // listener, and onDraw skips null entries.
                    if (!drawInfos.contains(currentDrawInfo)) {
                        drawInfos.add(currentDrawInfo);
                    }

                    if (null != currentDrawInfo) {
                        currentDrawInfo.addPoint(dx, dy);
                    }

                    if (newLineListener != null) {
                        newLineListener.onLineCreated(currentDrawInfo);
                        newLineListener.onDrawInfosChanged(drawInfos, controlInfo);
                    }
                    currentDrawInfo = null;
                    invalidate();
                }
                break;
            }
        }
        return bFinished;
    }


    public void setOnNewLineCreated(NewLineListener newLineListener) {
        this.newLineListener = newLineListener;
    }

    public void setOnNewDrawPositionControlInfo(DrawPositionListener listener) {
        drawPositionListener = listener;
    }

    public void setOnImageZoomListener(ZoomListener listener){
        zoomListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The position is refreshed on every draw and pushed into each line, so stored points
        // render relative to the image's current place on screen.
        super.onDraw(canvas);
        getDrawablePosition();

        for (DrawLine drawLine : drawInfos) {
            if (null != drawLine) {
                drawLine.setDrawPosition(drawablePosition);
            }
        }

        //画线
        if (drawInfos.isEmpty()) {
            return;
        }

        for (DrawLine drawLine : drawInfos) {
            if (null == drawLine) {
                continue;
            }

            // Forces full alpha on each line's color so strokes are always opaque.
            paint.setColor(drawLine.getColor() | 0xff000000);
            Point2 point1 = drawLine.getPoint(0);

            // After the first point, points are taken in pairs as quadratic control point and end
            // point. A lone trailing point gets a straight segment. For example, 4 points give
            // moveTo p0, quadTo p1→p2, then lineTo p3.
            Path path = new Path();
            path.moveTo(point1.getX(), point1.getY());
            for (int i = 1; i < drawLine.getPointCount(); i += 2) {
                Point2 point = drawLine.getPoint(i);
                if (drawLine.getPointCount() > i + 1) {
                    Point2 point2 = drawLine.getPoint(i + 1);
                    path.quadTo(point.getX(), point.getY(), point2.getX(), point2.getY());
                } else {
                    path.lineTo(point.getX(), point.getY());
                }
            }
            canvas.drawPath(path, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Remeasuring changes the view size, so an active control region is reapplied to the
        // matrix.
        if (null != controlInfo) {
            updateImageMatrix();
        }
    }


    public ControlInfo getControlInfo() {
        // Returns a new ControlInfo built from the field rather than the field itself, while
        // getDrawInfos returns the live list.
        return null == controlInfo ? null : new ControlInfo(controlInfo);
    }

    public ArrayList<DrawLine> getDrawInfos() {
        return drawInfos;
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        return super.setFrame(l, t, r, b);
    }

    //获取图片位置
    private void getDrawablePosition() {
        // Does nothing without a drawable, leaving any earlier position in place.
        Drawable drawable = getDrawable();
        if (null == drawable) {
            return;
        }

        // With a control region, the position repeats the math of updateImageMatrix. Without one,
        // it comes from the current matrix: bounds of 2000x1000 at scale 0.5 with translation
        // (0,150) give a position of (0,150) and a size of 1000x500.
        if (null != controlInfo) {
            int height = getMeasuredHeight();
            int width = getMeasuredWidth();
            int bHeight = drawable.getIntrinsicHeight();
            int bWidth = drawable.getIntrinsicWidth();
            float btRatio = Math.min(width / controlInfo.getWidth() / bWidth, height / controlInfo.getHeight() / bHeight);
            float btWidth = bWidth * btRatio;
            float btHeight = bHeight * btRatio;
            float btCenterX = controlInfo.getCenterX() * btWidth;
            float btCenterY = controlInfo.getCenterY() * btHeight;
            float btLeft = (width / 2) - (int) btCenterX;
            float btTop = (height / 2) - (int) btCenterY;
            drawablePosition = new DrawPosition(btLeft, btTop, btWidth, btHeight);
        } else {
            Rect r = drawable.getBounds();
            float[] values = new float[9];
            getImageMatrix().getValues(values);
            float w = r.width() * values[Matrix.MSCALE_X];
            float h = r.height() * values[Matrix.MSCALE_Y];
            float px = values[Matrix.MTRANS_X];
            float py = values[Matrix.MTRANS_Y];
            drawablePosition = new DrawPosition(px, py, w, h);
        }
    }
}
