package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for Tencent X5's WebResourceError: the platform error's code and text.
 */
public interface WebResourceError {
    int getErrorCode();

    CharSequence getDescription();
}
