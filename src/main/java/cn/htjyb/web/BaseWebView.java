package cn.htjyb.web;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The app's base web view (X5, which hands on to the system web view where its core is absent);
 * its screens pass their activity results on to it.
 */
public class BaseWebView extends WebView {

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
