// Stand-in for androidx.recyclerview.widget.LinearLayoutManager (AndroidX RecyclerView, not
// served): rows one after another, across (HORIZONTAL) or down (VERTICAL).
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private final int orientation;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }

    @Override
    int getOrientation() {
        return orientation;
    }

    @Override
    int getSpans() {
        return 1;
    }

    @Override
    int getSpanSize(int position) {
        return 1;
    }
}
