package com.elnorix.PhotoVid;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The steps of the two themes' transitions, as the two preview views draw them. */
@RunWith(RobolectricTestRunner.class)
public class TransitionTest {
    private final Bitmap from = solid(Color.RED);
    private final Bitmap to = solid(Color.BLUE);

    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Whole frames from step 0 (the outgoing picture) to 16 (the incoming one). */
    @Test
    public void shineGoesFromOutgoingToIncomingOverSteps0To16() {
        EffectUtils.TransitionEffect shine = Theme.Shine.getTransitions().get(0);
        shine.prepare(from, to);
        assertEquals(Color.RED, shine.renderFrame(from, to, 0, null).getPixel(40, 30));
        int middle = shine.renderFrame(from, to, 8, null).getPixel(10, 50);
        assertEquals(255, Color.alpha(middle));
        assertEquals(true, Color.red(middle) > 60 && Color.blue(middle) > 60);
        assertEquals(Color.BLUE, shine.renderFrame(from, to, 16, null).getPixel(40, 30));
        assertEquals(Color.BLUE, shine.renderFrame(from, to, 17, null).getPixel(79, 59));
    }

    /** The outgoing picture turns up, uncovering from the bottom; nothing of it is left at step 20. */
    @Test
    public void whole3dTurnsUpAndIsGoneAtStep20() {
        EffectUtils.reset();
        EffectUtils.TransitionEffect turn = Theme.Whole3D_BT.getTransitions().get(0);
        Bitmap frame = turn.renderFrame(from, to, 0, null);
        assertEquals(Color.RED, frame.getPixel(40, 2));
        assertEquals(Color.RED, frame.getPixel(40, 57));
        frame = turn.renderFrame(from, to, 10, null);
        assertEquals(Color.RED, frame.getPixel(40, 2));
        assertEquals(Color.TRANSPARENT, frame.getPixel(40, 57));
        assertEquals(Color.TRANSPARENT, frame.getPixel(1, 30));
        frame = turn.renderFrame(from, to, 20, null);
        for (int x = 0; x < 80; x += 7) {
            for (int y = 0; y < 60; y += 7) {
                assertEquals(Color.TRANSPARENT, frame.getPixel(x, y));
            }
        }
    }
}
