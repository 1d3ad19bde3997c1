package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for Tencent X5's SslError (the X5 SDK is replaced here: its start reaches Tencent's
 * servers): the platform error's primary code.
 */
public interface SslError {
    int getPrimaryError();
}
