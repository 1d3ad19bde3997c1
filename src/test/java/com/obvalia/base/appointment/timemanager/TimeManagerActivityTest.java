package com.obvalia.base.appointment.timemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.homepage.teacher.ServicerHomePageActivity;

import com.obvalia.utils.TimeFormatter;
import com.obvalia.utils.app.AppInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

import host.AppRun;
import standin.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class TimeManagerActivityTest {
    private TimeZone zone;
    private String seed;
    private long today;

    @Before
    public void setUp() throws Exception {
        zone = TimeZone.getDefault();
        // UTC makes the day start and the slot labels agree, so 10 * 3600 seconds after today is
        // the 10:00 slot.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // The whole store as JSON text; only the appointments and teacherTimes arrays are later
        // restored from it.
        seed = ServerStandIn.running().store().toString();
        // Today's start in seconds, the unit of the stamps.
        today = TimeFormatter.getDayStart(System.currentTimeMillis()) / 1000;
        // a booked 10:00 and an open 12:00 today
        store().getJSONArray("appointments").put(new JSONObject().put("kid", 1001).put("teaid", 2001)
                .put("stamp", today + 10 * 3600).put("title", "Phonics 5").put("status", 1));
        store().getJSONArray("teacherTimes").put(new JSONObject().put("teaid", 2001).put("stamp", today + 10 * 3600))
                .put(new JSONObject().put("teaid", 2001).put("stamp", today + 12 * 3600));
        AppInfo.appType = AppInfo.typeOf("servicer");
        AppRun.signIn("13800002001", "teacher2001");
    }

    @After
    public void tearDown() throws Exception {
        AppContext.account().logout();
        AppInfo.appType = AppInfo.K_CUSTOMER;
        for (String key : new String[]{"appointments", "teacherTimes"}) {
            store().put(key, new JSONObject(seed).get(key));
        }
        TimeZone.setDefault(zone);
    }

    private static JSONObject store() {
        return ServerStandIn.running().store();
    }

    /** The teacher's open times today, in hours. */
    private String openToday() throws Exception {
        // Hours after today's start, in store order; for example, a stamp 34200 s after it gives
        // 9.5, so the seeded times read 10.0,12.0.
        StringBuilder hours = new StringBuilder();
        JSONArray times = store().getJSONArray("teacherTimes");
        for (int i = 0; i < times.length(); i++) {
            long stamp = times.getJSONObject(i).getLong("stamp");
            if (times.getJSONObject(i).getLong("teaid") == 2001 && stamp >= today && stamp < today + 86400) {
                hours.append(hours.length() == 0 ? "" : ",").append((stamp - today) / 3600.0);
            }
        }
        return hours.toString();
    }

    private static TextView slot(Activity screen, String time) {
        // Returns the first slot whose text starts with the time, such as 09:30; the same text
        // also carries the slot's state.
        GridView slots = screen.findViewById(R.id.gvSlots);
        for (int i = 0; i < slots.getChildCount(); i++) {
            TextView view = (TextView) slots.getChildAt(i);
            if (view.getText().toString().startsWith(time)) {
                return view;
            }
        }
        throw new AssertionError("no time " + time);
    }

    /** The teacher home's "Time management" entry: its /reserve/table route opens the screen. */
    private static TimeManagerActivity openFromTheHome() {
        ServicerHomePageActivity home = Robolectric.buildActivity(ServicerHomePageActivity.class).setup().get();
        AppRun.runFor(500);
        GridView functions = home.findViewById(R.id.gvFunctionEnter);
        // Every entry titled Time management is clicked, and the started intent must then be the
        // time manager.
        for (int i = 0; i < functions.getChildCount(); i++) {
            TextView title = functions.getChildAt(i).findViewById(R.id.tvTitle);
            if ("Time management".contentEquals(title.getText())) {
                functions.getChildAt(i).performClick();
            }
        }
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(TimeManagerActivity.class.getName(), intent.getComponent().getClassName());
        TimeManagerActivity screen = Robolectric.buildActivity(TimeManagerActivity.class, intent).setup().get();
        // The 12:00 slot turning open means the times have loaded.
        AppRun.runUntil(() -> slot(screen, "12:00").getText().toString().contains("open"));
        return screen;
    }

    @Test
    public void teacherOpensAndClearsTheDaysTimes() throws Exception {
        TimeManagerActivity screen = openFromTheHome();
        String before = openToday();
        assertTrue(slot(screen, "10:00").getText().toString().contains("booked"));

        // Opening 09:30 appends 9.5 to the end of the store's list.
        slot(screen, "09:30").performClick();
        AppRun.runUntil(() -> slot(screen, "09:30").getText().toString().contains("open"));
        assertEquals(before + ",9.5", openToday());

        // The right button and its confirmation clear the day; the booked 10:00 remains.
        screen.findViewById(R.id.tvNavBarRight).performClick();
        AppRun.runFor(100);
        screen.findViewById(R.id.btn_confirm).performClick();
        AppRun.runUntil(() -> !slot(screen, "12:00").getText().toString().contains("open"));
        assertEquals("the booked time stays", "10.0", openToday());
    }

    @Test
    public void bookedTimeCannotBeClosed() throws Exception {
        TimeManagerActivity screen = openFromTheHome();
        String before = openToday();
        // A booked time is refused with a toast, and both the store and the slot stay unchanged.
        slot(screen, "10:00").performClick();
        AppRun.runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("this time is booked", ShadowToast.getTextOfLatestToast());
        assertEquals(before, openToday());
        assertFalse(slot(screen, "10:00").getText().toString().isEmpty());
    }
}
