/*
 * Drives NoteEditActivity and NoteShareActivity under Robolectric. Each test builds a bare
 * launcher activity and calls the screen's static start method, then builds the screen from the
 * intent the launcher's shadow recorded. A new note that is left with back and saved becomes a row
 * that TableNoteDraft can read. A published note sent with the nav bar's right button shows up as
 * the server's last /ugc/note/update body, and the edited NoteModel comes back in the result
 * intent. The helpers pick, type and clickText play the photo picker, the keyboard and a tap on a
 * labelled view; tests that sign in share the store from ServerStandIn.running().
 */
package cn.obvalia.talk.module.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.ipalfish.core.message.MessageType;
import cn.ipalfish.im.db.TableNoteDraft;
import cn.ipalfish.im.event.EventType;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.note.model.NoteModel;
import cn.obvalia.talk.utils.share.RendaVelShareActivity;

import com.obvalia.talk.baseui.share.ShareContent;

import com.obvalia.utils.EventMessage;
import com.xcjk.baselogic.constants.NoteEventType;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import host.AppRun;
import standin.server.ServerStandIn;

/** Writing a note: kept as a local draft, or a published one changed on the server; its share page. */
@RunWith(RobolectricTestRunner.class)
public class NoteEditActivityTest {

    /** The picker's pick, as it posts it. */
    private static void pick(String path) {
        // Posts the same kInnerPhotoSelected message the picker posts, carrying a one-path list.
        // The editor must already be built, because an EventBus post reaches only subscribers
        // registered at that moment.
        ArrayList<String> pics = new ArrayList<>();
        pics.add(path);
        EventBus.getDefault().post(new EventMessage(MessageType.kInnerPhotoSelected, pics));
    }

    /**
     * setText replaces whatever the fields held, so passing "" clears the title.
     */
    private static void type(Activity screen, String title, String text) {
        ((EditText) screen.findViewById(R.id.etTitle)).setText(title);
        ((EditText) screen.findViewById(R.id.etDescription)).setText(text);
    }

    /**
     * Walks the tree depth-first and clicks every TextView whose text equals the given text. It
     * keeps walking after a match, so two views with the same label would both be clicked.
     * contentEquals compares the characters of any CharSequence, including styled text.
     */
    private static void clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /**
     * Records the type of each EventMessage delivered on the main thread, in arrival order. It
     * must be unregistered after use, because the default bus outlives the test.
     */
    public static class Events {
        final List<Object> types = new ArrayList<>();

        public void onEventMainThread(EventMessage event) {
            types.add(event.getType());
        }
    }

    @Test
    public void aNewNoteIsKeptAsADraft() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // start only records an intent on the launcher's shadow; the editor is built from that
        // intent on the next line.
        NoteEditActivity.start(from);
        NoteEditActivity screen = Robolectric.buildActivity(NoteEditActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        Events events = new Events();
        EventBus.getDefault().register(events);
        type(screen, "Shapes", "Circle, square");
        pick("/sdcard/DCIM/board.jpg");

        // With fields filled, back does not leave at once; tapping the Save label then finishes
        // the screen.
        screen.onBackPressed();
        clickText(screen.getWindow().getDecorView(), screen.getString(R.string.save));
        assertTrue(screen.isFinishing());
        // Only the last recorded event is checked, so any events posted earlier in the flow don't
        // affect the result.
        assertEquals(NoteEventType.kDraftCountChanged, events.types.get(events.types.size() - 1));
        EventBus.getDefault().unregister(events);
        // Its id is its time in seconds.
        long id = System.currentTimeMillis() / 1000;
        JSONObject draft = TableNoteDraft.queryDraft(app, id);
        // If the second ticked over between saving and reading the clock, the draft sits one id
        // lower. For example, a save at 1000.9 s read at 1001.0 s gives id 1001, and the draft is
        // found at 1000.
        if (draft == null) {
            draft = TableNoteDraft.queryDraft(app, id - 1);
        }
        assertEquals("Shapes", draft.getString("name"));
        assertEquals("Circle, square", draft.getString("content"));
        // Photos are kept as an array of objects whose url field holds the local path as picked.
        assertEquals("/sdcard/DCIM/board.jpg", draft.getJSONArray("photos").getJSONObject(0).getString("url"));

        // Empty fields leave without asking.
        NoteEditActivity.start(from);
        NoteEditActivity empty = Robolectric.buildActivity(NoteEditActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // With both fields empty, back finishes without the save prompt.
        empty.onBackPressed();
        assertTrue(empty.isFinishing());
    }

    /**
     * Opens the editor on the first note in the server store, parsed into a NoteModel, with
     * request code 5. The edit tests rely on that note having id 9001 and the description "Numbers
     * to 10".
     */
    private NoteEditActivity editPublished(Activity from) throws Exception {
        JSONObject seed = ServerStandIn.running().store().getJSONArray("notes").getJSONObject(0);
        NoteEditActivity.startForResult(from, new NoteModel().parse(seed), 5);
        return Robolectric.buildActivity(NoteEditActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aPublishedNoteIsChangedWithItsNewPhotoUploaded() throws Exception {
        AppRun.signIn("13800002001", "teacher2001");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NoteEditActivity screen = editPublished(from);
        assertEquals("Numbers to 10", ((EditText) screen.findViewById(R.id.etDescription)).getText().toString());
        // A real three-byte file gives the upload something to read and lets the test check
        // afterwards that it was deleted.
        File photo = new File(screen.getCacheDir(), "board.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        pick(photo.getPath());
        type(screen, "Lesson plan", "Numbers to 20");

        // The nav bar's right button sends the edit; runUntil keeps the app's work running until
        // the screen finishes.
        screen.findViewById(com.obvalia.talk.baseui.R.id.tvNavBarRight).performClick();
        AppRun.runUntil(screen::isFinishing);
        JSONObject sent = ServerStandIn.running().lastBody("/ugc/note/update");
        assertEquals(9001, sent.getLong("id"));
        assertEquals("Numbers to 20", sent.getString("content"));
        JSONArray photos = sent.getJSONArray("photos");
        // A url starting with http shows the picked local path was replaced by an uploaded address
        // before the update went out.
        assertTrue(photos.getJSONObject(0).getString("url").startsWith("http"));
        assertFalse("the sent copy is cleared", photo.exists());
        NoteModel result = (NoteModel) shadowOf(screen).getResultIntent().getSerializableExtra("note");
        assertEquals("Numbers to 20", result.getDescription());
        assertEquals("Mr. Lee", result.getAuthor().getName());
    }

    @Test
    public void aNoteNeedsATitleAndTheServerMayRefuse() throws Exception {
        AppRun.signIn("13800001001", "kid1001");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NoteEditActivity screen = editPublished(from);
        // The last update body recorded before the tap; assertSame below compares by identity, so
        // any new request would fail it.
        JSONObject before = ServerStandIn.running().lastBody("/ugc/note/update");
        type(screen, "", "Numbers to 20");
        screen.findViewById(com.obvalia.talk.baseui.R.id.tvNavBarRight).performClick();
        AppRun.runFor(100);
        assertEquals("Please add subject", ShadowToast.getTextOfLatestToast());
        assertSame("nothing sent", before, ServerStandIn.running().lastBody("/ugc/note/update"));

        // Not the author: the server refuses and the page stays for another try.
        type(screen, "Lesson plan", "Numbers to 20");
        screen.findViewById(com.obvalia.talk.baseui.R.id.tvNavBarRight).performClick();
        // This account is not the note's author, so the server refuses, its message is toasted,
        // and the screen stays open.
        AppRun.runUntil(() -> "no such note".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("no such note", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aNewNotesShareGoesToTheChatPickerWithItsCard() throws Exception {
        AppRun.signIn("13800002001", "teacher2001");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NoteEditActivity.start(from);
        NoteEditActivity editor = Robolectric.buildActivity(NoteEditActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        type(editor, "Shapes", "Circle, square");
        // Sending a brand-new note leads to the share page. The one-slot array lets the lambda
        // store the intent it found, since a lambda cannot assign a local variable.
        editor.findViewById(com.obvalia.talk.baseui.R.id.tvNavBarRight).performClick();
        Intent[] shared = new Intent[1];
        AppRun.runUntil(() -> (shared[0] = shadowOf(editor).getNextStartedActivity()) != null);
        NoteShareActivity screen = Robolectric.buildActivity(NoteShareActivity.class, shared[0]).setup().get();

        // The share target starts RendaVelShareActivity with a ShareContent under "object", of
        // type kShareNote, whose content JSON carries the note title.
        screen.findViewById(R.id.tvShareRendaVel).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(RendaVelShareActivity.class.getName(), picker.getComponent().getClassName());
        ShareContent card = (ShareContent) picker.getSerializableExtra("object");
        assertEquals(EventType.kShareNote, card.getType());
        assertEquals("Shapes", new JSONObject(card.getContent()).getString("title"));
        // Building the picker from that intent checks that it accepts the card instead of
        // finishing on start.
        assertFalse("the picker stays", Robolectric.buildActivity(RendaVelShareActivity.class, picker).setup().get().isFinishing());
    }

    @Test
    public void theSharePageCopiesTheNoteLink() throws Exception {
        AppRun.signIn("13800002001", "teacher2001");
        JSONObject seed = ServerStandIn.running().store().getJSONArray("notes").getJSONObject(0);
        NoteModel note = new NoteModel().parse(seed);
        // Sets the author on the parsed note by hand, so the share page has one no matter what the
        // seed note carries.
        note.setAuthor(new com.obvalia.callback.Teacher().parse(new JSONObject().put("id", 2001).put("name", "Mr. Lee")));
        Context app = RuntimeEnvironment.getApplication();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NoteShareActivity.start(from, note);
        Intent started = shadowOf(from).getNextStartedActivity();
        NoteShareActivity screen = Robolectric.buildActivity(NoteShareActivity.class, started).setup().get();

        screen.findViewById(R.id.tvShareCopyLink).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link ends with the seed note's id, 9001.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("/h5/note/9001"));
        // No WeChat on this device: the share is not sent.
        screen.findViewById(R.id.tvShareWeChatFriend).performClick();
        AppRun.runFor(100);
        // The expected toast comes from the app's own string resource, so the check holds in any
        // locale.
        assertEquals(screen.getString(R.string.share_app_absent), ShadowToast.getTextOfLatestToast());
    }
}
