package com.obvalia.network.upload;

/**
 * The address that the server gave an uploaded file.
 */
public class UploadResult {
    private final String url;

    public UploadResult(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
