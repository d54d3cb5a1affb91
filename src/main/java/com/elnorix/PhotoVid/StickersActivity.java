/*
 * Shows a fixed set of sticker drawables in a grid backed by an inline BaseAdapter whose positions
 * index stickerIds. The drawable id at the tapped position is sent back to the caller as the
 * result.
 */
package com.elnorix.PhotoVid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A grid of sticker drawables. A tap returns RESULT_OK with the drawable id in "pic" and closes.
 */
public class StickersActivity extends AppCompatActivity {
    /**
     * The grid's order follows this array, and the ids themselves, not the positions, are
     * returned.
     */
    int[] stickerIds = new int[]{R.drawable.stick1, R.drawable.stick2, R.drawable.stick3, R.drawable.stick4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stickers);
        GridView grid = findViewById(R.id.sticker_grid);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return stickerIds.length;
            }

            @Override
            public Object getItem(int position) {
                return stickerIds[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // getView only ever returns ImageViews, so a recycled convertView can safely be
                // cast and reused.
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(StickersActivity.this);
                // Row height is a fixed 240 and padding 16, both in raw pixels, not dp.
                image.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
                image.setPadding(16, 16, 16, 16);
                image.setImageResource(stickerIds[position]);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("pic", stickerIds[position]);
                // Set before finish() so the result reaches the caller along with the int extra
                // "pic".
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }
}
