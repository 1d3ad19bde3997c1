/*
 * Tests the white board's pen path. setUp lays out a 200×100 picture in a 400×200 board and
 * registers a listener that collects every new line. touch() sends one event at a time through
 * dispatchTouchEvent. The tests check that nothing is drawn until drawing is enabled, that a
 * stroke is stored as points relative to the picture and survives a JSON round trip with a
 * different control info applied, and that a cancelled stroke leaves nothing.
 */
package com.obvalia.talk.baseui.utils.whiteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.obvalia.talk.baseui.utils.whiteboard.model.ControlInfo;
import com.obvalia.talk.baseui.utils.whiteboard.model.DrawLine;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The board's pen: a stroke becomes a line kept on its spot of the picture, whatever the zoom. */
@RunWith(RobolectricTestRunner.class)
public class WhiteBoardImageViewTest {
    private WhiteBoardImageView board;
    /**
     * These are the lines reported through onLineCreated, in order.
     */
    private final ArrayList<DrawLine> created = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        board = new WhiteBoardImageView(activity);
        // The picture has the board's 2:1 shape, so scaled by two it covers the whole 400×200
        // view.
        board.setImageDrawable(new BitmapDrawable(activity.getResources(),
                Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        activity.setContentView(board, new FrameLayout.LayoutParams(400, 200));
        shadowOf(Looper.getMainLooper()).idle();
        // Layout and one off-screen draw run before any touch, so whatever the board works out
        // during drawing is in place.
        board.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)));
        board.setOnNewLineCreated(new WhiteBoardImageView.NewLineListener() {
            @Override
            public void onLineCreated(DrawLine drawLine) {
                created.add(drawLine);
            }

            @Override
            public void onDrawInfosChanged(ArrayList<DrawLine> drawInfos, ControlInfo controlInfo) {
            }
        });
    }

    private boolean touch(int action, float x, float y) {
        // The event times are fixed at 0, since these tests only use the action and position.
        return board.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void strokeBecomesLineOnThePicture() throws Exception {
        touch(MotionEvent.ACTION_DOWN, 100, 50);
        touch(MotionEvent.ACTION_UP, 300, 150);
        assertEquals("no pen until drawing is on", 0, created.size());
        board.setCanDrawLines(true);
        touch(MotionEvent.ACTION_DOWN, 100, 50);
        touch(MotionEvent.ACTION_MOVE, 150, 75);
        touch(MotionEvent.ACTION_MOVE, 200, 100);
        touch(MotionEvent.ACTION_UP, 300, 150);

        assertEquals(1, created.size());
        DrawLine line = created.get(0);
        // The picture fills the 400x200 view, so the points are kept as fractions of it; every
        // second move counts.
        JSONArray points = line.toJson().getJSONArray("points");
        // Each kept point is the touch position divided by the view size, so (300,150) becomes
        // 300/400 and 150/200, that is 0.75 and 0.75.
        assertEquals("[0.25,0.25,0.5,0.5,0.75,0.75]", points.toString());

        // The line that the other side gets lands on the same spot of its own board.
        DrawLine received = DrawLine.fromJson(line.toJson());
        board.addDrawInfo(received);
        // A control info is applied and the board is redrawn. The received line's second point
        // must still match the sender's within 0.01.
        board.setControlInfo(new ControlInfo(0, 0, 0.5f, 0.5f), true);
        board.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)));
        assertNotNull(received.getPoint(1));
        assertEquals(received.getPoint(1).getX(), line.getPoint(1).getX(), 0.01);
        // The board now holds the drawn stroke and the received line.
        assertEquals(2, board.getDrawInfos().size());
    }

    @Test
    public void cancelledStrokeLeavesNoLine() {
        board.setCanDrawLines(true);
        touch(MotionEvent.ACTION_DOWN, 100, 50);
        touch(MotionEvent.ACTION_MOVE, 150, 75);
        // ACTION_CANCEL must drop the stroke in progress without reporting a line.
        touch(MotionEvent.ACTION_CANCEL, 150, 75);

        assertEquals(0, board.getDrawInfos().size());
        assertEquals(0, created.size());
    }
}
