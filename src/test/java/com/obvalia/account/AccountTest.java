package com.obvalia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.obvalia.talk.common.AppContext;

import com.obvalia.talk.baseui.base.BaseApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import host.AppRun;
import standin.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @After
    public void tearDown() {
        AppContext.account().logout();
    }

    @Test
    public void refreshLoadsTheProfileFromTheServer() throws Exception {
        AppRun.signIn("13800001001", "kid1001");
        assertEquals("Mia", AppContext.account().profile().getString("name"));
        JSONObject stored = ServerStandIn.running().userOfToken(AppContext.account().getToken());
        stored.put("name", "Mia B.");
        try {
            // A one-slot array lets the callback lambda record success:error, and runUntil waits
            // for it to be filled.
            String[] outcome = new String[1];
            AppContext.account().refresh((success, error) -> outcome[0] = success + ":" + error);
            AppRun.runUntil(() -> outcome[0] != null);
            assertEquals("true:null", outcome[0]);
            assertEquals("Mia B.", AppContext.account().profile().getString("name"));
        } finally {
            stored.put("name", "Mia");
        }
    }

    @Test
    public void signedOutRefreshIsRefusedAndWrongPasswordSignsNobodyIn() {
        String[] outcome = new String[1];
        AppContext.account().refresh((success, error) -> outcome[0] = success + ":" + error);
        AppRun.runUntil(() -> outcome[0] != null);
        assertEquals("false:not signed in", outcome[0]);

        // Cleared so the wait ends on the login's answer, not the refresh's.
        outcome[0] = null;
        AppContext.account().login("13800001001", "nope", (success, error) -> outcome[0] = success + ":" + error);
        AppRun.runUntil(() -> outcome[0] != null);
        assertEquals("false:wrong phone or password", outcome[0]);
        assertFalse(AppContext.account().isLogin());
    }

    @Test
    public void enteringTheAppRefreshesTheAccountAndStartsTheTaskCache() throws Exception {
        AppRun.signIn("13800001002", "parent1002");
        // Removing balance from the second stored user shows that the refreshed profile replaced
        // the local one; finally puts it back as 0.
        ServerStandIn.running().store().optJSONArray("users").optJSONObject(1).remove("balance");
        try {
            BaseApp.controller().preloadBeforeEnterApp();
            AppRun.runFor(1000);
            assertFalse("profile refreshed", AppContext.account().profile().has("balance"));
            // A body was posted to /route/installid during preload.
            assertNotNull(ServerStandIn.running().lastBody("/route/installid"));
        } finally {
            ServerStandIn.running().store().optJSONArray("users").optJSONObject(1).put("balance", 0);
        }
        assertTrue("task cache set up at start (gray switch on)", new File(BaseApp.instance().getFilesDir(), "taskCache").isDirectory());
    }
}
