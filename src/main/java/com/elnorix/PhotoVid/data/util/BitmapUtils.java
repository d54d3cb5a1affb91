package com.elnorix.PhotoVid.data.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Turns a picture into a slideshow frame: the whole picture, fitted inside, over a blurred copy of
 * itself that fills the frame.
 */
public class BitmapUtils {

    /** The picture scaled, keeping its shape, to fit inside width x height. */
    public static Bitmap fitToSize(Bitmap bitmap, int width, int height) {
        float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * A new width x height frame: the picture centre-cropped to fill it and blurred (drawn at
     * 1/(16 * blur) of the size, then stretched back), tint drawn over that, and the scaled
     * picture centred on top. The inputs are left to the caller.
     */
    public static Bitmap compose(Bitmap picture, Bitmap scaled, int width, int height, int blur, int tint) {
        int sw = Math.max(1, width / (16 * blur));
        int sh = Math.max(1, height / (16 * blur));
        Bitmap small = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);
        float cover = Math.max(sw / (float) picture.getWidth(), sh / (float) picture.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(cover, cover);
        matrix.postTranslate((sw - picture.getWidth() * cover) / 2f, (sh - picture.getHeight() * cover) / 2f);
        Paint filter = new Paint(Paint.FILTER_BITMAP_FLAG);
        new Canvas(small).drawBitmap(picture, matrix, filter);
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawBitmap(small, null, new Rect(0, 0, width, height), filter);
        small.recycle();
        canvas.drawColor(tint);
        canvas.drawBitmap(scaled, (width - scaled.getWidth()) / 2f, (height - scaled.getHeight()) / 2f, null);
        return frame;
    }
}
