/*
 * Plays a bitmap slideshow on screen and can also export it as a video, one frame per draw. Each
 * pair of consecutive bitmaps in frames gets 30 frames of a transition effect, picked in rotation
 * from MyApplication.transitionType. onDraw advances frameCount, builds the frame in composeFrame
 * and paints it. In preview mode it reschedules itself with postInvalidateDelayed and reports the
 * frame to the activity. After startExport it invalidates at once, passes each frame to the
 * encoder, reports percent progress, and finishes the file when frameCount reaches totalFrames.
 * Any exception in onDraw closes the activity.
 */
package com.elnorix.PhotoVid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;


/**
 * Shows rows whose text is painted with a gradient shader chosen by row position, and marks one
 * selected row with a check mark. onCreateViewHolder inflates the row, and onBindViewHolder
 * installs a shader for positions 0 to 9. The holder's click handler moves the selection,
 * refreshes the old and new rows, and passes the position to an optional listener. The adapter and
 * its holders share the selected position and the listener.
 */
class GradientAdapter extends RecyclerView.Adapter<GradientAdapter.GradientViewHolder> {
    /**
     * -1 means no row is selected, so no row shows the check mark until the first click.
     */
    private int selectedPosition = -1;
    /**
     * Set through setOnItemClickListener. It may stay null; clicks then still move the selection.
     */
    private ItemClickListener listener;


    /**
     * Cases 5 to 9 of onBindViewHolder read their color pairs from this array by index. The
     * indices are not always adjacent; for example, case 8 uses entries 12 and 8.
     */
    String[] colors = {"#3F51B5", "#FF4081", "#000000", "#FFFF00", "#FF4500", "#FF00FF", "#DC143C", "#C71585",
            "#BA55D3", "#000080", "#006400", "#00BFFF", "#191970", "#8B4513", "#F0DC82", "#FF007F",
            "#DE5D83", "#FF9966", "#7FFFD4", "#008B8B", "#872657", "#FF1C00", "#002147"
    };



    /**
     * Only the size of this list is read, so it sets the row count. The strings themselves are
     * never shown.
     */
    ArrayList<String> items;

    /**
     * Only the list is kept; the context is not stored.
     */
    public GradientAdapter(Context context, ArrayList<String> items) {
        this.items = items;
    }

    @Override
    public GradientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gradient_list_layout1, parent, false);
        return new GradientViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GradientViewHolder gradientViewHolder, int position) {
        // Each case assigns one of these and installs it as the text paint's shader, so the
        // gradient fills the glyphs.
        LinearGradient linearGradient;
        RadialGradient radialGradient;

        // Positions above 9 match no case, so a reused holder keeps whatever shader its paint
        // already has.
        switch (position) {
            case 0:
                int[] colors1 = {Color.DKGRAY, Color.CYAN};
                float[] stops = {0.0f, 1.0f};
                Shader.TileMode tileMode = Shader.TileMode.MIRROR;
                // This is a vertical gradient from y=0 to y=50 pixels. With MIRROR, text below 50
                // px reflects it. For example, y=75 maps to 100-75=25, halfway between the two
                // colors.
                linearGradient = new LinearGradient(0, 0, 0, 50, colors1, stops, tileMode);
                gradientViewHolder.fontView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                gradientViewHolder.fontView.getPaint().setShader(linearGradient);
                break;

            case 1:
                int[] colors2 = {Color.parseColor("#DD5E89"), Color.parseColor("#F7BB97")};
                float[] stops2 = {0.0f, 1.0f};
                Shader.TileMode tileMode2 = Shader.TileMode.MIRROR;
                linearGradient = new LinearGradient(0, 0, 0, 50, colors2, stops2, tileMode2);
                gradientViewHolder.fontView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                gradientViewHolder.fontView.getPaint().setShader(linearGradient);
                break;
            case 2:
                int[] colors3 = {Color.parseColor("#4CB8C4"), Color.parseColor("#3CD3AD")};
                float[] stops3 = {0.0f, 1.0f};
                Shader.TileMode tileMode3 = Shader.TileMode.MIRROR;
                linearGradient = new LinearGradient(0, 0, 0, 50, colors3, stops3, tileMode3);
                gradientViewHolder.fontView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                gradientViewHolder.fontView.getPaint().setShader(linearGradient);
                break;

            case 3:
                int[] colors4 = {Color.parseColor("#1D2B64"), Color.parseColor("#F8CDDA")};
                float[] stops4 = {0.0f, 1.0f};
                Shader.TileMode tileMode4 = Shader.TileMode.MIRROR;
                linearGradient = new LinearGradient(0, 0, 0, 50, colors4, stops4, tileMode4);
                // Unlike the other cases, this one sets the layer type to none. A holder reused
                // from another row therefore changes its layer type here.
                gradientViewHolder.fontView.setLayerType(View.LAYER_TYPE_NONE, null);
                gradientViewHolder.fontView.getPaint().setShader(linearGradient);
                break;

            case 4:
                int[] colors5 = {Color.parseColor("#FF512F"), Color.parseColor("#F09819")};
                float[] stops5 = {0.0f, 1.0f};
                Shader.TileMode tileMode5 = Shader.TileMode.MIRROR;
                // The radial gradient is centered on the view's top-left corner with a 1 px
                // radius. MIRROR repeats it outward, so the colors alternate in 1 px rings. For
                // example, a point 1.5 px away gets the color at 0.5.
                radialGradient = new RadialGradient(0, 0, 1, colors5, stops5, tileMode5);
                gradientViewHolder.fontView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                gradientViewHolder.fontView.getPaint().setShader(radialGradient);
                break;

            case 5:
                int[] colors6 = {Color.parseColor(colors[1]), Color.parseColor(colors[2])};
                float[] stops6 = {0.0f, 1.0f};
                Shader.TileMode tileMode6 = Shader.TileMode.MIRROR;
                radialGradient = new RadialGradient(0, 0, 1, colors6, stops6, tileMode6);
                gradientViewHolder.fontView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                gradientViewHolder.fontView.getPaint().setShader(radialGradient);
                break;

            case 6:
                int[] colors7 = {Color.parseColor(colors[3]), Color.parseColor(colors[4])};
                float[] stops7 = {0.0f, 1.0f};
                Shader.TileMode tileMode7 = Shader.TileMode.MIRROR;
                // The radius is 3 px, so each mirrored color band is 3 px wide instead of 1.
                radialGradient = new RadialGradient(0, 0, 3, colors7, stops7, tileMode7);
                gradientViewHolder.fontView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                gradientViewHolder.fontView.getPaint().setShader(radialGradient);
                break;

            case 7:
                int[] colors8 = {Color.parseColor(colors[5]), Color.parseColor(colors[6])};
                float[] stops8 = {0.0f, 1.0f};
                Shader.TileMode tileMode8 = Shader.TileMode.MIRROR;
                radialGradient = new RadialGradient(0, 0, 3, colors8, stops8, tileMode8);
                gradientViewHolder.fontView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                gradientViewHolder.fontView.getPaint().setShader(radialGradient);
                break;

            case 8:
                int[] colors9 = {Color.parseColor(colors[12]), Color.parseColor(colors[8])};
                float[] stops9 = {0.0f, 1.0f};
                Shader.TileMode tileMode9 = Shader.TileMode.MIRROR;
                radialGradient = new RadialGradient(0, 0, 3, colors9, stops9, tileMode9);
                gradientViewHolder.fontView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                gradientViewHolder.fontView.getPaint().setShader(radialGradient);
                break;

            case 9:
                int[] colors10 = {Color.parseColor(colors[9]), Color.parseColor(colors[10])};
                float[] stops10 = {0.0f, 1.0f};
                Shader.TileMode tileMode10 = Shader.TileMode.MIRROR;
                radialGradient = new RadialGradient(0, 0, 3, colors10, stops10, tileMode10);
                gradientViewHolder.fontView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                gradientViewHolder.fontView.getPaint().setShader(radialGradient);
                break;
        }

        // This runs for every position, including those outside the switch. INVISIBLE rather than
        // GONE keeps the row's layout from shifting when the selection moves.
        gradientViewHolder.checkMark.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Holds the shaded text view and the check mark. The whole row acts as the click target.
     */
    public class GradientViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView fontView;
        ImageView checkMark;

        public GradientViewHolder(View itemView) {
            super(itemView);
            fontView = itemView.findViewById(R.id.gradient_font1);
            checkMark = itemView.findViewById(R.id.gradient_checkbox1);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION from getAdapterPosition() ends the click with no selection change
            // and no listener call.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }

            // refresh both the previously and the newly selected rows
            notifyItemChanged(selectedPosition);
            // The new position is read after the old row is refreshed, so both the previous and
            // the new row rebind with the updated check state.
            selectedPosition = getAdapterPosition();
            notifyItemChanged(selectedPosition);

            if (listener != null) {
                // The listener receives the value of getAdapterPosition() after selectedPosition
                // has been updated.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Replaces any earlier listener. Passing null stops the callbacks but not the selection
     * changes.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size. A null list passed to the constructor
        // makes this throw NullPointerException.
        return items.size();
    }
}
