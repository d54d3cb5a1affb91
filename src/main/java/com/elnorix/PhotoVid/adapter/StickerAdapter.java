/*
 * Shows sticker bitmaps in a list and gives the selected one a black background while the rest get
 * white. A tap records the position, forwards it to the registered OnItemClickListener and redraws
 * all rows, so only the tapped sticker stays black.
 */
package com.elnorix.PhotoVid.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.elnorix.PhotoVid.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

    /**
     * Other code can write this field, but the rows only change colour on the next
     * notifyDataSetChanged.
     */
    public int selectedPosition = 0;
    private List<Bitmap> bitmaps = Collections.emptyList();
    private LayoutInflater inflater;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public StickerAdapter(Context context, ArrayList<Bitmap> list) {
        // The caller's list is stored by reference, so items the caller adds or removes appear
        // after a notify call.
        this.bitmaps = list;
        initInflater(context);
    }

    private void initInflater(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new StickerViewHolder(this.inflater.inflate(R.layout.sticker2, null));
    }

    /**
     * This must be set before the first tap, because the click handler calls the listener
     * directly.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return this.bitmaps.size();
    }

    @Override
    public void onBindViewHolder(StickerViewHolder stickerViewHolder, final int position) {
        if (position == this.selectedPosition) {
            stickerViewHolder.root.setBackgroundColor(Color.BLACK);
        } else {
            stickerViewHolder.root.setBackgroundColor(Color.WHITE);
        }
        stickerViewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StickerAdapter.this.selectedPosition = position;
                // The listener runs after selectedPosition already holds the new index, and the
                // redraw happens only after the listener returns.
                StickerAdapter.this.listener.onItemClick(view, position);
                StickerAdapter.this.notifyDataSetChanged();
            }
        });
        stickerViewHolder.image.setImageBitmap(this.bitmaps.get(position));
    }

    class StickerViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private final RelativeLayout root;

        StickerViewHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.img_view_item);
            this.root = view.findViewById(R.id.root_layout);
        }
    }
}
