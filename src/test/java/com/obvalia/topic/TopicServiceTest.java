package com.obvalia.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.AppRun;
import standin.server.ServerStandIn;

/** The topic data service, opened by its ARouter path as a route opens it. */
@RunWith(RobolectricTestRunner.class)
public class TopicServiceTest {

    private static long topicAsked() {
        // This reads the last JSON body posted to the topic endpoint and gives 0 while none has
        // arrived.
        org.json.JSONObject body = ServerStandIn.running().lastBody("/ugc/topic/get");
        return body == null ? 0 : body.optLong("topicid");
    }

    @Test
    public void aLinkLoadsTheTopic() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(RouterConstants.openRoute(activity, "/topic/service/data", new Param().put("topicId", 32L)).isSuccess());
        // The wait ends only once the request asks for topic 32, not merely once any request has
        // been made.
        AppRun.runUntil(() -> topicAsked() == 32);
        assertEquals(32, topicAsked());
    }
}
