/*
 * Stand-in for XPopup (com.lxj.xpopup, li-xiaojun), which Maven Central does not serve: the
 * builder's calls that the app makes (a custom popup attached under a view) and nothing else.
 */
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;

public class XPopup {

    public static class Builder {
        private View atView;

        public Builder(Context context) {
        }

        /** The popup opens just under this view. */
        public Builder atView(View view) {
            atView = view;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popup) {
            popup.atView = atView;
            return popup;
        }
    }
}
