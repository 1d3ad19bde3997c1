/*
 * Drives the region picker end to end under Robolectric. A plain activity opens the region route
 * through RouteHandler, and pick() checks that the route started CountryActivity for a result with
 * request code 1000. It then builds that activity from the captured intent. Each test types into
 * the filter box and reads the list adapter's count. It then either clicks the single match and
 * reads the result intent, or checks that merge_china=true removes the 852 entry.
 */
package com.obvalia.talk.baseui.country;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.obvalia.talk.baseui.R;
import com.obvalia.talk.baseui.model.RouteHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CountryActivityTest {

    /** Opens the region route as a caller does and gives the picker that it starts. */
    private static ActivityController<CountryActivity> pick(Activity caller, boolean mergeChina) {
        // The inner route carries both query parameters. It is URL-encoded as a whole into the
        // outer link's route parameter, so its own ? and & are not read as parameters of the outer
        // link.
        String route = "/select/region?merge_china=" + mergeChina + "&request_code=1000";
        assertTrue(RouteHandler.handle(caller, Uri.parse("ipalfish://ipalfish.com/applinks?route=" + Uri.encode(route))));
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(CountryActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1000, started.requestCode);
        // setup() takes the picker through create, start and resume, so its views exist before the
        // tests look them up.
        return Robolectric.buildActivity(CountryActivity.class, started.intent).setup();
    }

    @Test
    public void theFilteredPickGoesBackToTheCaller() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CountryActivity picker = pick(caller, false).get();
        ListView list = picker.findViewById(R.id.list_country);
        ((EditText) picker.findViewById(R.id.edit_filter_text)).setText("852");
        assertEquals(1, list.getAdapter().getCount());
        // Clicking that row must finish the picker with RESULT_OK and a result intent holding
        // CountryCode "852" and country "HK".
        shadowOf(list).performItemClick(0);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("852", result.getStringExtra("CountryCode"));
        assertEquals("HK", result.getStringExtra("country"));
    }

    @Test
    public void mergingChinaHidesTheFlaggedRegions() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CountryActivity picker = pick(caller, true).get();
        ((EditText) picker.findViewById(R.id.edit_filter_text)).setText("852");
        // With merge_china=true the same "852" filter finds nothing.
        assertEquals(0, ((ListView) picker.findViewById(R.id.list_country)).getAdapter().getCount());
        ((EditText) picker.findViewById(R.id.edit_filter_text)).setText("");
        assertFalse(picker.isFinishing());
        assertTrue(((ListView) picker.findViewById(R.id.list_country)).getAdapter().getCount() > 1);
    }
}
