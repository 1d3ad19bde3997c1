/*
 * Collects the web screen's launch options and turns them into an Intent. Only the URL is fixed at
 * construction. Title, card and corner data stay null unless set, and marking defaults to true.
 * getIntent reads all five values when it is called, so the setters must run before it.
 */
package cn.obvalia.talk.module.web;

import android.content.Context;
import android.content.Intent;

import cn.obvalia.talk.module.message.model.RendaVelCard;

/**
 * What the web screen opens: the page, its title, card and nav-bar icon, and whether the page
 * is marked as opened in the app.
 */
public class WebViewOption {
    private final String url;
    private String title;
    private RendaVelCard card;
    private WebViewActivity.RightTopCornerClickData rightTopCornerClickData;
    private boolean markRendaVel = true;

    public WebViewOption(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRendaVelCard(RendaVelCard card) {
        this.card = card;
    }

    public void setRightTopCornerClickData(WebViewActivity.RightTopCornerClickData data) {
        rightTopCornerClickData = data;
    }

    public void setMarkRendaVel(boolean mark) {
        markRendaVel = mark;
    }

    public Intent getIntent(Context context) {
        // Each value goes under a WebViewActivity key constant, so the screen must read them back
        // with those same keys.
        return new Intent(context, WebViewActivity.class)
                .putExtra(WebViewActivity.K_OBJECT_URL, url)
                .putExtra(WebViewActivity.K_OBJECT_TITLE, title)
                .putExtra(WebViewActivity.K_OBJECT_CARD, card)
                .putExtra(WebViewActivity.K_OBJECT_RIGHT_DATA, rightTopCornerClickData)
                .putExtra(WebViewActivity.K_MARK_IN_PALFHS, markRendaVel);
    }
}
