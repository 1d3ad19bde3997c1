package com.meiqia.core.c;

/**
 * Stand-in for the Meiqia SDK's start callback (minified name): the client id on success, or a
 * code and a message.
 */
public interface l {
    void a(String clientId);

    void a(int code, String message);
}
