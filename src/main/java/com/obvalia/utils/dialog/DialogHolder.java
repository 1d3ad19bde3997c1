package com.obvalia.utils.dialog;

import android.app.Dialog;

/**
 * A shown dialog window around a custom view; its owner view dismisses it through the holder.
 */
public class DialogHolder {

    private final Dialog dialog;

    public DialogHolder(Dialog dialog) {
        this.dialog = dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
