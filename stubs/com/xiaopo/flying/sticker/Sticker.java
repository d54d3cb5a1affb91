// Stand-in for com.xiaopo.flying.sticker.Sticker, the sticker base of the sticker view library (not
// served): content of a given size drawn through the sticker's matrix, with a tag.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class Sticker {

    final Matrix matrix = new Matrix();
    /** Set once the view has given the sticker its first place and size. */
    boolean placed;
    String tag;

    abstract int getWidth();

    abstract int getHeight();

    /** Draws the content in its own coordinates, 0..getWidth() by 0..getHeight(). */
    abstract void draw(Canvas canvas);

    public void setTag(String tag) {
        this.tag = tag;
    }

    /** Whether the view point (x, y) falls on this sticker. */
    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= getWidth() && point[1] <= getHeight();
    }
}
