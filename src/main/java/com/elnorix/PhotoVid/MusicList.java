/*
 * Lists the device's audio files from the MediaStore external audio collection, showing their
 * titles in a RecyclerView through MusicAdapter. Tapping a row opens RingdroidEditActivity with
 * that file's path under the extra "music" and closes this screen. onCreate must create songTitles
 * and songPaths before calling loadSongs. loadSongs appends to both lists in one loop, so index i
 * in each refers to the same track. Two banner ads are also shown or hidden according to network
 * status.
 */
package com.elnorix.PhotoVid;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class MusicList extends AppCompatActivity {
	/**
	 * RecyclerView for showing the list of songs on the device
	 */
	private RecyclerView recyclerView;
	/**
	 * Adapter for the above RecyclerView
	 */
	private MusicAdapter adapter;
	/**
	 * Text view shown when the list is empty
	 */
	private TextView emptyText;


	/**
	 * ArrayList of song titles
	 */
	ArrayList<String> songTitles;

	/**
	 * ArrayList of song paths
	 */
	ArrayList<String> songPaths;

	/**
	 * Returns true only when an active network exists and reports connected. With no active
	 * network it returns false.
	 */
	private boolean isOnline() {

		boolean status=false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
		if(activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

			status=true;
		}
		return status;
	}

	/**
	 * Load device's audio files
	 */
	public void loadSongs() {
		ContentResolver contentResolver = getContentResolver();
		Uri songUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		// A null projection, selection and sort order returns every column of every audio row in
		// the provider's default order.
		Cursor songCursor = contentResolver.query(songUri, null, null, null, null);
		if(songCursor != null) {
			if (songCursor.moveToFirst()) {

				// The title column index is looked up once, outside the loop, and reused for every
				// row.
				int titleColumn = songCursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE);
				do {
					String songTitle = songCursor.getString(titleColumn);

					String songPath = songCursor.getString(
							songCursor.getColumnIndexOrThrow
									(MediaStore.Audio.Media.DATA));
					// The path and the title are appended in the same pass, so the click handler
					// can use a list position straight as an index into songPaths.
					songPaths.add(songPath);

					System.out.println( "dddddddd" + songTitle );

					songTitles.add(songTitle);


				} while (songCursor.moveToNext());
				System.out.println( "dddddddd" + songTitles.size() );
				// The adapter and layout manager are attached only when at least one row was read.
				adapter = new MusicAdapter(getApplicationContext(), songPaths,songTitles);
				recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL, false));
				recyclerView.setAdapter(adapter);
			}else{
				// A cursor with no rows shows the empty message with a no-music toast, while a
				// null cursor below shows a generic error toast instead.
				emptyText.setVisibility(View.VISIBLE);
				Toast.makeText(MusicList.this, "No Music Found on SD Card.", Toast.LENGTH_LONG).show();
			}
			// The cursor is closed only after all rows have been copied into the lists.
			songCursor.close();

		}else{
			emptyText.setVisibility(View.VISIBLE);
			Toast.makeText(MusicList.this, "Something Went Wrong.", Toast.LENGTH_LONG).show();
		}

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				setContentView(R.layout.activity_music_list);

		recyclerView = findViewById( R.id.listView );
		emptyText = findViewById(R.id.empty_list_item);
		TextView toolbartext;
		toolbartext = findViewById(R.id.toolbarText1);
		Typeface typeface = Typeface.createFromAsset(getAssets(),  "Agilis.otf" );

		toolbartext.setTypeface( typeface );
		emptyText.setTypeface( typeface );
		// Both lists must exist before loadSongs runs, since it calls add on them.
		songTitles = new ArrayList<>();
		songPaths = new ArrayList<>();
		loadSongs();

        recyclerView.addOnItemTouchListener(new ItemClickTouchListener(getApplicationContext(), new ItemClickTouchListener.OnItemClickListener() {
            @Override
			public void onItemClick(View view, int position) {
				Intent i = new Intent(MusicList.this, RingdroidEditActivity.class);
				// The position is used as an index into songPaths, which matches the adapter's
				// order. finish removes this list from the back stack once the editor opens.
				i.putExtra("music", songPaths.get(position));
				startActivity(i);
				MusicList.this.finish();
			}
		}));

        final AdView mAdView,mAdView2;
        mAdView = findViewById(R.id.adView);
        mAdView2 = findViewById(R.id.adView2);
		// Offline, both banners are hidden, but loadAd is still called on them below.
		if(!isOnline()){
			mAdView.setVisibility( View.GONE );
			mAdView2.setVisibility( View.GONE );

		}else{
			mAdView.setVisibility( View.VISIBLE );
			mAdView2.setVisibility( View.VISIBLE );

		}
		com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();

		mAdView.loadAd(adRequest);
		mAdView2.loadAd(adRequest);
	}


}
