package com.obvalia.utils;

import java.io.UnsupportedEncodingException;

/**
 * Text helpers.
 */
public class StringUtil {

    /** The number of bytes of text in the charset (GBK: 1 a letter, 2 a Chinese character). */
    public static int byteLength(String text, String charset) {
        try {
            return text.getBytes(charset).length;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(charset, e);
        }
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
