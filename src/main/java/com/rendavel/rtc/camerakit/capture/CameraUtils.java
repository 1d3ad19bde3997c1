package com.rendavel.rtc.camerakit.capture;

import android.util.Range;
import android.util.Size;

/**
 * The camera's choices among what the device offers.
 */
class CameraUtils {

    /** The narrowest range that holds the fps, else the one whose top is nearest to it. */
    static Range<Integer> chooseFpsRange(Range<Integer>[] ranges, int fps) {
        Range<Integer> best = ranges[0];
        for (Range<Integer> range : ranges) {
            boolean holds = range.contains(fps);
            boolean bestHolds = best.contains(fps);
            if (holds && (!bestHolds || range.getUpper() - range.getLower() < best.getUpper() - best.getLower())
                    || !holds && !bestHolds && Math.abs(range.getUpper() - fps) < Math.abs(best.getUpper() - fps)) {
                best = range;
            }
        }
        return best;
    }

    /** The size whose area is nearest to the target's. */
    static Size chooseOutputSize(Size[] sizes, Size target) {
        long area = (long) target.getWidth() * target.getHeight();
        Size best = sizes[0];
        for (Size size : sizes) {
            if (Math.abs((long) size.getWidth() * size.getHeight() - area) < Math.abs((long) best.getWidth() * best.getHeight() - area)) {
                best = size;
            }
        }
        return best;
    }
}
