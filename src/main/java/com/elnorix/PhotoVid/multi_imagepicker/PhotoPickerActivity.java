/*
 * Reads every image path and its bucket name from the media store once, in onCreate, and groups
 * them into Folder objects in first-seen order. Two lists carry the state: shownImages holds the
 * open folder's paths, and pickedPaths holds the picking order. Tapping a folder refills
 * shownImages in place. Tapping a grid cell toggles its path in pickedPaths. The grid adapter
 * reads both lists on every redraw to show each cell's image and its pick number. screenHeight is
 * set before DirectoryAdapter is built, since that adapter reads it.
 */
package com.elnorix.PhotoVid.multi_imagepicker;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elnorix.PhotoVid.ItemClickTouchListener;
import com.elnorix.PhotoVid.R;
import com.elnorix.PhotoVid.activity.ArrangeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Shows the device's images folder by folder. Taps pick images (from any folders) in order, and
 * done hands the picked paths to ArrangeActivity as "values".
 */
public class PhotoPickerActivity extends AppCompatActivity {
    /**
     * Read by DirectoryAdapter for its cover height.
     */
    public static int screenHeight;
    /**
     * The exact list the grid adapter reads; it is cleared and refilled, never replaced, so the
     * adapter keeps seeing it.
     */
    private ArrayList<String> shownImages = new ArrayList<>();
    /**
     * Paths in the order they were picked, across folders, since switching folders never touches
     * it; a path appears at most once because a second tap removes it.
     */
    private ArrayList<String> pickedPaths = new ArrayList<>();
    /**
     * A field rather than a local, because the folder click listener below is created before this
     * is assigned and only reads it when a folder is tapped.
     */
    private BaseAdapter imagesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Must be set before DirectoryAdapter is created below.
        screenHeight = displayMetrics.heightPixels;
        // Height of each grid image, a third of the display width, e.g. 1080 px wide gives 360 px
        // cells.
        final int cellSize = displayMetrics.widthPixels / 3;

        // Folders in the order the media store lists their first image.
        LinkedHashMap<String, Folder> byName = new LinkedHashMap<>();
        // Column 0 is the file path and column 1 the bucket name; the getString indexes below rely
        // on this order.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME}, null, null, null);
        while (cursor.moveToNext()) {
            Folder folder = byName.get(cursor.getString(1));
            if (folder == null) {
                folder = new Folder(cursor.getString(1));
                byName.put(folder.getName(), folder);
            }
            // Appended in cursor order, so the first path seen for a bucket becomes the folder's
            // cover.
            folder.getImages().add(cursor.getString(0));
        }
        cursor.close();
        final ArrayList<Folder> folders = new ArrayList<>(byName.values());
        // With no images the empty view shows and shownImages stays empty; otherwise the first
        // folder's images are shown at start.
        if (folders.isEmpty()) {
            findViewById(R.id.picker_empty).setVisibility(View.VISIBLE);
        } else {
            shownImages.addAll(folders.get(0).getImages());
        }

        RecyclerView folderList = findViewById(R.id.picker_folders);
        folderList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        final DirectoryAdapter directoryAdapter = new DirectoryAdapter(this, folders);
        folderList.setAdapter(directoryAdapter);
        folderList.addOnItemTouchListener(new ItemClickTouchListener(getApplicationContext(),
                new ItemClickTouchListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        directoryAdapter.setSelectedPosition(position);
                        directoryAdapter.notifyDataSetChanged();
                        // Refilled in place so the grid adapter's list stays the same object;
                        // picks from other folders are kept.
                        shownImages.clear();
                        shownImages.addAll(folders.get(position).getImages());
                        imagesAdapter.notifyDataSetChanged();
                    }
                }));

        imagesAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return shownImages.size();
            }

            @Override
            public Object getItem(int position) {
                return shownImages.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Layout params are set only when a cell is inflated; recycled cells already have
                // the fixed cellSize height.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.picker_image_item, parent, false);
                    convertView.findViewById(R.id.picker_image).setLayoutParams(
                            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
                }
                String path = shownImages.get(position);
                // Loaded on every bind because a recycled cell may have shown a different path.
                Glide.with(PhotoPickerActivity.this).load(new File(path)).centerCrop()
                        .into((ImageView) convertView.findViewById(R.id.picker_image));
                // A picked image shows its place in the picking order.
                TextView number = convertView.findViewById(R.id.picker_number);
                // indexOf gives -1 for an unpicked path, which hides the number; otherwise the
                // label is 1-based, e.g. the third pick shows "3".
                int index = pickedPaths.indexOf(path);
                number.setText(String.valueOf(index + 1));
                number.setVisibility(index < 0 ? View.GONE : View.VISIBLE);
                return convertView;
            }
        };
        GridView imageGrid = findViewById(R.id.picker_images);
        imageGrid.setAdapter(imagesAdapter);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = shownImages.get(position);
                // remove returns true when the path was already picked, so the tap unpicks it;
                // e.g. with [A, B, C] picked, tapping A leaves [B, C] and B now shows 1.
                if (!pickedPaths.remove(path)) {
                    pickedPaths.add(path);
                }
                // The whole grid is refreshed because unpicking renumbers every later pick.
                imagesAdapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.picker_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhotoPickerActivity.this, ArrangeActivity.class);
                // Passed in picking order; the list may be empty if nothing was picked.
                intent.putStringArrayListExtra("values", pickedPaths);
                startActivity(intent);
            }
        });
    }
}
