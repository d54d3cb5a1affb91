// Stand-in for androidx.recyclerview.widget.RecyclerView (AndroidX RecyclerView, not served): a
// list that creates and binds one view holder per adapter item, lays the rows out through its
// layout manager (a line across or down, or a grid of spans), scrolls by dragging, and hands
// touches to its OnItemTouchListeners.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;

    private Adapter adapter;
    private LayoutManager layout;
    private ItemAnimator itemAnimator;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<OnItemTouchListener> touchListeners = new ArrayList<>();
    private OnItemTouchListener interceptingListener;
    private final int touchSlop;
    private float downPos, lastPos;
    private boolean dragging;
    /** Extent of all rows along the scroll direction, from the last measure. */
    private int contentExtent;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        // Rows for every item are created and bound here at once, and none is recycled; the real
        // RecyclerView binds only the rows in view and reuses their holders.
        removeAllViews();
        holders.clear();
        scrollTo(0, 0);
        if (adapter != null) {
            adapter.recyclerView = this;
            bindAll();
        }
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
        requestLayout();
    }

    public void setItemAnimator(ItemAnimator animator) {
        this.itemAnimator = animator;
    }

    /** A size hint only: this list always measures its rows. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    /** The topmost row whose bounds hold the point (x, y), in this view's coordinates. */
    public View findChildViewUnder(float x, float y) {
        x += getScrollX();
        y += getScrollY();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float tx = child.getTranslationX(), ty = child.getTranslationY();
            if (x >= child.getLeft() + tx && x <= child.getRight() + tx
                    && y >= child.getTop() + ty && y <= child.getBottom() + ty) {
                return child;
            }
        }
        return null;
    }

    public int getChildAdapterPosition(View child) {
        for (ViewHolder holder : holders) {
            if (holder.itemView == child) {
                return holder.position;
            }
        }
        return NO_POSITION;
    }

    /** Creates or rebinds the row of every adapter item, then drops rows past the item count. */
    private void bindAll() {
        int count = adapter.getItemCount();
        for (int position = 0; position < count; position++) {
            bindRow(position);
        }
        while (holders.size() > count) {
            ViewHolder gone = holders.remove(holders.size() - 1);
            gone.position = NO_POSITION;
            removeView(gone.itemView);
        }
        requestLayout();
    }

    /** Binds the item at position, making a new holder when there is none of its view type. */
    @SuppressWarnings("unchecked")
    private void bindRow(int position) {
        int type = adapter.getItemViewType(position);
        ViewHolder holder = position < holders.size() ? holders.get(position) : null;
        if (holder == null || holder.viewType != type) {
            ViewHolder created = adapter.onCreateViewHolder(this, type);
            created.viewType = type;
            if (holder != null) {
                holder.position = NO_POSITION;
                removeViewAt(position);
                holders.set(position, created);
            } else {
                holders.add(created);
            }
            addView(created.itemView, position);
            holder = created;
        }
        holder.position = position;
        adapter.onBindViewHolder(holder, position);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (layout == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
            return;
        }
        boolean vertical = layout.getOrientation() == VERTICAL;
        int mainSpec = vertical ? heightSpec : widthSpec;
        int crossSpec = vertical ? widthSpec : heightSpec;
        int mainPadding = vertical ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int crossPadding = vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int spans = layout.getSpans();
        int cell = Math.max(0, MeasureSpec.getSize(crossSpec) - crossPadding) / spans;
        int crossMode = spans > 1 ? MeasureSpec.EXACTLY : MeasureSpec.getMode(crossSpec);
        int line = 0, lineExtent = 0, column = 0, crossExtent = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int span = layout.getSpanSize(i);
            // A span size outside 1..spans takes a whole line here, where the library's
            // GridLayoutManager throws for a size above its span count.
            if (span < 1 || span > spans) {
                span = spans;
            }
            if (column + span > spans) {
                line += lineExtent;
                lineExtent = 0;
                column = 0;
            }
            int crossMargins = vertical ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
            int mainMargins = vertical ? lp.topMargin + lp.bottomMargin : lp.leftMargin + lp.rightMargin;
            int childCross = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(cell * span, crossMode),
                    crossMargins, vertical ? lp.width : lp.height);
            int mainDimension = vertical ? lp.height : lp.width;
            int childMain;
            if (mainDimension >= 0) {
                childMain = MeasureSpec.makeMeasureSpec(mainDimension, MeasureSpec.EXACTLY);
            } else if (mainDimension == LayoutParams.MATCH_PARENT && MeasureSpec.getMode(mainSpec) != MeasureSpec.UNSPECIFIED) {
                childMain = MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(mainSpec) - mainPadding - mainMargins), MeasureSpec.EXACTLY);
            } else {
                childMain = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            child.measure(vertical ? childCross : childMain, vertical ? childMain : childCross);
            lp.mainOffset = line;
            lp.crossOffset = column * cell;
            lineExtent = Math.max(lineExtent, (vertical ? child.getMeasuredHeight() : child.getMeasuredWidth()) + mainMargins);
            crossExtent = Math.max(crossExtent, lp.crossOffset + (vertical ? child.getMeasuredWidth() : child.getMeasuredHeight()) + crossMargins);
            column += span;
        }
        contentExtent = line + lineExtent;
        int main = resolveSize(contentExtent + mainPadding, mainSpec);
        int cross = resolveSize(crossExtent + crossPadding, crossSpec);
        setMeasuredDimension(vertical ? cross : main, vertical ? main : cross);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // With no layout manager the rows are still placed, down the view; the real list lays out
        // nothing then.
        boolean vertical = layout == null || layout.getOrientation() == VERTICAL;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin + (vertical ? lp.crossOffset : lp.mainOffset);
            int top = getPaddingTop() + lp.topMargin + (vertical ? lp.mainOffset : lp.crossOffset);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        scrollToClamped(vertical ? getScrollY() : getScrollX());
    }

    /**
     * Scrolls this view's own offset over rows that all stay laid out; the real RecyclerView
     * ignores scrollTo and moves its children instead.
     */
    private void scrollToClamped(int offset) {
        boolean vertical = layout == null || layout.getOrientation() == VERTICAL;
        int viewport = vertical ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
        offset = Math.max(0, Math.min(offset, contentExtent - viewport));
        scrollTo(vertical ? 0 : offset, vertical ? offset : 0);
    }

    /** Lets the item touch listeners look at the event; the first that takes it gets the rest. */
    private boolean findInterceptingListener(MotionEvent e) {
        for (OnItemTouchListener listener : touchListeners) {
            if (listener.onInterceptTouchEvent(this, e) && e.getActionMasked() != MotionEvent.ACTION_CANCEL) {
                interceptingListener = listener;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        interceptingListener = null;
        if (findInterceptingListener(e)) {
            dragging = false;
            return true;
        }
        float pos = layout != null && layout.getOrientation() == HORIZONTAL ? e.getX() : e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPos = lastPos = pos;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(pos - downPos) > touchSlop) {
                    dragging = true;
                    lastPos = pos;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (interceptingListener != null) {
            interceptingListener.onTouchEvent(this, e);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                interceptingListener = null;
            }
            return true;
        }
        if (action != MotionEvent.ACTION_DOWN && findInterceptingListener(e)) {
            return true;
        }
        boolean vertical = layout == null || layout.getOrientation() == VERTICAL;
        float pos = vertical ? e.getY() : e.getX();
        if (action == MotionEvent.ACTION_DOWN) {
            downPos = lastPos = pos;
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (!dragging && Math.abs(pos - downPos) > touchSlop) {
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (dragging) {
                scrollToClamped((vertical ? getScrollY() : getScrollX()) + (int) (lastPos - pos));
                lastPos = pos;
            }
        } else {
            // Lifting the finger ends the drag where it is; there is no fling, unlike the real
            // list.
            dragging = false;
        }
        return true;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        for (OnItemTouchListener listener : touchListeners) {
            listener.onRequestDisallowInterceptTouchEvent(disallow);
        }
        super.requestDisallowInterceptTouchEvent(disallow);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    public static class LayoutParams extends MarginLayoutParams {
        int mainOffset, crossOffset;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.bindAll();
            }
        }

        public final void notifyItemChanged(int position) {
            if (recyclerView != null && position >= 0 && position < recyclerView.holders.size()) {
                recyclerView.bindRow(position);
                recyclerView.requestLayout();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int viewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    /** Places the rows: along its orientation, in lines of getSpans() cells. */
    public abstract static class LayoutManager {
        abstract int getOrientation();

        abstract int getSpans();

        abstract int getSpanSize(int position);
    }

    /** Changes to the rows show at once; the animator is kept for the list it belongs to. */
    public abstract static class ItemAnimator {
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }
}
