/*
 * Shows the kid's privacy prompt over a bare activity and adds each answer the listener gets to a
 * list. Of the three clickable spans in the prompt text, the third opens a page whose url extra is
 * the child privacy address. Cancel delivers false and removes the prompt from the window. A
 * second prompt's confirm delivers true, so the list ends as false then true.
 */
package cn.obvalia.talk.module.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import cn.obvalia.talk.R;

import com.obvalia.talk.baseui.url.ClientUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The kid's privacy prompt, shown by its showInActivity: the links and the answers. */
@RunWith(RobolectricTestRunner.class)
public class UserPrivacyJuniorDlgTest {

    @Test
    public void linksOpenThePoliciesAndTheAnswersReachTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> choices = new ArrayList<>();
        // choices::add is the listener, so each answer is appended in the order it arrives.
        UserPrivacyJuniorDlg dlg = UserPrivacyJuniorDlg.showInActivity(activity, choices::add);

        TextView text = dlg.findViewById(R.id.text_user_privacy);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(3, links.length);
        // The span's onClick is called directly, so no touch has to land on the span's characters.
        links[2].onClick(text);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClientUrl.kChildPrivacy.value(), page.getStringExtra("url"));

        dlg.findViewById(R.id.text_cancel).performClick();
        assertEquals(List.of(false), choices);
        // The prompt's root view is gone from the decor view, so cancel both answers and closes.
        assertNull(activity.getWindow().getDecorView().findViewById(R.id.view_user_privacy_junior_dlg));

        // A fresh prompt is needed because the first one was removed by the cancel.
        UserPrivacyJuniorDlg.showInActivity(activity, choices::add).findViewById(R.id.text_confirm).performClick();
        assertEquals(List.of(false, true), choices);
    }
}
