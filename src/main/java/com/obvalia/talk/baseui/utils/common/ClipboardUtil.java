/*
 * Copies text as a plain clip with no label, replacing the clipboard's primary clip; when the
 * context yields no clipboard service, nothing is copied.
 */
package com.obvalia.talk.baseui.utils.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts a text on the system clipboard.
 */
public class ClipboardUtil {

    public static void copyToClipboard(Context context, CharSequence text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }
}
