package com.elnorix.PhotoVid;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * One row per saved video: a thumbnail of it and its file name.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    private Activity activity;
    private ArrayList<String> paths;

    public VideoAdapter(Activity activity, ArrayList<String> paths) {
        this.activity = activity;
        this.paths = paths;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        holder.bind(activity, paths.get(position));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    /**
     * Also used by MixedContentAdapter for its video rows.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView name;

        VideoViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.video_thumb);
            name = view.findViewById(R.id.video_name);
        }

        void bind(Activity activity, String path) {
            File file = new File(path);
            name.setText(file.getName());
            // Glide takes a frame of the video; the placeholder stays when none can be had.
            Glide.with(activity).load(file).centerCrop().placeholder(R.drawable.video_thumb_placeholder)
                    .error(R.drawable.video_thumb_placeholder).into(thumbnail);
        }
    }
}
