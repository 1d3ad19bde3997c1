/*
 * Checks that the provider at /talk/service/profile reloads the signed-in profile from the server.
 * It is reached three ways: by path, cast to the baselogic ProfileService; by that interface type;
 * and by path, cast to the baseui ProfileService, whose clearProfile also leads to a reload. Each
 * step raises the store's balance and waits for AppContext's account to follow; the finally block
 * puts the seeded value back.
 */
package cn.obvalia.talk.module.profile.manager;

import static org.junit.Assert.assertEquals;

import cn.obvalia.talk.common.AppContext;

import com.alibaba.android.arouter.launcher.ARouter;
import com.xcjk.baselogic.service.ProfileService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppRun;
import standin.server.ServerStandIn;

/** The profile provider, found by its path and by its type as the call's end, the kid home and the moments ask for it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileServiceImplTest {

    @Test
    public void theProfileIsLoadedAgain() throws Exception {
        AppRun.signIn("13800003001", "student3001");
        org.json.JSONArray users = ServerStandIn.running().store().getJSONArray("users");
        JSONObject sam = null;
        // Finds user 3001 in the store; this is the student signed in above.
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getLong("id") == 3001) {
                sam = users.getJSONObject(i);
            }
        }
        // Store balance 45 shows as 0.45, so the store counts cents: 1045 becomes 10.45, and so
        // on.
        assertEquals(0.45, AppContext.account().getBalance(), 1e-9);
        sam.put("balance", 1045);
        try {
            ((ProfileService) ARouter.getInstance().build("/talk/service/profile").navigation()).refreshProfile();
            // Waits until the reloaded balance passes 10, which only the new value 10.45 can do.
            AppRun.runUntil(() -> AppContext.account().getBalance() > 10);
            assertEquals(10.45, AppContext.account().getBalance(), 1e-9);

            sam.put("balance", 2045);
            ARouter.getInstance().navigation(ProfileService.class).refreshProfile();
            AppRun.runUntil(() -> AppContext.account().getBalance() > 20);
            assertEquals(20.45, AppContext.account().getBalance(), 1e-9);

            // The moments' contract of the same path: a new podcast clears the kept profile.
            sam.put("balance", 3045);
            ((com.obvalia.talk.baseui.service.ProfileService) ARouter.getInstance().build("/talk/service/profile").navigation()).clearProfile();
            AppRun.runUntil(() -> AppContext.account().getBalance() > 30);
            assertEquals(30.45, AppContext.account().getBalance(), 1e-9);
        } finally {
            // Restores 45 even if an assertion fails, because the store is shared with later
            // tests.
            sam.put("balance", 45);
        }
    }
}
