package com.elnorix.PhotoVid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * The transitions of the themes. A view-type-1 transition (drawn by VideoExportView, prepared once
 * per pair) returns the whole frame for steps 0..16, from the outgoing picture to the incoming one.
 * A view-type-2 transition (drawn by VideoRecordView over the incoming picture, reset() once per
 * pair) returns the outgoing picture with the uncovered part transparent for steps 0..20, all of it
 * transparent at 20. Steps outside the range are held at its ends.
 */
public class EffectUtils {

    public interface TransitionEffect {
        void prepare(Bitmap from, Bitmap to);

        /** thumbnail may be null. */
        Bitmap renderFrame(Bitmap from, Bitmap to, int step, Bitmap thumbnail);
    }

    /** The frame the view-type-2 transitions draw into; made again for each pair. */
    private static Bitmap frame;

    public static void reset() {
        frame = null;
    }

    private static float progress(int step, int steps) {
        return Math.max(0, Math.min(steps, step)) / (float) steps;
    }

    /** A cross-fade with a white gleam sweeping diagonally across the picture. */
    static class Shine implements TransitionEffect {
        private static final int STEPS = 16;
        private Bitmap output;
        private Paint gleam;
        private final Paint fade = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Matrix shift = new Matrix();

        @Override
        public void prepare(Bitmap from, Bitmap to) {
            int w = to.getWidth();
            int h = to.getHeight();
            output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            gleam = new Paint();
            gleam.setShader(new LinearGradient(0, 0, w, h,
                    new int[]{Color.TRANSPARENT, Color.WHITE, Color.TRANSPARENT},
                    new float[]{0.35f, 0.5f, 0.65f}, Shader.TileMode.CLAMP));
        }

        @Override
        public Bitmap renderFrame(Bitmap from, Bitmap to, int step, Bitmap thumbnail) {
            float t = progress(step, STEPS);
            Canvas canvas = new Canvas(output);
            canvas.drawBitmap(from, 0, 0, null);
            fade.setAlpha(Math.round(255 * t));
            canvas.drawBitmap(to, 0, 0, fade);
            shift.setTranslate((2 * t - 1) * output.getWidth(), (2 * t - 1) * output.getHeight());
            gleam.getShader().setLocalMatrix(shift);
            gleam.setAlpha((int) (200 * Math.sin(Math.PI * t)));
            canvas.drawPaint(gleam);
            return output;
        }
    }

    /**
     * The outgoing picture turns away in 3D about its top edge, its bottom edge rising to the top,
     * uncovering the incoming picture from the bottom.
     */
    static class Whole3DBottomTop implements TransitionEffect {
        private static final int STEPS = 20;
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        private final Matrix matrix = new Matrix();

        @Override
        public void prepare(Bitmap from, Bitmap to) {
        }

        @Override
        public Bitmap renderFrame(Bitmap from, Bitmap to, int step, Bitmap thumbnail) {
            int w = from.getWidth();
            int h = from.getHeight();
            if (frame == null) {
                frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
            frame.eraseColor(Color.TRANSPARENT);
            double angle = progress(step, STEPS) * Math.PI / 2;
            if (step < STEPS) {
                // The bottom edge, turned by angle about the top one, seen from a distance of 2w.
                float scale = (float) (2 * w / (2 * w + h * Math.sin(angle)));
                float bottom = (float) (h * Math.cos(angle)) * scale;
                float half = w / 2f * scale;
                matrix.setPolyToPoly(new float[]{0, 0, w, 0, w, h, 0, h},
                        0, new float[]{0, 0, w, 0, w / 2f + half, bottom, w / 2f - half, bottom}, 0, 4);
                new Canvas(frame).drawBitmap(from, matrix, paint);
            }
            return frame;
        }
    }
}
