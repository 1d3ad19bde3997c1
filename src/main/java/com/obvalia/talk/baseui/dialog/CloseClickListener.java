package com.obvalia.talk.baseui.dialog;

import android.view.View;

/**
 * The parent check's close button: closes the check as cancelled.
 */
class CloseClickListener implements View.OnClickListener {

    private final ParentCheckDlg dlg;

    CloseClickListener(ParentCheckDlg dlg) {
        this.dlg = dlg;
    }

    @Override
    public void onClick(View view) {
        dlg.onCloseClicked(view);
    }
}
