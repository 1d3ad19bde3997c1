package com.obvalia.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * File helpers.
 */
public class FileUtils {

    /** Writes the text to the file in the charset; false when it can't be written. */
    public static boolean writeString(String text, File file, String charset) {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(charset));
            return true;
        } catch (IOException e) {
            Logger.error("write " + file + ": " + e);
            return false;
        }
    }
}
