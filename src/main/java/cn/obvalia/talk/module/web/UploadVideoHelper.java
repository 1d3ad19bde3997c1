/*
 * Lets a web page pick one local video and upload it. registerUploadHandler adds the video/upload
 * bridge handler, which keeps the page callback and opens a single-select picker with request code
 * 1002. The host activity must route that result to handleUploadVideo. The first picked item is
 * then uploaded through the app upload manager while a loading dialog shows progress, and on
 * success the page receives the returned uri. The stored callback and task are shared across these
 * steps, and each new request replaces the previous callback.
 */
package cn.obvalia.talk.module.web;

import android.app.Activity;
import android.content.Intent;

import cn.htjyb.ui.widget.LoadingDialog;
import cn.htjyb.web.JsonUtils;
import cn.htjyb.webview.JsBridge;
import cn.obvalia.picture.SelectLocalPicturesActivity;
import cn.obvalia.picture.model.PictureSelectParams;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;

import com.obvalia.data.DefaultCallback;
import com.obvalia.network.upload.UploadCallbacks;
import com.obvalia.network.upload.UploadResponse;
import com.obvalia.network.upload.VideoUploadTask;
import com.obvalia.talk.baseui.model.media.ChatImageMessage;
import com.obvalia.utils.toast.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class UploadVideoHelper {
    /**
     * 1,048,576 bytes, used to show byte counts and the size limit in whole megabytes.
     */
    private static final long MB_TO_B = 1024 * 1024;
    /**
     * Kept so release() can cancel the upload; each new upload replaces it.
     */
    private VideoUploadTask mVideoUploadTask;
    private JsonUtils.UploadCallback mUploadVideoCallBack;

    public void release() {
        if (null != mVideoUploadTask) {
            mVideoUploadTask.cancel();
        }
    }

    /**
     * Drops the stored page callback; it does not cancel an upload.
     */
    public void onNewPage() {
        mUploadVideoCallBack = null;
    }

    public void registerUploadHandler(final Activity activity, JsBridge props) {
        props.registerHandler("video", "upload", (data, callback) -> {
            // Replaces any earlier callback, so only the latest request hears the result.
            mUploadVideoCallBack = callback;

            PictureSelectParams pictureSelectParams = new PictureSelectParams();
            pictureSelectParams.multiSelect = false;
            pictureSelectParams.maxSelectCount = 1;

            // 1002 must match the request code checked in
            // RendavelWebViewActivityImplHelper.onActivityResult.
            SelectLocalPicturesActivity.open(activity, pictureSelectParams, 1002);
            return true;
        });
    }

    void handleUploadVideo(Activity activity,
                           int requestCode, int resultCode,
                           Intent intent) {
        // A cancelled picker, or a missing intent or activity, answers the page with null; an OK
        // result goes on to the upload.
        if (resultCode == Activity.RESULT_OK && intent != null && null != activity) {
            Serializable serial = intent
                    .getSerializableExtra("pics");
            // The picker's selection arrives as a serializable list under pics; only the first
            // item is used, and only if it is a ChatImageMessage.
            if (serial instanceof ArrayList) {
                ArrayList list = (ArrayList) serial;
                if (!list.isEmpty()) {
                    Object o = list.get(0);
                    if (o instanceof ChatImageMessage) {
                        ChatImageMessage imageMessage = (ChatImageMessage) o;
                        LoadingDialog.show(activity);
                        // The dialog shown above is dismissed in both onSuccess and onFailure.
                        mVideoUploadTask = AppContext.getUploadManager().uploadVideo(imageMessage.getPath(),
                                imageMessage.getType(),
                                new UploadCallbacks.Listener() {
                                    @Override
                                    public void onSuccess(UploadResponse response) {
                                        // The page gets a result object holding the uploaded
                                        // file's uri under the key uri.
                                        DefaultCallback defaultCallback = new DefaultCallback();
                                        defaultCallback.put("uri", (Object) response.getUri());
                                        mUploadVideoCallBack.onResult(defaultCallback);
                                        LoadingDialog.dismiss(activity);
                                    }

                                    @Override
                                    public void onFailure(Exception exception) {
                                        LoadingDialog.dismiss(activity);
                                        // A size-limit failure shows the limit in whole MB, e.g. a
                                        // limit of 52,428,800 bytes shows 50; other failures show
                                        // the exception message.
                                        if (exception instanceof UploadCallbacks.FileTooLargeException) {
                                            ToastUtil.show(activity.getString(
                                                    R.string.file_too_large,
                                                    ((UploadCallbacks.FileTooLargeException) exception).getMaxSize() / MB_TO_B));
                                        } else {
                                            ToastUtil.show(exception.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onProgress(int doneB, int totalB) {
                                        // Integer division truncates to whole MB, e.g. 3,500,000
                                        // of 10,485,760 bytes shows 3 of 10; total comes before
                                        // done in the format arguments.
                                        int done = doneB / (int)MB_TO_B;
                                        int total = totalB / (int)MB_TO_B;
                                        String content = activity.getString(R.string.file_upload_format, total, done);
                                        LoadingDialog.updateMessage(activity, content);
                                    }
                                });
                    }
                }
            }
        } else {
            if (null != mUploadVideoCallBack) {
                mUploadVideoCallBack.onResult(null);
            }
        }
    }

}
