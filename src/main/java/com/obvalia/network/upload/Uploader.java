/*
 * Sends a file in one JSON request. It checks the size, reads every byte, base64-encodes them
 * beside the file name and type, and posts them through the app's server helper. The listener
 * hears a failure either at once or from the server's answer. The returned task lets the caller
 * drop that answer.
 */
package com.obvalia.network.upload;

import android.util.Base64;

import com.obvalia.talk.baseui.utils.BaseServerHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Uploads a local picture or video to the server ("/upload/media"), which answers its address.
 * A file over the limit is refused before anything is sent.
 */
public class Uploader {
    /**
     * 50 MiB, i.e. 52,428,800 bytes; a file of exactly this size is still sent.
     */
    public static final long K_MAX_SIZE = 50L * 1024 * 1024;

    public interface UploadListener {
        void onSuccess(UploadResult result);

        void onFailure(Exception e);

        void onProgress(int currentSize, int totalSize);
    }

    public static class FileTooLargeException extends Exception {
        private final long limit;

        public FileTooLargeException(long limit) {
            super("file too large");
            this.limit = limit;
        }

        public long getLimit() {
            return limit;
        }
    }

    public UploadTask upload(String path, int type, UploadListener listener) {
        UploadTask task = new UploadTask();
        File file = new File(path);
        // Over-limit and read failures call the listener before upload returns, so the returned
        // task has nothing left to cancel.
        if (file.length() > K_MAX_SIZE) {
            listener.onFailure(new FileTooLargeException(K_MAX_SIZE));
            return task;
        }
        JSONObject body = new JSONObject();
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            // A read may return fewer bytes than asked, so this loops until the buffer is full or
            // the file ends early.
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            body.put("name", file.getName()).put("type", type).put("data", Base64.encodeToString(bytes, Base64.NO_WRAP));
            // Progress is reported once, after the file has been read, not as bytes reach the
            // server.
            listener.onProgress(read, bytes.length);
        } catch (IOException | JSONException e) {
            listener.onFailure(e);
            return task;
        }
        BaseServerHelper.getInstance().sendRequest("/upload/media", body, request -> {
            // After cancel, neither success nor failure is passed on.
            if (task.isCancelled()) {
                return;
            }
            if (request.response.success) {
                JSONObject ent = request.response.data.optJSONObject("ent");
                // A successful answer without "ent" yields an empty url.
                listener.onSuccess(new UploadResult(ent == null ? "" : ent.optString("url")));
            } else {
                listener.onFailure(new IOException(request.response.errorMessage()));
            }
        });
        return task;
    }
}
