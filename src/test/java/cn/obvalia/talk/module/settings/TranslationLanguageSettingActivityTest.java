/*
 * Exercises the translation language screen with Robolectric. Each test launches it through
 * TranslationLanguageSettingActivity.start, takes the intent that call queued on the application,
 * optionally merges extra flags into it, and builds the activity from that intent. For the length
 * of each test, the test instance is registered on the default EventBus, so onEvent can count the
 * translation messages the screen posts. The language list and the translate request are served by
 * ServerStandIn, and the saved choice is read back through AppContext.
 */
package cn.obvalia.talk.module.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import cn.ipalfish.core.message.MessageType;
import cn.ipalfish.im.chat.PushMessage;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.settings.translation.TranslationLanguageSettingActivity;

import com.obvalia.utils.EventMessage;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.AppRun;
import standin.server.ServerStandIn;

/** The translation language screen, opened by its route (/talk/setting/trans/language). */
@RunWith(RobolectricTestRunner.class)
public class TranslationLanguageSettingActivityTest {
    /**
     * A plain started activity that serves only as the caller passed to start.
     */
    private Activity from;
    /**
     * Number of kMessageTranslation events seen; JUnit builds a new instance for each test method,
     * so it starts at zero in every test.
     */
    private int translations;

    /**
     * The greenrobot EventBus of this package delivers events to public methods named onEvent, and
     * only translation messages are counted.
     */
    public void onEvent(EventMessage message) {
        if (message.getType() == MessageType.kMessageTranslation) {
            translations++;
        }
    }

    @Before
    public void setUp() {
        from = Robolectric.buildActivity(Activity.class).setup().get();
        // The default EventBus lives for the whole process, so tearDown unregisters this instance;
        // otherwise a finished test would keep receiving events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Going through start tests the screen's own launcher; getNextStartedActivity removes that
     * intent from the queue, and any extras given here are added on top, for example
     * check_language_exist.
     */
    private TranslationLanguageSettingActivity open(PushMessage message, Intent extras) {
        TranslationLanguageSettingActivity.start(from, message);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (extras != null) {
            started.putExtras(extras);
        }
        return Robolectric.buildActivity(TranslationLanguageSettingActivity.class, started).setup().get();
    }

    @Test
    public void pickAndSaveThenTranslateTheMessage() throws Exception {
        TranslationLanguageSettingActivity screen = open(null, null);
        ListView list = screen.findViewById(R.id.listView);
        // The languages arrive asynchronously, so the test waits until the adapter holds all
        // three.
        AppRun.runUntil(() -> list.getAdapter().getCount() == 3);
        assertTrue("none saved: the first is picked", ((android.widget.Checkable) list.getAdapter().getView(0, null, list)).isChecked());
        // Choosing position 1 and confirming with the right nav button saves "zh" and closes the
        // screen.
        list.getAdapter().getView(1, null, list).performClick();
        screen.findViewById(R.id.tvNavBarRight).performClick();
        assertEquals("zh", AppContext.getTranslationLanguage().getCode());
        assertTrue(screen.isFinishing());

        // For a message: a prompt above the list, the saved language is kept, the message translated.
        PushMessage message = new PushMessage(1, new JSONObject().put("text", "hello"));
        screen = open(message, null);
        ListView withPrompt = screen.findViewById(R.id.listView);
        // With a message, one header (the prompt) is added, so the adapter count becomes 4 and the
        // saved "zh" moves from position 1 to position 2.
        assertEquals(1, withPrompt.getHeaderViewsCount());
        AppRun.runUntil(() -> withPrompt.getAdapter().getCount() == 4);
        assertTrue("the saved one is picked", ((android.widget.Checkable) withPrompt.getAdapter().getView(2, null, withPrompt)).isChecked());
        screen.findViewById(R.id.tvNavBarRight).performClick();
        TranslationLanguageSettingActivity translating = screen;
        // Confirming for a message first sends /base/translate, whose body must carry to=zh; the
        // screen finishes only after that, and exactly one translation event is expected.
        AppRun.runUntil(translating::isFinishing);
        assertEquals(1, translations);
        assertEquals("zh", ServerStandIn.running().lastBody("/base/translate").getString("to"));
    }

    @Test
    public void closesWhenALanguageMustBeMissingButIsSaved() {
        // The saved language is stored as JSON text under translation_language; when
        // check_language_exist is set, a saved value closes the screen at once, and without one it
        // stays open.
        AppContext.preferences().edit().putString("translation_language", "{\"code\":\"en\",\"name\":\"English\"}").apply();
        Intent check = new Intent().putExtra("check_language_exist", true);
        assertTrue(open(null, check).isFinishing());
        AppContext.preferences().edit().remove("translation_language").apply();
        assertFalse(open(null, check).isFinishing());
    }

    @Test
    public void serverErrorIsToastedAndTheListStaysEmpty() {
        final ServerStandIn server = ServerStandIn.running();
        // Each list request now fails with ApiError, whose message is expected as the toast text.
        server.on("/base/translate/languages", (user, body) -> {
            throw new ServerStandIn.ApiError("translation is resting");
        });
        try {
            TranslationLanguageSettingActivity screen = open(null, null);
            AppRun.runUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals("translation is resting", ShadowToast.getTextOfLatestToast());
            assertEquals(0, ((ListView) screen.findViewById(R.id.listView)).getAdapter().getCount());
            assertNull(AppContext.getTranslationLanguage());
        } finally {
            // Restores the normal handler, which answers with the store's translationLanguages
            // under "lans", so later tests again see the three languages.
            server.on("/base/translate/languages", (user, body) ->
                    new JSONObject().put("lans", server.store().optJSONArray("translationLanguages")));
        }
    }
}
