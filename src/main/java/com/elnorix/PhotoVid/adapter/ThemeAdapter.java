/*
 * Lists every Theme value as a thumbnail loaded through Glide and applies a tapped theme to the
 * preview. A tap on any theme other than the current MyApplication.transitionType does the
 * following in order. It starts a background download keyed by the theme's name and clears the
 * application's saved paths. It stores the theme as the static transitionType, saves it and
 * restarts the preview. It then notifies the listener, which is the activity itself, and redraws
 * the rows so the mark moves.
 */
package com.elnorix.PhotoVid.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.elnorix.PhotoVid.AppStorage;
import com.elnorix.PhotoVid.MyApplication;
import com.elnorix.PhotoVid.R;
import com.elnorix.PhotoVid.SplashActivity;
import com.elnorix.PhotoVid.Theme;
import com.elnorix.PhotoVid.activity.PreviewActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {

    public interface OnThemeSelectedListener {
        public void onThemeSelected(int pos, int themeType);
    }

    /**
     * The constructor sets this to the activity, so PreviewActivity gets onThemeSelected with
     * themeType 1 after each theme change.
     */
    public OnThemeSelectedListener listener;

    private PreviewActivity activity;
    private MyApplication app;
    private LayoutInflater inflater;
    private ArrayList<Theme> themes ;

    /**
     * Index of the marked row. It starts at 0, the first Theme value.
     */
    int selectedPosition = 0;

    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumb;
        public ImageView selectedMark;
        private final RelativeLayout clickableArea;

        public ThemeViewHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.ivThumb);
            selectedMark = view.findViewById(R.id.right);
            clickableArea = view.findViewById(R.id.clickableView);
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)SplashActivity.heightFraction);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
            thumb.setLayoutParams(layoutParams);
        }
    }

    public ThemeAdapter(PreviewActivity activity) {
        this.activity = activity;
        this.app = MyApplication.getInstance();
        listener = activity;
        // This holds Theme.values() in declaration order, so a row's position equals the enum
        // constant's ordinal.
        themes = new ArrayList<>(Arrays.asList(Theme.values()));
        inflater = LayoutInflater.from(activity);
    }

    public static void downloadInBackground(final String imageKey) {
        // Each call starts a new thread that nothing waits for. The download therefore runs
        // alongside the preview restart, and the click handler returns at once.
        new Thread() {
            public void run() {
                AppStorage.download(imageKey);
            }
        }.start();
    }

    @Override
    public ThemeAdapter.ThemeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ThemeViewHolder(inflater.inflate(R.layout.movie_theme_items2, viewGroup,false));
    }

    @Override
    public void onBindViewHolder(ThemeAdapter.ThemeViewHolder viewHolder, final int position) {
        final Theme theme = themes.get(position);
        if(position == selectedPosition) {
            viewHolder.selectedMark.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.selectedMark.setVisibility(View.GONE);
            viewHolder.clickableArea.clearAnimation();
        }

        com.bumptech.glide.DrawableTypeRequest<Integer> fullRequest = Glide.with(app)
                .load(theme.getThumbnail());
        // The anim32 drawable shows until Glide has loaded the theme thumbnail.
        fullRequest.placeholder(R.drawable.anim32);
        fullRequest.into(viewHolder.thumb);
        viewHolder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the theme already in use does nothing: there is no download, no restart
                // and no redraw.
                if(themes.get(position) == MyApplication.transitionType) return;
                selectedPosition = position;
                downloadInBackground(themes.get(position).toString());
                app.savedPaths.clear();
                // transitionType must be set before saveTheme, because saveTheme reads the same
                // static field through app.transitionType to store the new theme's name.
                MyApplication.transitionType = themes.get(position);
                app.saveTheme(app.transitionType.toString());
                activity.restartPreview();

                listener.onThemeSelected(position,1);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }
}
