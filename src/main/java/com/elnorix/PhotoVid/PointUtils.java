package com.elnorix.PhotoVid;

import android.graphics.Point;

/**
 * Size arithmetic for fitting pictures into views.
 */
public class PointUtils {

    /**
     * Returns the largest size with the aspect of width x height that fits inside the box. The
     * side that meets the box first takes the box's length, the other is scaled to match.
     */
    public static Point fitSize(int width, int height, int boxWidth, int boxHeight) {
        if ((long) width * boxHeight > (long) height * boxWidth) {
            return new Point(boxWidth, (int) ((long) height * boxWidth / width));
        }
        return new Point((int) ((long) width * boxHeight / height), boxHeight);
    }
}
