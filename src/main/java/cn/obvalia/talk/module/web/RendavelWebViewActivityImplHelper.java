/*
 * Extends the base web view activity helper with a JS video upload handler and an EventBus
 * refresh. The constructor registers the upload handler on the bridge and subscribes to EventBus,
 * and release() unsubscribes and cancels any running upload.
 */
package cn.obvalia.talk.module.web;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import cn.htjyb.webview.JsBridge;
import cn.htjyb.webview.WebViewActivityImplHelper;
import cn.htjyb.webview.WebViewHelper;
import cn.obvalia.talk.module.order.OrderEvents;

import com.obvalia.utils.EventMessage;

import de.greenrobot.event.EventBus;

public class RendavelWebViewActivityImplHelper extends WebViewActivityImplHelper {
    private UploadVideoHelper mUploadVideoHelper = new UploadVideoHelper();

    public RendavelWebViewActivityImplHelper(Activity activity, JsBridge props) {
        super(activity, props);
        mUploadVideoHelper.registerUploadHandler(activity, props);
        EventBus.getDefault().register(this);
    }

    @Override
    public WebViewHelper newInstance(FragmentActivity fragmentActivity, JsBridge settings) {
        // Returns this subclass, so helpers made through newInstance also get the upload handler.
        return new RendavelWebViewActivityImplHelper(fragmentActivity, settings);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 is the request code UploadVideoHelper uses to open the picker; other codes are left
        // to the base class.
        if (1002 == requestCode) {
            mUploadVideoHelper.handleUploadVideo(getActivity(), requestCode, resultCode, data);
        }
    }

    @Override
    public void release() {
        super.release();

        if (null != mUploadVideoHelper) {
            mUploadVideoHelper.release();
        }
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(EventMessage event) {
        // A share-star event refreshes the current fragment when one exists.
        if (OrderEvents.kShareStar == event.getType() && null != getFragment()) {
            getFragment().refresh();
        }
    }

    public void onNewPage() {
        // Cancels any upload task still running, through the upload helper's release.
        mUploadVideoHelper.release();
    }
}
