/*
 * Starts a JDK HttpServer on loopback that serves one 400 by 300 PNG at /avatar.png. It then
 * builds the card from an AttributeSet with padding, offsets and shadow width, and checks two
 * things: the container's padding, and the avatar height after setAvatar loads a picture. The
 * server gets a free port from the system, and tearDown stops it at once.
 */
package cn.obvalia.talk.module.homepage.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import cn.obvalia.talk.R;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import host.AppRun;

/** The picture-book card: its shadow room from its attributes, the avatar at the picture's ratio. */
@RunWith(RobolectricTestRunner.class)
public class InteractivePictureBookCardViewTest {
    private HttpServer pictures;
    private InteractivePictureBookCardView card;

    @Before
    public void setUp() throws Exception {
        // a 400 x 300 picture on loopback
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encoding to PNG in memory lets each request write the same bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system choose a free port, which is read back later with
        // getAddress().getPort().
        pictures = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pictures.createContext("/avatar.png", exchange -> {
            // The length sent is the exact PNG size, so the response has a fixed-length body.
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        pictures.start();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.padding, "20px")
                .addAttribute(R.attr.offset_x, "4px")
                .addAttribute(R.attr.offset_y, "2px")
                .addAttribute(R.attr.shadow_width, "10px")
                .build();
        card = new InteractivePictureBookCardView(activity, attrs);
        // As with a card built in code, the onFinishInflate call is made here by hand.
        card.onFinishInflate();
    }

    @After
    public void tearDown() {
        pictures.stop(0);
    }

    @Test
    public void theShadowGetsRoomLessOnTheOffsetSides() {
        View container = card.findViewById(R.id.layout_card_container);
        // The expected values follow from the attributes. Left is 6, the shadow width 10 less
        // offset_x 4. Top is 8, that is 10 less offset_y 2. Right and bottom keep the full 10.
        assertEquals(6, container.getPaddingLeft());
        assertEquals(8, container.getPaddingTop());
        assertEquals(10, container.getPaddingRight());
        assertEquals(10, container.getPaddingBottom());
    }

    @Test
    public void theAvatarTakesThePicturesRatioAtItsWidth() {
        View avatar = card.findViewById(R.id.img_avatar);
        // The avatar is measured at exactly 200 wide; the loaded picture's ratio is applied to
        // this width.
        avatar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        int before = avatar.getLayoutParams().height;

        // No context serves /missing.png, so HttpServer answers 404 and the load fails.
        card.setAvatar("http://127.0.0.1:" + pictures.getAddress().getPort() + "/missing.png");
        AppRun.runFor(1000);
        assertEquals("a failed load keeps the height", before, avatar.getLayoutParams().height);

        card.setAvatar("http://127.0.0.1:" + pictures.getAddress().getPort() + "/avatar.png");
        // At the measured width of 200, the picture's ratio gives 200 × 300 / 400 = 150.
        AppRun.runUntil(() -> avatar.getLayoutParams().height == 150);
        assertEquals(150, avatar.getLayoutParams().height);
    }
}
