// Stand-in for com.xiaopo.flying.sticker.StickerView of the sticker view library (not served): a
// frame that draws every added sticker over its children, placed in the middle at up to half the
// view's size; a touched sticker becomes the current one and can be dragged.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {

    /** Told when a sticker is picked for editing (true) or let go (false). */
    public interface EditInterface {
        void onEdit(boolean visible, Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Sticker current;
    private boolean showBorder;
    private boolean constrained;
    private EditInterface editInterface;
    private float lastX, lastY;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
        borderPaint.setColor(Color.WHITE);
    }

    public void setEditInterface(EditInterface editInterface) {
        this.editInterface = editInterface;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    /** Adds the sticker with the given tag on top of the others and makes it the current one. */
    public void addSticker(Sticker sticker, String tag) {
        sticker.setTag(tag);
        stickers.add(sticker);
        current = sticker;
        place(sticker);
        invalidate();
    }

    /** Shows or hides the border around the current sticker. */
    public void setShowBorder(boolean show) {
        showBorder = show;
        invalidate();
    }

    /** Keeps dragged stickers' centres inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    /** Lets go of the current sticker. */
    public void releaseCurrentSticker() {
        Sticker old = current;
        current = null;
        invalidate();
        if (old != null && editInterface != null) {
            editInterface.onEdit(false, old);
        }
    }

    /** Centres the sticker, scaled to half the view's size like the library does. */
    private void place(Sticker sticker) {
        if (sticker.placed || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight()) / 2;
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2,
                (getHeight() - sticker.getHeight() * scale) / 2);
        sticker.placed = true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            place(sticker);
            canvas.save();
            canvas.concat(sticker.matrix);
            sticker.draw(canvas);
            canvas.restore();
        }
        if (showBorder && current != null) {
            RectF bounds = new RectF(0, 0, current.getWidth(), current.getHeight());
            current.matrix.mapRect(bounds);
            canvas.drawRect(bounds, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Sticker touched = null;
                for (Sticker sticker : stickers) {
                    if (sticker.contains(x, y)) {
                        touched = sticker;
                    }
                }
                if (touched == null) {
                    return false;
                }
                current = touched;
                showBorder = true;
                if (editInterface != null) {
                    editInterface.onEdit(true, current);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    float dx = x - lastX, dy = y - lastY;
                    if (constrained) {
                        float[] centre = {current.getWidth() / 2f, current.getHeight() / 2f};
                        current.matrix.mapPoints(centre);
                        dx = Math.max(-centre[0], Math.min(getWidth() - centre[0], dx));
                        dy = Math.max(-centre[1], Math.min(getHeight() - centre[1], dy));
                    }
                    current.matrix.postTranslate(dx, dy);
                }
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}
