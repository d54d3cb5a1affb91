package com.elnorix.PhotoVid;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rule the editor's picture frame rests on: the largest size of the same aspect in a box. */
@RunWith(RobolectricTestRunner.class)
public class FitSizeTest {
    @Test
    public void wideFillsTheWidthTallFillsTheHeight() {
        assertEquals(new Point(600, 400), PointUtils.fitSize(1200, 800, 600, 700));
        assertEquals(new Point(300, 600), PointUtils.fitSize(400, 800, 700, 600));
    }
}
