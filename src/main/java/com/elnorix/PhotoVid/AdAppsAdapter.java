package com.elnorix.PhotoVid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One row per app on the start screen: its icon and title. Taps are handled by the list's touch
 * listener in StartActivity, which opens the store link of the tapped position.
 */
public class AdAppsAdapter extends RecyclerView.Adapter<AdAppsAdapter.AppViewHolder> {

    private int[] icons;
    private String[] titles;

    public AdAppsAdapter(Context context, int[] icons, String[] titles) {
        this.icons = icons;
        this.titles = titles;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapps_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        holder.icon.setImageResource(icons[position]);
        holder.title.setText(titles[position]);
    }

    @Override
    public int getItemCount() {
        return icons.length;
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        AppViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.adapp_icon);
            title = view.findViewById(R.id.adapp_title);
        }
    }
}
