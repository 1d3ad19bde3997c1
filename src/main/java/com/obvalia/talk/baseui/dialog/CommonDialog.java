/*
 * Builder for the app's confirm alert. Its setters store the title, message, button texts, colour
 * and flags. show hands them to a WidgetUtils alert, shows it and returns it. The alert reports a
 * boolean, which the builder maps to kConfirm or kCancel for the listener.
 */
package com.obvalia.talk.baseui.dialog;

import android.app.Activity;

import cn.htjyb.ui.widget.WidgetUtils;

/**
 * The app's confirm dialog, built step by step and shown as the app's alert (WidgetUtils): a
 * title, a message, cancel and confirm buttons; the listener hears which button closed it.
 */
public class CommonDialog {

    public enum DialogButton {
        kCancel, kConfirm
    }

    public interface OnButtonClickListener {
        void onClick(DialogButton button);
    }

    public static class Builder {
        private final Activity activity;
        /**
         * Title and message default to empty text, so an unset one is passed as empty rather than
         * null.
         */
        private CharSequence title = "";
        private CharSequence message = "";
        private CharSequence cancelText;
        private CharSequence confirmText;
        private boolean cancelable = true;
        private OnButtonClickListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setNegativeButton(CharSequence text) {
            cancelText = text;
            return this;
        }

        public Builder setPositiveButton(CharSequence text) {
            confirmText = text;
            return this;
        }

        public Builder setOnButtonClickListener(OnButtonClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Same as setOnButtonClickListener; a later call to either replaces the listener.
         */
        public Builder setCallback(OnButtonClickListener listener) {
            return setOnButtonClickListener(listener);
        }

        public WidgetUtils show() {
            // True maps to kConfirm and false to kCancel. With no listener set, the choice goes
            // unreported.
            WidgetUtils alert = new WidgetUtils(title, message, activity, isConfirm -> {
                if (listener != null) {
                    listener.onClick(isConfirm ? DialogButton.kConfirm : DialogButton.kCancel);
                }
            }).setCancelable(cancelable).setCancelShown(showCancel);
            // Texts and colour are passed only when set. Null texts and a colour of 0 leave the
            // alert's own defaults.
            if (cancelText != null) {
                alert.setCancelText(cancelText);
            }
            if (confirmText != null) {
                alert.setConfirmText(confirmText);
            }
            if (confirmColor != 0) {
                alert.setConfirmColor(confirmColor);
            }
            alert.show();
            return alert;
        }

        /**
         * Field initializers run before the constructor body, so this is already true when show
         * reads it, even though it is declared below show.
         */
        private boolean showCancel = true;

        /** Whether the cancel button shows (it does unless set). */
        public Builder setShowCancel(boolean showCancel) {
            this.showCancel = showCancel;
            return this;
        }

        /** The confirm button's text (the positive button under another name). */
        public Builder setConfirmText(CharSequence text) {
            return setPositiveButton(text);
        }

        private int confirmColor;

        /** The confirm button's colour (a colour resource). */
        public Builder setConfirmTextColor(int colorRes) {
            confirmColor = colorRes;
            return this;
        }
    }
}
