/*
 * The drag is tracked by draggedPosition and hoverCell, a bitmap snapshot of the picked-up cell.
 * startEditMode takes the snapshot and hides the real cell. Each move shifts the snapshot by the
 * finger's distance from the last ACTION_DOWN point and moves the item in the adapter's list when
 * the finger enters another cell. dispatchDraw paints the snapshot over the children, and
 * layoutChildren re-hides whichever cell now holds the dragged item. startEditMode should follow
 * the ACTION_DOWN of the same gesture, so that downX and downY belong to it. The adapter must be a
 * BaseGridAdapter, because it is cast to one.
 */
package com.elnorix.PhotoVid.video_maker.dynamicgrid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A GridView whose items can be dragged to new places. startEditMode picks up the item under the
 * finger; while it is dragged, passing over another cell moves it there in the adapter's list, and
 * lifting the finger drops it.
 */
public class DynamicGridView extends GridView {

    public interface OnDragListener {
        void onDragStarted(int position);

        /**
         * The new position comes first, then the old one.
         */
        void onItemMoved(int newPosition, int oldPosition);
    }

    public interface OnDropListener {
        void onDrop();
    }

    private Activity activity;
    private OnDragListener dragListener;
    private OnDropListener dropListener;
    private boolean editMode;
    // Adapter position of the dragged item, drawn as hoverCell while its own cell stays hidden.
    private int draggedPosition = INVALID_POSITION;
    private BitmapDrawable hoverCell;
    /**
     * The picked-up cell's bounds in grid coordinates; the drag offset is always applied to this
     * rect, not to the last bounds.
     */
    private Rect hoverStart;
    /**
     * downX and downY are the finger position at the last ACTION_DOWN, the origin of the drag
     * offset.
     */
    private int downX;
    private int downY;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterface(Activity activity) {
        this.activity = activity;
    }

    public void setOnDragListener(OnDragListener listener) {
        this.dragListener = listener;
    }

    public void setOnDropListener(OnDropListener listener) {
        this.dropListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter type throws ClassCastException here; the column count comes from the
        // adapter.
        setNumColumns(((BaseGridAdapter) adapter).getColumnCount());
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void startEditMode(int position) {
        editMode = true;
        // Stops parent views from taking over the gesture while an item is dragged.
        requestDisallowInterceptTouchEvent(true);
        // The child index is the adapter position minus the first visible one; an off-screen
        // position gives null, and then editMode stays true with no drag started.
        View cell = getChildAt(position - getFirstVisiblePosition());
        if (cell == null) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawn before showCells hides the cell, so the snapshot has its content.
        cell.draw(new Canvas(bitmap));
        hoverCell = new BitmapDrawable(getResources(), bitmap);
        hoverStart = new Rect(cell.getLeft(), cell.getTop(), cell.getRight(), cell.getBottom());
        hoverCell.setBounds(hoverStart);
        draggedPosition = position;
        showCells();
        if (dragListener != null) {
            dragListener.onDragStarted(position);
        }
    }

    public void stopEditMode() {
        editMode = false;
        requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (hoverCell == null) {
                    break;
                }
                int x = (int) event.getX();
                int y = (int) event.getY();
                Rect bounds = new Rect(hoverStart);
                // E.g. a press at (100, 200) that is now at (130, 180) moves the snapshot 30 px
                // right and 20 px up.
                bounds.offset(x - downX, y - downY);
                hoverCell.setBounds(bounds);
                // The target is the cell under the finger, not the one under the snapshot's
                // centre.
                int target = pointToPosition(x, y);
                if (target != INVALID_POSITION && target != draggedPosition) {
                    int old = draggedPosition;
                    draggedPosition = target;
                    ((BaseGridAdapter) getAdapter()).reorderItems(old, target);
                    if (dragListener != null) {
                        dragListener.onItemMoved(target, old);
                    }
                }
                invalidate();
                // Moves during a drag are consumed without reaching GridView, so the grid does not
                // scroll under the finger.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends only the drag; editMode stays set until stopEditMode is called.
                if (hoverCell != null) {
                    hoverCell = null;
                    draggedPosition = INVALID_POSITION;
                    showCells();
                    if (dropListener != null) {
                        dropListener.onDrop();
                    }
                }
                break;
        }
        // Downs, ups and moves without a drag still reach GridView, so clicks, long presses and
        // scrolling keep working.
        return super.onTouchEvent(event);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // After the adapter's notifyDataSetChanged the children may be rebound to other positions,
        // so hiding is applied again.
        showCells();
    }

    // Hides the dragged item's cell, wherever the item now is, and shows all the others.
    private void showCells() {
        for (int i = 0; i < getChildCount(); i++) {
            // Child i shows adapter position getFirstVisiblePosition() + i.
            boolean dragged = getFirstVisiblePosition() + i == draggedPosition;
            getChildAt(i).setVisibility(dragged ? INVISIBLE : VISIBLE);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the snapshot stays on top.
        super.dispatchDraw(canvas);
        if (hoverCell != null) {
            hoverCell.draw(canvas);
        }
    }
}
