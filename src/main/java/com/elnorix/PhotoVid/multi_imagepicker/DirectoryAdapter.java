/*
 * Shows image folders as cards, each with a cover loaded through Glide and the folder name. The
 * selected folder's card gets the round2 background and the others get round. The selection is set
 * from outside through setSelectedPosition, and the adapter handles no taps itself.
 */
package com.elnorix.PhotoVid.multi_imagepicker;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.elnorix.PhotoVid.R;

import java.util.ArrayList;
import java.util.List;

public class DirectoryAdapter extends RecyclerView.Adapter<DirectoryAdapter.DirectoryViewHolder> {

    private Context context;
    private List<Folder> items = new ArrayList<>();

    private int selectedPosition = 0;

    public class DirectoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView name;
        CardView selectedFrame;

        public DirectoryViewHolder(View view) {
            super(view);
            this.cover = view.findViewById(R.id.iv_dir_cover);
            // The cover height is a sixth of PhotoPickerActivity.screenHeight, using integer
            // division; for example, 1920 gives 320 pixels.
            cover.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PhotoPickerActivity.screenHeight/6));
            this.name = view.findViewById(R.id.tv_dir_name);
            // Each new holder loads the Agilis.otf typeface from the app's assets again.
            name.setTypeface(Typeface.createFromAsset(context.getAssets(),"Agilis.otf"));
            this.selectedFrame = view.findViewById(R.id.selected_dir);
        }
    }

    public DirectoryAdapter(Context context, List<Folder> items) {
        this.context = context;
        this.items = items;
        LayoutInflater.from(context);
    }

    /**
     * This only stores the index. The card backgrounds change once the caller triggers a rebind,
     * for example with notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public DirectoryAdapter.DirectoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_directory, parent, false);
        return new DirectoryAdapter.DirectoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DirectoryAdapter.DirectoryViewHolder holder, final int position) {
        // Glide crops the cover to fill the view and shows a tenth-size thumbnail first. It shows
        // the photo placeholder while loading and the broken-image icon if the load fails.
        com.bumptech.glide.DrawableTypeRequest<String> fullRequest = com.bumptech.glide.Glide.with(this.context)
                .load(this.items.get(position).getCoverPath());
        fullRequest.centerCrop();
        fullRequest.thumbnail(0.1f);
        fullRequest.placeholder(R.drawable.ic_photo_black_48dp);
        fullRequest.error(R.drawable.ic_broken_image_black_48dp);
        fullRequest.into(holder.cover);
        if (selectedPosition == position) {
            holder.selectedFrame.setBackground(context.getResources().getDrawable(R.drawable.round2));
        } else {
            holder.selectedFrame.setBackground(context.getResources().getDrawable(R.drawable.round));
        }
        holder.name.setText(this.items.get(position).getName());

    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
