package com.tencent.tinker.lib.service;

/**
 * Stand-in for Tinker's patch result (the hot-fix SDK is not served).
 */
public class PatchResult {
    public boolean isSuccess;
    public String rawPatchFilePath;
}
