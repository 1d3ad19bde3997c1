package cn.ipalfish.im.network;

import cn.htjyb.network.JsonUtils;
import cn.obvalia.talk.common.AppContext;

import com.obvalia.network.upload.UploadResult;
import com.obvalia.network.upload.Uploader;

/**
 * Requests of the chat layer that go beyond messages.
 */
public class RemoteRequest {
    /** The upload type of a voice clip. */
    public static final int K_VOICE = 3;

    /** Uploads a recorded voice clip; the callback gets its address. */
    public static void uploadVoice(String path, JsonUtils.JsonCallback callback) {
        AppContext.getUploader().upload(path, K_VOICE, new Uploader.UploadListener() {
            @Override
            public void onSuccess(UploadResult result) {
                callback.onSuccess(result.getUrl());
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onProgress(int currentSize, int totalSize) {
            }
        });
    }
}
