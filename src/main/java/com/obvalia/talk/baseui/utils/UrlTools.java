/*
 * Form-encodes text as UTF-8, so "a b&c" becomes "a+b%26c"; a refused charset returns the text
 * unchanged.
 */
package com.obvalia.talk.baseui.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlTools {

    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
