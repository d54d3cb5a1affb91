package com.elnorix.PhotoVid.video_maker.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Adapter for DynamicGridView over its own copy of the list, which the grid reorders while an item
 * is dragged. Subclasses supply getView.
 */
public abstract class BaseGridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> items;
    private int columnCount;

    public BaseGridAdapter(Context context, ArrayList<String> items, int columnCount) {
        this.context = context;
        this.items = new ArrayList<>(items);
        this.columnCount = columnCount;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ArrayList<String> getItems() {
        return items;
    }

    public Context getContext() {
        return context;
    }

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Moves the item at from to position to, shifting the ones between.
     */
    public void reorderItems(int from, int to) {
        items.add(to, items.remove(from));
        notifyDataSetChanged();
    }
}
