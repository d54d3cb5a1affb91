/*
 * Builds one list row per asset font path and sets the row's sample text to that font on each
 * bind. Taps go through a single adapter-wide listener, which the holder reads only at click time,
 * so it may be set or replaced whenever.
 */
package com.elnorix.PhotoVid;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lists the asset fonts, one row per file name, each row showing a sample in its own font. A tap
 * reports the row's position.
 */
class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
    private Context context;
    private String[] fonts;
    private ItemClickListener listener;

    public FontAdapter(Context context, String[] fonts) {
        this.context = context;
        this.fonts = fonts;
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_item, parent, false);
        return new FontViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        // fonts[position] is read as a path inside the app's assets. Only the typeface changes;
        // the sample text comes from the layout.
        holder.fontView.setTypeface(Typeface.createFromAsset(context.getAssets(), fonts[position]));
    }

    @Override
    public int getItemCount() {
        return fonts.length;
    }

    public class FontViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView fontView;

        public FontViewHolder(View itemView) {
            super(itemView);
            fontView = itemView.findViewById(R.id.font_sample);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION is returned while the row is being removed or the data is changing, so
            // such taps are dropped rather than reported as -1.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
