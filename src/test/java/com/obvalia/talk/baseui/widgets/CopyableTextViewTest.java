/*
 * Checks CopyableTextView. Setting text turns the web address into a single link span. A long
 * press opens the edit sheet, whose second entry copies the full text to the clipboard. A view
 * created on the application context rather than an activity shows no sheet.
 */
package com.obvalia.talk.baseui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.ViewGroup;

import cn.htjyb.ui.widget.XCEditSheet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CopyableTextViewTest {

    @Test
    public void aLongPressCopiesTheTextAndAddressesAreLinks() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        CopyableTextView text = new CopyableTextView(screen);
        text.setText("see https://example.org/a now");
        // Exactly one URLSpan must cover the address in the text.
        assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class).length);

        assertTrue(text.performLongClick());
        assertTrue(XCEditSheet.isShowing(screen));
        ViewGroup panel = screen.getWindow().getDecorView().findViewById(cn.htjyb.ui.R.id.vgSheetPanel);
        // The sheet panel's child at index 1 is the copy entry, and the whole text, address
        // included, must end up on the clipboard.
        panel.getChildAt(1).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("see https://example.org/a now", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // With no activity behind the context, onLongClick returns false, so the press is not
        // consumed.
        assertFalse("no sheet without a screen", new CopyableTextView(screen.getApplicationContext()).onLongClick(null));
    }
}
