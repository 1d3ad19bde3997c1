package com.obvalia.talk.baseui.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvalia.network.Request;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppRun;
import standin.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class BaseServerHelperTest {
    /**
     * getInstance() is used as a singleton here, so any mode changed in one test would leak into
     * the others unless it is restored.
     */
    private final BaseServerHelper helper = BaseServerHelper.getInstance();

    private Request send(String uri, JSONObject body) {
        // A one-element array lets the lambda hand back the request, because a captured local must
        // be effectively final.
        Request[] answered = new Request[1];
        helper.sendRequest(uri, body, task -> answered[0] = task);
        AppRun.runUntil(() -> answered[0] != null);
        return answered[0];
    }

    @Test
    public void requestReachesTheServerAndItsAnswerComesBack() throws Exception {
        Request task = send("/account/login", new JSONObject().put("phone", "13800002001").put("password", "teacher2001"));
        assertTrue(task.response.success);
        assertEquals("the answer is the posted user's", 2001, task.response.data.getJSONObject("ent").getLong("id"));
    }

    @Test
    public void serverErrorsReachTheCallback() throws Exception {
        // A wrong password must come back as an unsuccessful response whose message is the
        // server's own text.
        Request refused = send("/account/login", new JSONObject().put("phone", "13800001001").put("password", "wrong"));
        assertFalse(refused.response.success);
        assertEquals("wrong phone or password", refused.response.errorMessage());

        // A null body is allowed, and an unknown path must report "HTTP 404" through the same
        // callback.
        Request unknown = send("/no/such/api", null);
        assertFalse(unknown.response.success);
        assertEquals("HTTP 404", unknown.response.errorMessage());
    }

    @Test
    public void unreachableHostFailsTheRequest() {
        Request[] answered = new Request[1];
        // Nothing listens on port 1 of the loopback address, so the connection fails. The error
        // message must begin with the exception's class name.
        helper.sendRawRequest("http://127.0.0.1:1/klian/x", "", task -> answered[0] = task);
        AppRun.runUntil(() -> answered[0] != null);
        assertFalse(answered[0].response.success);
        assertTrue(answered[0].response.errorMessage(), answered[0].response.errorMessage().startsWith("ConnectException"));
    }

    @Test
    public void hostChoiceFollowsTheServerMode() {
        // In test mode both URL builders use the test host, and the host list holds only that
        // host.
        assertEquals("https://test.server.example/klian/a", helper.buildApiUrl("/a"));
        assertEquals("https://test.server.example/klian/a", helper.buildUrl("/a"));
        assertArrayEquals(new String[]{"test.server.example"}, helper.getHostList());
        String testHost = ServerStandIn.running().host();
        try {
            helper.setServer(BaseServerHelper.DebugHelperMode.ONLINE, "");
            assertTrue(helper.isReleaseServer());
            assertEquals("https://m.server.example/klian/a", helper.buildApiUrl("/a"));
            // In online mode the general URL gets a report. prefix while the API keeps the m.
            // host.
            assertEquals("https://report.m.server.example/klian/a", helper.buildUrl("/a"));
            assertArrayEquals("backup hosts only", new String[]{"m-bak.server.example", "m-sg.server.example"}, helper.getHostList());
            // Automation mode splits the hosts: the API goes to the verify host and the general
            // URL stays on the test host.
            helper.setServer(BaseServerHelper.DebugHelperMode.AUTOMATION, "");
            assertEquals("https://services-verify.server.example/klian/a", helper.buildApiUrl("/a"));
            assertEquals("https://test.server.example/klian/a", helper.buildUrl("/a"));
        } finally {
            helper.setServer(BaseServerHelper.DebugHelperMode.TEST, testHost);
        }
    }
}
