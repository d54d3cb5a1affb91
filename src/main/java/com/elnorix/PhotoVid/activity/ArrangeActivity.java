/*
 * Lets the user reorder, delete and edit the picked images before they become clips. onCreate
 * turns the "values" path list from the intent into MediaItem entries, a parallel path array and
 * list, and a three-column draggable grid adapter. Drags, deletes and edits keep these in step,
 * and the adapter is rebuilt after each delete or edit. Edit decodes the image into a static
 * field, opens EditActivity and writes the returned path back at the stored position. Done copies
 * the grid order into the application as clips, then polls until loading ends before opening
 * PreviewActivity.
 */
package com.elnorix.PhotoVid.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.elnorix.PhotoVid.AppStorage;
import com.elnorix.PhotoVid.MyApplication;
import com.elnorix.PhotoVid.R;
import com.elnorix.PhotoVid.util.AppState;
import com.elnorix.PhotoVid.util.MediaItem;
import com.elnorix.PhotoVid.util.ScreenUtil;
import com.elnorix.PhotoVid.data.model.ImageData;
import com.elnorix.PhotoVid.video_maker.dynamicgrid.BaseGridAdapter;
import com.elnorix.PhotoVid.video_maker.dynamicgrid.DynamicGridView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

public class ArrangeActivity extends AppCompatActivity {
    /**
     * Static field holding the image openEditor decoded for the item being edited; it is set just
     * before EditActivity starts.
     */
    public static Bitmap editBitmap;
    private MyApplication app;
    private ArrayList<MediaItem> items;
    private DynamicGridView dynamicGrid;
    /**
     * Paths in the order of items; its length is the image count that onDoneClicked checks, and
     * removeItem rebuilds it.
     */
    private String[] pathArray;
    /**
     * True while a preview poll is scheduled, so a second Done tap only shows a toast instead of
     * starting another poll.
     */
    private boolean previewPending = false;
    /**
     * Limits the wait toast to one per poll.
     */
    private boolean toastShown = false;
    private GridAdapter gridAdapter;
    /**
     * List given to the grid adapter; MyApplication.selectedPaths points at this same object, not
     * a copy.
     */
    private ArrayList<String> paths;
    /**
     * Index of the item sent to the editor; it is -1 until openEditor runs, and onActivityResult
     * skips the replace while it is -1.
     */
    private int editPosition = -1;

    // Decodes the image file, downsampling and scaling it to about 800,000 pixels.
    private Bitmap decodeFile(String path) {
        Uri imageUri = Uri.fromFile(new File(path));
        Bitmap bitmap = null;
        try {
            InputStream stream = this.getContentResolver().openInputStream(imageUri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, so no pixel memory is used; the stream is
            // then closed and reopened for the real decode.
            options.inJustDecodeBounds = true;
            int scale = 1;
            BitmapFactory.decodeStream(stream, null, options);
            stream.close();
            // scale grows from 1 until width*height/scale² is at most 800,000; e.g. 4000x3000
            // (12,000,000 px) gives 3,000,000 at 2, 1,333,333 at 3 and 750,000 at 4, so the loop
            // stops at 4.
            for (; ; scale = scale + 1) {
                double pixels = (options.outWidth * options.outHeight) * (1.0D / Math.pow(scale, 2.0D));
                if (pixels <= 800000.0D) {
                    stream = this.getContentResolver().openInputStream(imageUri);
                    if (scale > 1) {
                        // Stepping back one sample step leaves the image above the target, so the
                        // exact resize below only ever shrinks it; in the example inSampleSize
                        // becomes 3.
                        --scale;
                        BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
                        sampleOptions.inSampleSize = scale;
                        Bitmap sampled = BitmapFactory.decodeStream(stream, null, sampleOptions);
                        int height = sampled.getHeight();
                        int width = sampled.getWidth();
                        // Solves w*h = 800,000 while keeping the sampled aspect ratio: for a 4:3
                        // image, height = sqrt(800,000 / 1.333) ≈ 774 and width ≈ 1032, about
                        // 799,000 pixels.
                        double targetHeight = Math.sqrt(800000.0D / ((double) width / height));
                        double ratio = targetHeight / height;
                        double targetWidth = ratio * width;
                        bitmap = Bitmap.createScaledBitmap(sampled, (int) targetWidth, (int) targetHeight, true);
                        sampled.recycle();
                        System.gc();
                    } else {
                        // An image already within 800,000 pixels at scale 1 is decoded at full
                        // size with no resize.
                        bitmap = BitmapFactory.decodeStream(stream);
                    }

                    stream.close();
                    return bitmap;
                }
            }
        } catch (IOException e) {
            // A missing or unreadable file gives null; the FileNotFoundException from
            // openInputStream is an IOException.
            return null;
        }
    }

    /**
     * True only when an active network exists and reports connected; onCreate uses it to show or
     * hide the two banner ads.
     */
    private boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    // Waits until the images have finished loading, then opens the preview.
    private void openPreview() {
        // Only the first call schedules a poll; a call made while one is pending falls through to
        // the toast in the else branch.
        if (!previewPending) {
            previewPending = true;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // MyApplication.isLoading is checked every 50 ms; once it is false the preview
                    // starts, both flags reset and this activity finishes.
                    if (!MyApplication.isLoading) {
                        Intent intent = new Intent(ArrangeActivity.this.getApplicationContext(), PreviewActivity.class);
                        startActivity(intent);
                        toastShown = false;
                        previewPending = false;
                        ArrangeActivity.this.finish();
                    } else {
                        // The toast shows once per wait, not on every 50 ms retry.
                        if (!toastShown) {
                            toastShown = true;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ArrangeActivity.this, "Your images loading , please wait", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        // Here this is the anonymous Runnable, so the same check is posted again
                        // until loading ends.
                        handler.postDelayed(this, 50);
                    }

                }
            }, 50);
        } else {
            Toast.makeText(this, "Your images loading , please wait", Toast.LENGTH_SHORT).show();
        }

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void openEditor(int position) {
        // The path comes from the adapter, so position follows the grid's current order after any
        // drags.
        String path = String.valueOf(this.gridAdapter.getItem(position));
        editBitmap = this.decodeFile(path);
        // Request code 100 is what onActivityResult checks before writing the edited path back.
        this.startActivityForResult(new Intent(ArrangeActivity.this, EditActivity.class), 100);
        this.overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
        this.editPosition = position;
    }

    public void removeItem(int position) {
        // Guards only against an empty list; position must still be a valid index in items.
        if (this.items.size() > 0) {
            this.items.remove(position);
            // The array and the paths list are rebuilt from items, and a fresh adapter is set so
            // the grid redraws and each cell's delete and edit listeners get the new positions.
            this.pathArray = new String[this.items.size()];

            for (int i = 0; i < this.items.size(); ++i) {
                this.pathArray[i] = this.items.get(i).path;
            }

            this.paths.clear();
            Collections.addAll(this.paths, this.pathArray);
            this.gridAdapter = new GridAdapter(this, this.paths, 3, this);
            this.dynamicGrid.setAdapter(this.gridAdapter);
        }

    }

    void onDoneClicked() {
        // Fewer than 3 images blocks Done with a toast; pathArray.length reflects the count after
        // deletes.
        if (this.pathArray.length < 3) {
            Toast.makeText(this.getApplicationContext(), "please select minimum 3 images", Toast.LENGTH_SHORT).show();
        } else {
            AppState.currentPath = "";
            AppState.currentName = "";
            this.dynamicGrid.stopEditMode();

            // pathArray is overwritten with the adapter's order, so drag reordering in the grid
            // decides the clip order.
            for (int i = 0; i < this.pathArray.length; ++i) {
                this.pathArray[i] = String.valueOf(this.gridAdapter.getItem(i));
            }

            // The application's selection is cleared and refilled with one ImageData per path, in
            // grid order, before the preview opens.
            this.items.clear();
            this.app.clearSelectedItems();
            for (int j = 0; j < this.pathArray.length; ++j) {
                ImageData data = new ImageData();
                data.setImagePath(this.pathArray[j]);
                this.app.addClip(data);
            }
            AppState.isActive = true;
            this.openPreview();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("dsgchdszc 111222");
        // 100 matches the request code in openEditor.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {

            // On RESULT_OK the editor's new image path arrives in the "path" extra.
            String currentPath = data.getStringExtra("path");
            System.out.println("dsfdws  " + this.editPosition);
            // paths is taken from the adapter, so the replace applies to the grid's current order.
            this.paths = this.gridAdapter.getItems();
            if (this.editPosition != -1) {
                // Removing and then inserting at the same index replaces the entry; e.g. [a,b,c]
                // with editPosition 1 and path x becomes [a,x,c].
                this.paths.remove(this.editPosition);
                this.paths.add(this.editPosition, currentPath);
                this.items.get(this.editPosition).setPath(currentPath);
            }

            this.gridAdapter = new GridAdapter(this, this.paths, 3, this);
            this.dynamicGrid.setAdapter(this.gridAdapter);
            MyApplication.selectedPaths = this.paths;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves drag edit mode first, then clears AppState's current path and name before
        // finishing.
        if (this.dynamicGrid.isEditMode()) {
            this.dynamicGrid.stopEditMode();
        }

        AppState.currentPath = "";
        AppState.currentName = "";
        this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_grid);
        AdView adView = findViewById(R.id.adView);
        AdView adView2 = findViewById(R.id.adView2);
        // Ads are hidden when offline, but loadAd is still called on both views in either case.
        if (!isNetworkAvailable()) {
            adView.setVisibility(View.GONE);
            adView2.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
            adView2.setVisibility(View.VISIBLE);
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView2.loadAd(adRequest);
        this.dynamicGrid = this.findViewById(R.id.dynamic_grid);
        this.dynamicGrid.setInterface(this);
        final CardView doneButton = this.findViewById(R.id.toolbardone);
        TextView toolbarText = this.findViewById(R.id.toolbarText1);
        TextView doneText = this.findViewById(R.id.done);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "Agilis.otf");
        doneText.setTypeface(typeface);
        toolbarText.setTypeface(typeface);
        // The Done action runs only when the bounce animation ends, not on the tap itself.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation myAnim = AnimationUtils.loadAnimation(ArrangeActivity.this.getApplicationContext(), R.anim.bounce_anim);
                doneButton.startAnimation(myAnim);
                myAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ArrangeActivity.this.onDoneClicked();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
        // Clears any leftover current path and name so the check in onResume starts from empty.
        AppState.currentPath = "";
        AppState.currentName = "";
        this.items = new ArrayList<>();
        // The picked paths arrive as the "values" string list extra; null entries are skipped, so
        // items can be shorter than the extra.
        ArrayList<String> pickedPaths = this.getIntent().getStringArrayListExtra("values");

        for (int i = 0; i < pickedPaths.size(); ++i) {
            MediaItem mediaItem = new MediaItem();
            String path = pickedPaths.get(i);
            mediaItem.setPath(path);
            if (path != null) {
                this.items.add(mediaItem);
            }
        }

        this.dynamicGrid.setOnDragListener(new DragListener());
        this.dynamicGrid.setOnItemLongClickListener(new ItemLongClickListener());
        this.dynamicGrid.setOnItemClickListener(new ItemClickListener());
        // Edit mode ends after each drop.
        this.dynamicGrid.setOnDropListener(new DynamicGridView.OnDropListener() {
            @Override
            public void onDrop() {
                ArrangeActivity.this.dynamicGrid.stopEditMode();
            }
        });
        // pathArray and paths are derived from items, so all three start in the same order.
        this.pathArray = new String[this.items.size()];

        for (int i = 0; i < this.items.size(); ++i) {
            this.pathArray[i] = this.items.get(i).path;
        }

        this.paths = new ArrayList<>();
        this.paths.clear();
        for (String path : this.pathArray) {
            this.paths.add(path);
        }

        this.gridAdapter = new GridAdapter(this, this.paths, 3, this);
        this.dynamicGrid.setAdapter(this.gridAdapter);
        this.app = MyApplication.getInstance();
        MyApplication.selectedPaths = this.paths;
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("dsgchdszc 111");
        // A non-empty AppState.currentName means a replacement is waiting: the item at
        // AppState.selectedIndex is rebuilt with the new path and name, keeping its id and
        // selected flag, then both fields are reset so it applies only once.
        if (!AppState.currentName.equals("")) {
            MediaItem item = this.items.get(AppState.selectedIndex);
            this.items.set(AppState.selectedIndex, new MediaItem(item.id, AppState.currentPath, AppState.currentName, item.selected));
            AppState.currentPath = "";
            AppState.currentName = "";
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Mirrors grid drags in items so that list keeps the adapter's order.
     */
    private class DragListener implements DynamicGridView.OnDragListener {
        DragListener() {
        }

        @Override
        public void onDragStarted(int position) {
        }

        @Override
        public void onItemMoved(int newPosition, int oldPosition) {
            // A move removes and then inserts; e.g. items [A,B,C] with oldPosition 0 and
            // newPosition 2: the remove gives [B,C], and inserting at 2 gives [B,C,A].
            ArrangeActivity.this.items.add(newPosition, ArrangeActivity.this.items.remove(oldPosition));
        }
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        ItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        }
    }

    /**
     * Three-column grid adapter over the path list; each cell shows a thumbnail with delete and
     * edit icons.
     */
    public class GridAdapter extends BaseGridAdapter {
        private Activity activity;
        /**
         * Lets listeners that hold a ViewHolder reach the activity through
         * holder.adapter.arrangeActivity.
         */
        final ArrangeActivity arrangeActivity = ArrangeActivity.this;

        GridAdapter(Context context, ArrayList<String> paths, int numColumns, Activity activity) {
            super(context, paths, numColumns);
            this.activity = activity;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view keeps its ViewHolder in the tag, so each view is inflated and its
            // children looked up only once.
            if (convertView == null) {
                convertView = LayoutInflater.from(this.getContext()).inflate(R.layout.item_grid, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Listeners are rebound on every call because a recycled view may now show a different
            // position.
            holder.adapter = this;
            holder.bind(this.getItem(position).toString());
            holder.setClickListeners(position);
            return convertView;
        }

        class ViewHolder {
            ImageView itemImage;
            ImageView deleteImage;
            ImageView editImage;
            GridAdapter adapter;

            ViewHolder(View convertView) {
                adapter = null;
                RelativeLayout clickLayout = convertView.findViewById(R.id.click_layout);
                RelativeLayout hideLayout = convertView.findViewById(R.id.hide_layout);
                itemImage = convertView.findViewById(R.id.item_img);
                deleteImage = convertView.findViewById(R.id.grid_delete_img);
                editImage = convertView.findViewById(R.id.edit_image);
            }

            void bind(String imagePath) {
                // Each thumbnail is a square one third of the screen width, matching the three
                // columns.
                itemImage.setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtil.getScreenWidth(activity) / 3, ScreenUtil.getScreenWidth(activity) / 3));
                com.bumptech.glide.Glide.with(activity).load(new File(imagePath)).into(itemImage);
            }

            public void setClickListeners(int position) {
                // Each listener captures position and passes it to removeItem or openEditor after
                // its bounce animation ends.
                deleteImage.setOnClickListener(new DeleteClickListener(this, position));
                editImage.setOnClickListener(new EditClickListener(this, position));
            }
        }
    }

    class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
            // A long press starts drag edit mode on that cell; returning true consumes the event.
            ArrangeActivity.this.dynamicGrid.startEditMode(position);
            return true;
        }
    }
}
