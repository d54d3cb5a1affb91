// Stand-in for com.xiaopo.flying.sticker.DrawableSticker, the bitmap sticker of the sticker view
// library (not served): draws its bitmap at the sticker's alpha.
package com.xiaopo.flying.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class DrawableSticker extends Sticker {

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public DrawableSticker(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Sets the alpha; like Paint.setAlpha only the low 8 bits count, so -1 is fully opaque. */
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha & 0xFF);
    }

    @Override
    int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }
}
