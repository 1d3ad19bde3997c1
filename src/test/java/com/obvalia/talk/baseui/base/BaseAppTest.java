/*
 * Checks BaseApp: that coupon push messages dispatched through EventCenter reach EventBus
 * subscribers as EventMessages until clearWhenExitApp runs, and how the app type sets the junior
 * flag, the category and the back scheme.
 */
package com.obvalia.talk.baseui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.ipalfish.im.chat.PushMessage;
import cn.ipalfish.im.event.EventCenter;
import cn.ipalfish.im.event.EventType;

import com.obvalia.utils.EventMessage;
import com.obvalia.utils.app.AppInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class BaseAppTest {
    /**
     * Coupon messages seen by onEvent, which drops every other event type.
     */
    private final List<EventMessage> received = new ArrayList<>();

    public void onEvent(EventMessage message) {
        if (message.getType() == EventType.kCouponGainMessage) {
            received.add(message);
        }
    }

    @Test
    public void payModuleStartUpListensForCouponsUntilTheUserLeaves() {
        EventBus.getDefault().register(this);
        PushMessage coupon = new PushMessage(EventType.kCouponGainMessage.value(), new JSONObject());
        // The EventMessage must carry this same PushMessage object as its data, which assertSame
        // checks by identity.
        EventCenter.instance().dispatch(coupon);
        assertEquals(1, received.size());
        assertSame(EventType.kCouponGainMessage, received.get(0).getType());
        assertSame(coupon, received.get(0).getData());

        // After the exit cleanup the same dispatch no longer arrives, so the coupon listener has
        // been removed.
        BaseApp.controller().clearWhenExitApp();
        EventCenter.instance().dispatch(coupon);
        assertEquals("unregistered on exit", 1, received.size());
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void appTypeRules() {
        // The parent app is treated as junior yet reports the customer category, while the
        // servicer reports the servicer category.
        AppInfo.appType = AppInfo.K_PARENT;
        assertTrue("the parent app counts as junior", BaseApp.isJunior());
        assertEquals(BaseApp.K_CATE_CUSTOMER, BaseApp.getCate());
        assertEquals("rendavel-talk-parents", BaseApp.getBackScheme());
        AppInfo.appType = AppInfo.K_SERVICER;
        assertEquals(BaseApp.K_CATE_SERVICER, BaseApp.getCate());
        assertEquals("kids", BaseApp.getBackSchemeType());
        // Restores the default type, since AppInfo.appType is static and other tests read it.
        AppInfo.appType = AppInfo.K_CUSTOMER;
    }
}
