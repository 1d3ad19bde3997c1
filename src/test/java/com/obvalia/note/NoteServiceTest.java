/*
 * Exercises the note draft service behind /note/service/data through RouterConstants.openRoute,
 * checking what it writes to TableNoteDraft. The test object registers itself on EventBus for each
 * test and counts kDraftCountChanged messages, so it can tell a new draft from an update. add
 * passes the note id, a photo and a text as a Param, and returns whether the route reported
 * success.
 */
package com.obvalia.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.ipalfish.im.db.TableNoteDraft;

import com.obvalia.image.InnerPhoto;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.utils.EventMessage;
import com.xcjk.baselogic.constants.NoteEventType;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The note draft service, opened by its ARouter path as a route opens it. */
@RunWith(RobolectricTestRunner.class)
public class NoteServiceTest {
    private Activity activity;
    /**
     * Counts draft-count changes; only creating a draft raises one, while updates and appends do
     * not.
     */
    private int draftEvents;

    /**
     * EventBus calls this by name for each posted EventMessage while this object is registered.
     */
    public void onEvent(EventMessage message) {
        if (message.getType() == NoteEventType.kDraftCountChanged) {
            draftEvents++;
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default bus is shared, so a leftover registration would keep counting events in
        // later tests.
        EventBus.getDefault().unregister(this);
    }

    private boolean add(long noteId, Object photo, String text) {
        Param param = new Param().put("note_id", noteId).put("note_photo", photo).put("note_text", text);
        return RouterConstants.openRoute(activity, "/note/service/data", param).isSuccess();
    }

    @Test
    public void photosCreateThenUpdateTheDraftUpToNine() throws Exception {
        // When a photo is given the text is not stored, so the new draft's content is empty and
        // its first photo holds the first url.
        assertTrue(add(5, new InnerPhoto("http://p/1.jpg", "http://p/1s.jpg"), "ignored"));
        assertEquals("a new draft counts", 1, draftEvents);
        JSONObject draft = TableNoteDraft.queryDraft(activity, 5);
        assertEquals("", draft.getString("content"));
        assertEquals("http://p/1.jpg", draft.getJSONArray("photos").getJSONObject(0).getString("url"));

        // Photos 2 to 9 fill the draft to the nine-photo limit, each update succeeding without a
        // new event.
        for (int i = 2; i <= 9; i++) {
            assertTrue(add(5, new InnerPhoto("http://p/" + i + ".jpg", ""), ""));
        }
        assertEquals("updates do not count", 1, draftEvents);
        assertEquals(9, TableNoteDraft.queryDraft(activity, 5).getJSONArray("photos").length());

        // The tenth photo is refused and the draft keeps nine; the refusal toast appears only once
        // the main looper is idled.
        assertFalse("a tenth photo", add(5, new InnerPhoto("http://p/10.jpg", ""), ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sorry, you can only add 9 pictures.", ShadowToast.getTextOfLatestToast());
        assertEquals(9, TableNoteDraft.queryDraft(activity, 5).getJSONArray("photos").length());
    }

    @Test
    public void textCreatesThenAppendsToTheDraft() throws Exception {
        assertTrue(add(6, null, "first"));
        assertTrue(add(6, null, "second"));
        // Texts for the same note are joined with a newline, and a text-only draft keeps an empty
        // photos array.
        assertEquals("first\nsecond", TableNoteDraft.queryDraft(activity, 6).getString("content"));
        assertEquals(new JSONArray().length(), TableNoteDraft.queryDraft(activity, 6).getJSONArray("photos").length());
        assertEquals(1, draftEvents);
        // With neither photo nor text there is nothing to save, and the route reports failure.
        assertFalse("nothing to save", add(7, null, ""));
    }

    @Test
    public void aRouteCarriesItsQueryValuesToTheService() throws Exception {
        // Values may also come from the route's query string instead of a Param.
        assertTrue(RouterConstants.openRoute(activity, "/note/service/data?note_id=8&note_text=hi").isSuccess());
        assertEquals("hi", TableNoteDraft.queryDraft(activity, 8).getString("content"));
    }
}
