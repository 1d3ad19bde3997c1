/*
 * Walks each route module through RouteHandler, one app link at a time, and checks the screen or
 * ARouter request it produces. link() wraps a route into the applinks URI. open() adds two checks:
 * the link must be handled, and the newest Postcard in LostRoutes must carry the expected path.
 * Routes that start an activity directly are read from Robolectric's recorded starts on the host
 * activity or the application. Refusals are asserted with assertFalse on link(). setUp clears
 * LostRoutes first, and tests that sign in log out at their end.
 */
package cn.obvalia.talk.common.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import cn.ipalfish.im.chat.ChatInfo;
import cn.obvalia.talk.common.AppContext;

import com.alibaba.android.arouter.facade.Postcard;
import com.obvalia.talk.profile.profile.ServicerProfile;
import com.xcjk.baselogic.constants.RendaVelAppUrlSuffix;
import com.obvalia.talk.baseui.model.RouteHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import host.AppRun;
import host.LostRoutes;

/** Each route module, as the app starts it: an app link in, the screen that it asks for out. */
@RunWith(RobolectricTestRunner.class)
public class RouteModulesTest {
    /**
     * Host screen for every link; rebuilt before each test.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // open() reads the newest Postcard, so requests left over from an earlier test would break
        // its path check.
        LostRoutes.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The route is percent-encoded so its query stays inside the route parameter;
     * "/live/9?refer=4" arrives with refer intact.
     */
    private boolean link(String route) {
        return RouteHandler.handle(activity, Uri.parse("ipalfish://ipalfish.com/applinks?route=" + Uri.encode(route)));
    }

    /** Opens the link and gives the ARouter request that it made. */
    private Postcard open(String route, String path) {
        // The route doubles as the assertion message, so a failure names the link that was refused
        // or misrouted.
        assertTrue(route, link(route));
        List<Postcard> lost = LostRoutes.all();
        Postcard last = lost.get(lost.size() - 1);
        // Checks only the last request, so a link that made several requests is judged by its
        // final one.
        assertEquals(route, path, last.getPath());
        return last;
    }

    @Test
    public void note() {
        // The id in the path becomes a long under "note_id", and the request asks for a new task.
        Postcard card = open("/note/12", "/note/activity/detail");
        assertEquals(12, card.getExtras().getLong("note_id"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, card.getFlags());
        // Both links fail: a zero note id is refused, and no module pattern matches
        // "/nothing/here".
        assertFalse("a zero id stays unhandled", link("/note/0"));
        assertFalse("no pattern", link("/nothing/here"));
    }

    @Test
    public void podcastPrefersTheFixedPattern() {
        // "/podcast/all" starts MomentsActivity directly instead of being taken as a podcast id by
        // the detail pattern.
        assertTrue(link("/podcast/all"));
        assertEquals(cn.obvalia.moments.MomentsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A numeric segment does match the detail pattern: 7 becomes the long "podcastId".
        assertEquals(7, open("/podcast/7", "/moments/podcast/detail").getExtras().getLong("podcastId"));
    }

    @Test
    public void live() {
        open("/live/home", "/livecast/directbroadcasting/hall");
        // The category segment becomes an int extra, while the room id and the refer query become
        // longs.
        assertEquals(3, open("/live/category/3", "/livecast/directbroadcasting/junior/main").getExtras().getInt("live_category"));
        Bundle room = open("/live/9?refer=4", "/livecast/directbroadcasting/detail").getExtras();
        assertEquals(9, room.getLong("room_id"));
        assertEquals(4, room.getLong("refer_id"));
    }

    @Test
    public void cartoonVideo() {
        // The album id comes from the path and the title from the query.
        Bundle album = open("/video/list/42?title=Songs", "/videoalbum/list").getExtras();
        assertEquals(42, album.getLong("extra_album_id"));
        assertEquals("Songs", album.getString("extra_album_title"));
    }

    @Test
    public void settings() {
        // "/select/region" itself opens the country picker (CountryActivityTest).
        open("/select/region?ispad=true", "/base/activity/select/country/pad");
        // The path segment "true" is read as the boolean extra "open_video".
        assertTrue(open("/settings/freetalkvideo/true", "/teacher_setting/setting/receive/mode")
                .getExtras().getBoolean("open_video"));
    }

    @Test
    public void fansCountsComeFromTheSignedInProfile() {
        // The follower counts are not in the links; 3, 2 and 1 are the signed-in account's profile
        // counts.
        AppRun.signIn("13800001001", "kid1001");
        Postcard followers = open("/fans/myfollowers", "/talk/profile/followers");
        assertEquals(3, followers.getExtras().getInt("fav_count"));
        // Followers are opened with CLEAR_TOP and NEW_TASK together.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, followers.getFlags());
        Bundle followed = open("/fans/myfollowed", "/kids/my/focus").getExtras();
        assertEquals(2, followed.getInt("followingstu"));
        assertEquals(1, followed.getInt("followingtea"));
        AppContext.account().logout();
    }

    @Test
    public void starCoin() {
        // The star count in the query is passed on as an int.
        assertEquals(8, open("/junior_star_coin/my_starcoin?starCount=8", "/junior_star_coin/my_starcoin/def")
                .getExtras().getInt("starCount"));
        // The task center opens WebViewActivity at the fixed task-center URL.
        assertTrue(link("/taskcenter?x=1"));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(cn.obvalia.talk.module.web.WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(RendaVelAppUrlSuffix.kTaskCenter.value(), web.getStringExtra("url"));
        // The link's own query parameter x is not copied into the web screen's intent.
        assertEquals(null, web.getStringExtra("x"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, web.getFlags());
    }

    @Test
    public void parentHome() {
        // With no activity resolving ACTION_DIAL, the call link is refused. After a ResolveInfo is
        // registered for exactly that intent, the same link is handled and dials tel:123.
        assertFalse("no dialer", link("/base/call/mobilephone?number=123"));
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:123"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        dialer.activityInfo.name = "Dial";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(dial, dialer);
        assertTrue(link("/base/call/mobilephone?number=123"));
        assertEquals("tel:123", shadowOf(activity).getNextStartedActivity().getDataString());

        // The url parameter is decoded and opened as the browser intent's data, with the BROWSABLE
        // category added.
        assertTrue(link("/web/explorer?url=" + Uri.encode("http://x.example/a?b=1")));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://x.example/a?b=1", browser.getDataString());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));

        // Here the route and the ARouter path are the same string.
        open("/videoalbum/main", "/videoalbum/main");
        // The query's from value is passed on as a string extra.
        assertEquals("home", open("/picturebook/reading/picturebook/main?from=home", "/picturebook/reading/picturebook/main")
                .getExtras().getString("from"));
        assertTrue(link("/moments/main"));
        assertEquals(cn.obvalia.moments.MomentsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void parentStudyPlanOpensTheEditorOfTheOneBoundCurriculum() {
        // A parent account is signed in; the study-plan link is refused or has nothing to edit
        // without one.
        AppRun.signIn("13800001002", "parent1002");
        // The audio value is encoded in the link and comes back decoded as "a b".
        assertTrue(link("/talk/parent/studyplan?source=3&audio=" + Uri.encode("a b")));
        Intent[] editor = new Intent[1];
        // getNextStartedActivity removes the start it returns, so the lambda keeps it in the array
        // for the checks below.
        AppRun.runUntil(() -> (editor[0] = shadowOf(activity).getNextStartedActivity()) != null);
        Bundle plan = editor[0].getExtras();
        assertEquals("cn.obvalia.talk.module.studyplan.ui.StudyPlanEditActivity", editor[0].getComponent().getClassName());
        assertEquals(3, plan.getInt("source"));
        // sid, kid and ctype are not in the link; they come from the signed-in parent's data.
        assertEquals(11, plan.getLong("sid"));
        assertEquals(62, plan.getLong("kid"));
        assertEquals(2, plan.getInt("ctype"));
        assertEquals("a b", plan.getString("audio"));
        assertTrue(plan.getSerializable("servicerProfile") instanceof ServicerProfile);
        AppContext.account().logout();
    }

    @Test
    public void course() {
        assertEquals(3, open("/course/cate/3", "/course/activity/category/detail").getExtras().getInt("Category"));
        assertTrue(link("/course/group/2"));
        // The group id reaches the started screen as the string "2", not as a number.
        assertEquals("2", shadowOf(activity).getNextStartedActivity().getStringExtra("type"));
        // 55 is the course id taken from the path, and refer comes from the query as a long.
        Bundle detail = open("/course/1/55?refer=4", "/course/activity/detail").getExtras();
        assertEquals(55, detail.getLong("course_id"));
        assertEquals(4, detail.getLong("refer"));
        assertFalse("a zero course id stays unhandled", link("/course/1/0"));
        AppRun.signIn("13800001001", "kid1001");
        assertTrue(link("/course/junior_free_trial"));
        // The expected URL is the free-trial suffix formatted with 1001, the signed-in kid's id,
        // and 20.
        assertEquals(String.format(RendaVelAppUrlSuffix.kOfficialCourseFreeTrialJunior.value(), 1001, 20),
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        AppContext.account().logout();
        // After logout no kid is signed in, so the interactive home link is refused.
        assertFalse("no kid", link("/interactive/home/0"));
    }

    @Test
    public void media() {
        // orientation=1 gives landscape true; the space in the encoded video URL is decoded again.
        assertTrue(link("/media/video/play?orientation=1&url=" + Uri.encode("http://v.example/a b.mp4")));
        Bundle video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getExtras();
        assertEquals("http://v.example/a b.mp4", video.getString("video_path"));
        assertTrue(video.getBoolean("landscape"));
        // A dial link without a phone number is refused even when a name is given.
        assertFalse("no number", link("/media/dial/phone?name=Li"));
        assertFalse("no dialer and no name", link("/media/dial/phone?phone=123"));
        assertTrue(link("/media/dial/phone?phone=123&name=Li"));
        // With both phone and name, the link is handled and WidgetUtils reports something showing
        // on the activity.
        assertTrue(cn.htjyb.ui.widget.WidgetUtils.isShowing(activity));
    }

    @Test
    public void message() {
        AppRun.signIn("13800001001", "kid1001");
        assertTrue(link("/im/chat/single/1002"));
        // The chat opens only after the user lookup returns, so the test waits for the first
        // request.
        AppRun.runUntil(() -> !LostRoutes.all().isEmpty());
        Postcard chat = LostRoutes.all().get(0);
        assertEquals("/message/activity/chat", chat.getPath());
        ChatInfo info = (ChatInfo) chat.getExtras().getSerializable("chat_info");
        assertEquals(1002, info.id);
        assertEquals(ChatInfo.K_SINGLE, info.type);
        assertTrue(chat.getExtras().getBoolean("show_history"));
        // The progress HUD shown during the lookup is gone once the chat request has been made.
        assertEquals("the HUD is gone", null, activity.getWindow().getDecorView().findViewById(cn.htjyb.ui.R.id.progressHud));

        // An unknown user id makes no chat request; the lookup error is shown as a toast instead.
        assertTrue(link("/im/chat/single/9999"));
        AppRun.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("no such user", ShadowToast.getTextOfLatestToast());
        AppContext.account().logout();

        // The group link is refused, yet a request carrying K_GROUP chat info was still made.
        assertFalse("no group chat screen in the build", link("/im/chat/group/5"));
        assertEquals(ChatInfo.K_GROUP, ((ChatInfo) LostRoutes.all().get(LostRoutes.all().size() - 1)
                .getExtras().getSerializable("chat_info")).type);
        assertEquals(3, open("/im/group/apply/3", "/message/activity/group/apply").getExtras().getLong("dialog_id"));
        // A zero dialog id is refused, and so is a group-create link that carries gtype.
        assertFalse(link("/im/group/apply/0"));
        open("/im/group/create", "/message/activity/group/create");
        assertFalse(link("/im/group/create?gtype=1"));
    }

    @Test
    public void appointment() {
        // The reserve table starts TimeManagerActivity directly, without an ARouter request.
        assertTrue(link("/reserve/table"));
        Intent table = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.obvalia.base.appointment.timemanager.TimeManagerActivity.class.getName(),
                table.getComponent().getClassName());
        assertEquals(2, open("/reserve/list/2", "/teacher_appointment/list/teacher").getExtras().getInt("table_index"));
        // A zero course id in the last numeric segment is refused, whatever segments follow it.
        assertFalse("a zero course id stays unhandled", link("/reserve/appointment/1/freetrial/0/a/b/c"));
    }
}
