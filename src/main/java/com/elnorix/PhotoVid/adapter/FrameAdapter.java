/*
 * Lists a fixed set of frame drawables as tappable thumbnails and reports the chosen one to
 * PreviewActivity. The adapter keeps one selected index. Binding shows the selection mark only on
 * that row. A tap stores the new index, passes it to the activity's setFrameImage and redraws
 * every row so the old mark disappears. Each thumbnail gets a fixed height taken from
 * SplashActivity.heightFraction.
 */
package com.elnorix.PhotoVid.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.elnorix.PhotoVid.MyApplication;
import com.elnorix.PhotoVid.R;
import com.elnorix.PhotoVid.SplashActivity;
import com.elnorix.PhotoVid.activity.PreviewActivity;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {

    PreviewActivity activity;

    /**
     * Index into frameResIds of the marked thumbnail. It starts at 0, the frame_none entry, and
     * changes only on a tap.
     */
    private int selectedPosition = 0;
    /**
     * There are 21 entries with indices 0 to 20, and a row position is the index sent to
     * setFrameImage, so inserting an entry shifts every later frame's index.
     */
    private int[] frameResIds = new int[]{
            R.drawable.frame_none,
            R.drawable.frame1,
            R.drawable.frame2,
            R.drawable.frame3,
            R.drawable.frame4,
            R.drawable.frame5,
            R.drawable.frame6,
            R.drawable.frame7,
            R.drawable.frame8,
            R.drawable.frame9,
            R.drawable.frame10,
            R.drawable.frame11,
            R.drawable.frame12,
            R.drawable.frame13,
            R.drawable.frame14,
            R.drawable.frame15,
            R.drawable.frame16,
            R.drawable.frame17,
            R.drawable.frame18,
            R.drawable.frame19,
            R.drawable.frame20
    };

    private LayoutInflater inflater;

    public FrameAdapter(PreviewActivity activity) {
        this.activity = activity;
        MyApplication.getInstance();
        inflater = LayoutInflater.from(activity);
    }

    public class FrameViewHolder extends RecyclerView.ViewHolder {
        private ImageView selectedMark;
        private ImageView thumb;
        private View clickableArea;

        public FrameViewHolder(View view) {
            super(view);
            selectedMark = view.findViewById(R.id.right);
            thumb = view.findViewById(R.id.ivThumb);
            clickableArea = view.findViewById(R.id.clickableView);
            // The thumbnail fills the row's width and has a fixed height; heightFraction is
            // truncated to whole pixels, so 180.7 becomes 180.
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)SplashActivity.heightFraction);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
            thumb.setLayoutParams(layoutParams);
        }
    }

    @Override
    public FrameAdapter.FrameViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new FrameViewHolder(inflater.inflate(R.layout.movie_frame_items, viewGroup,false));
    }

    @Override
    public void onBindViewHolder(FrameAdapter.FrameViewHolder viewHolder, final int position) {
        viewHolder.thumb.setImageResource(frameResIds[position]);
        if(position == selectedPosition) viewHolder.selectedMark.setVisibility(View.VISIBLE);
        else {
            viewHolder.selectedMark.setVisibility(View.GONE);
            // A recycled view may still carry an animation from a row it showed earlier, so
            // unmarked rows clear it.
            viewHolder.clickableArea.clearAnimation();
        }
        viewHolder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // position is captured when the row is bound. It stays valid because the frame
                    // array never changes, and notifyDataSetChanged rebinds every row so the mark
                    // moves to the tapped one.
                    selectedPosition = position;
                    activity.setFrameImage(position);
                    notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return frameResIds.length;
    }
}
