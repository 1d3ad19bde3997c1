/*
 * Builds a large-group user tile from page JSON and checks its layout, style, star count and name,
 * then links it to a page bridge. The bridge is a JsonUtils over a BaseWebView, and the page's
 * listen call for iconClick is made before any icon exists. An icon created through that register
 * answers a tap by evaluating the page callback cb1 with the user and view ids. Bad icon data is
 * answered through the fail callback instead.
 */
package cn.obvalia.talk.module.classroom.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.htjyb.web.BaseWebView;
import cn.htjyb.web.JsonUtils;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.classroom.bridge.largegroup.LargeGroupFunctionBridgeRegister;

import com.obvalia.image.MemberInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.AppRun;
import host.WebPages;

/** A user's tile of the large-group classroom, as the page's bridge creates and drives it. */
@RunWith(RobolectricTestRunner.class)
public class ClassRoomLargeGroupUserViewTest {

    @Test
    public void pageBuildsTheTileAndHearsATapOnItsIcon() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout room = new FrameLayout(host);
        host.setContentView(room);
        ClassRoomLargeGroupUserView tile = ClassRoomLargeGroupUserView.create(room, new MemberInfo(3001, "Amy", ""),
                new JSONObject("{\"location\": {\"width\": 160, \"height\": 120, \"left\": 10, \"top\": 20}, \"borderWidth\": 3}"));
        // The location's width and top become the tile's layout width and top margin.
        assertEquals(160, tile.getLayoutParams().width);
        assertEquals(20, ((FrameLayout.LayoutParams) tile.getLayoutParams()).topMargin);
        assertEquals(3, tile.getUserViewStyle().borderSize);
        // The JSON gives no colour, and the border takes 0xFF2C9EEC.
        assertEquals(0xFF2C9EEC, tile.getUserViewStyle().borderColor);
        // A negative star count of -2 is shown as 0.
        tile.setStarCount(3001L, -2, null);
        assertEquals("0", ((TextView) tile.findViewById(R.id.tvStarCount)).getText().toString());
        // An empty name hides the name view.
        tile.setUserName("");
        assertEquals(View.GONE, tile.findViewById(R.id.tvUserName).getVisibility());

        BaseWebView page = new BaseWebView(host, null, 0);
        JsonUtils bridge = new JsonUtils(page);
        LargeGroupFunctionBridgeRegister register = new LargeGroupFunctionBridgeRegister(bridge);
        bridge.call("largeGroup", "listen", "{\"event\": \"iconClick\"}", "cb1");
        // Lets the listen request be handled before the icon is created.
        AppRun.runFor(100);
        // The icon's view id 7 is also its tag, which is how it is found below.
        tile.createIcon(register, 3001L, "", new JSONObject("{\"x\": 4, \"y\": 6, \"type\": 4}"), 24, 24, 7, true, null);
        ImageView icon = (ImageView) ((FrameLayout) tile.findViewById(R.id.info_container)).findViewWithTag(7);
        // The icon's x of 4 becomes its right margin.
        assertEquals(4, ((FrameLayout.LayoutParams) icon.getLayoutParams()).rightMargin);
        icon.performClick();
        String js = shadowOf(WebPages.platformView(page)).getLastEvaluatedJavascript();
        // The tap reaches the page as a call to jsbridgeCallback with id cb1, carrying userId 3001
        // and viewId 7.
        assertTrue(js, js.startsWith("jsbridgeCallback(\"cb1\"") && js.contains("\"userId\":3001") && js.contains("\"viewId\":7"));

        // An icon without size data, or an update of an icon that the tile lacks, answers the page with an error.
        JsonUtils.JsCallback[] failed = new JsonUtils.JsCallback[1];
        tile.updateIcon(register, 3001L, "", new JSONObject(), 24, 24, 8, true, new JsonUtils.JsCallback() {
            public void success(com.obvalia.jsbridge.DefaultCallback result) {
            }

            public void fail(JsonUtils.JsError error) {
                failed[0] = this;
            }

            public void onResult(com.obvalia.jsbridge.DefaultCallback result) {
            }
        });
        // fail ran, and no view tagged 8 was added to the tile.
        assertTrue(failed[0] != null);
        assertNull(tile.findViewWithTag(8));
    }
}
