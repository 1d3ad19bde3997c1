package com.obvalia.talk.baseui.dialog;

import android.app.Activity;

import cn.htjyb.ui.widget.XCProgressHUD;

/**
 * A screen's busy overlay with a message (the app's progress HUD), kept as an object that a share
 * shows and hides.
 */
public class LoadingDialog {

    /** What the screen is busy with. */
    public enum LoadingType {
        kImage
    }

    private final Activity activity;
    private final LoadingType type;

    public LoadingDialog(Activity activity, LoadingType type) {
        this.activity = activity;
        this.type = type;
    }

    public Activity getActivity() {
        return activity;
    }

    public void show(String message, boolean cancelable) {
        XCProgressHUD.show(activity, cancelable);
        XCProgressHUD.updateMessage(activity, message);
    }

    public void dismiss() {
        XCProgressHUD.dismiss(activity);
    }
}
