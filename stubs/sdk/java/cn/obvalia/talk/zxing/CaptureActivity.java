package cn.obvalia.talk.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the QR scanner screen (zxing over the camera, a device that does not run here):
 * it answers at once with the text that {@link #setNextScan} gave it under "key_data", or
 * cancelled when nothing was given.
 */
public class CaptureActivity extends Activity {
    private static String sNextScan;

    /** The text that the next scan reads; null: the scan is cancelled. */
    public static void setNextScan(String text) {
        sNextScan = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (sNextScan == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("key_data", sNextScan));
            sNextScan = null;
        }
        finish();
    }
}
