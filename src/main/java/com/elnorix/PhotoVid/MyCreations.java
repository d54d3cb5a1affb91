/*
 * Shows the .mp4 files from the PhotoVid folder on external storage, newest first, and opens
 * SharingActivity with the tapped file's path. LoadVideosTask scans the folder on a background
 * thread, then on the main thread sorts the paths and chooses an adapter. When a network is
 * connected or connecting, it uses MixedContentAdapter over three parallel lists (items,
 * itemTypes, itemIndices) with an ad slot at every fifth position. Those slots are filled by a
 * chain of native ad loads, one after another. Offline, it uses VideoAdapter over the plain paths.
 * The order buildItemList, insertAds, scheduleAds keeps the three lists equal in length and
 * aligned.
 */
package com.elnorix.PhotoVid;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/*
An activity to display videos in RecyclerView
 */
public class MyCreations extends AppCompatActivity {
	/**
	 * A custom adapter to show videos and ads
	 */
	private MixedContentAdapter mixedAdapter;
	/**
	 * A custom adapter to show videos
	 */
	VideoAdapter localAdapter;
	/**
	 * A recycler view
	 */

	private RecyclerView recyclerView;
	/**
	 * A progressBar for showing process
	 */
	private ProgressBar progressBar;
	/**
	 * A networkinfo object to get network status
	 */
	private NetworkInfo networkInfo;
	/**
	 * ArrayList to store paths of the videos
	 */
	private ArrayList<String> videoPaths = new ArrayList<String>();
	/**
	 * Set when the video folder is empty
	 */
	private boolean folderEmpty = false;
	/**
	 * Text views for the loading or empty message and for the title
	 */
	private TextView loadingText,titleText;

	/**
	 * Items shown in the list: video paths and ads
	 */
	private List<Object> items = new ArrayList<>();
	/**
	 * View types of the items
	 */
	private List<Object> itemTypes = new ArrayList<>();
	/**
	 * Index of each item, 1000 for ad slots
	 */
	private List<Object> itemIndices = new ArrayList<>();


	/**
	 * Adds one entry per video to each parallel list. The null type marks a row as a video.
	 */
	private void buildItemList() {
		for (int i = 0; i < videoPaths.size(); i++) {
			itemIndices.add(i, i);
			items.add(videoPaths.get(i));
			itemTypes.add(null);
		}
	}

	/**
	 * Method to decide position to show an ad
	 */
	private void insertAds() {
		// lNumVideos widens the limit on ad positions. Because items grows with each insert, the
		// loop bound is re-read every pass. For example, with 10 videos, lNumVideos is 10/4 - 2 =
		// 0. i = 4 passes, so an ad goes in and the size becomes 11. i = 9 passes, so another goes
		// in and the size becomes 12. i = 14 exceeds 12, so the loop ends with ads at 4 and 9.
		// Exactly 4 videos gets no ad.
		int lNumVideos = videoPaths.size()/4 - 2;
		for (int i = 4; i <= items.size(); i += 5) {
			if(i<=videoPaths.size()+lNumVideos && videoPaths.size()!=4) {
				itemIndices.add(i, 1000);
				items.add(i, null);
				itemTypes.add(i, 200); // type 200 marks an ad slot still to be loaded
			}
		}
	}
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
	 * Loads one native ad for the slot at index. Success or failure then moves on to index + 5, so
	 * only one request is pending at a time. The chain ends once index reaches the list size.
	 */
	private void loadNativeAd(final int index) {
		if (index >= items.size()) {
			return;
		}

		com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(getApplicationContext(),  getString( R.string.native_id) );

		builder.forContentAd(new com.google.android.gms.ads.formats.NativeContentAd.OnContentAdLoadedListener() {
			/**
			 * Put the loaded ad into its slot and load the next one
			 */
			@Override
			public void onContentAdLoaded(com.google.android.gms.ads.formats.NativeContentAd contentAd) {
				// The null placeholder is replaced by the ad. Type 1 marks a content ad and type 0
				// an app-install ad, and refreshItem redraws only that row.
				items.set(index, contentAd);
				itemTypes.set(index, 1);
				mixedAdapter.refreshItem(index);
				Log.e("success content...vert", "5");
				loadNativeAd(index + 5);
			}
		});

		builder.forAppInstallAd(new com.google.android.gms.ads.formats.NativeAppInstallAd.OnAppInstallAdLoadedListener() {
			/**
			 * Put the loaded ad into its slot and load the next one
			 */

			@Override
			public void onAppInstallAdLoaded(com.google.android.gms.ads.formats.NativeAppInstallAd appInstallAd) {
				items.set(index, appInstallAd);
				itemTypes.set(index, 0);
				mixedAdapter.refreshItem(index);
				loadNativeAd(index + 5);
				Log.e("success insta...vert", "5");
			}
		});


		builder.withAdListener(new com.google.android.gms.ads.AdListener() {
			/**
			 * On failure, move on to the next ad slot
			 */

			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.e("fail...vert", "" + index);
				loadNativeAd(index + 5);
			}

		});

		builder.build().loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
	}

	/**
	 * Posting delays the first ad load until after onPostExecute returns. By then mixedAdapter,
	 * which is created after this call, is already set when the ad callbacks use it.
	 */
	private void scheduleAds() {
		recyclerView.post(new Runnable() {
			@Override
			public void run() {
				loadNativeAd(4);
			}
		});
	}
	/**
	 * Sorts the files by lastModified ascending, then refills the list in reverse so the newest
	 * comes first. For example, times 100, 300 and 200 sort to 100, 200, 300 and are stored as
	 * 300, 200, 100.
	 */
	void sortVideosByDate(){
		int vidListSize = videoPaths.size();
		File files[] = new File[vidListSize];

		for(int i=0; i < videoPaths.size();i++){
			files[i] = new File(videoPaths.get(i));
		}
		Arrays.sort(files, new Comparator<File>(){
			public int compare(File f1, File f2)
			{ return Long.compare(f1.lastModified(), f2.lastModified()); } });


		videoPaths.clear();
		for(int i=vidListSize-1; i>=0 ; i--) {

			videoPaths.add(files[i].getAbsolutePath() );
		}
	}


	public void scanVideos() {
		// Both calls empty the list, so a rescan never keeps stale paths.
		videoPaths.removeAll(videoPaths);
		videoPaths.clear();
		// mkdirs creates the folder if absent. listFiles returns null when the path is not a
		// readable directory, and then nothing is listed.
		File folder = new File(Environment.getExternalStorageDirectory() + File.separator+"/PhotoVid");
		folder.mkdirs();
		File list[] = folder.listFiles();
		// An empty folder sets folderEmpty and returns. A null listing skips the loop, and the
		// list stays empty in both cases.
		if(list !=null && list.length == 0) {
			folderEmpty = true;
			return;
		}else{
			if (folder.isDirectory() && list != null) {
				for (File file : list) {
					// endsWith is case-sensitive, so only names ending in lowercase ".mp4" are
					// listed.
					if (file.getAbsolutePath().endsWith(".mp4")) {
						videoPaths.add(file.getAbsolutePath());
					}
				}
			}
		}
	}

	/**
	 * onPreExecute shows the progress UI on the main thread, doInBackground scans the folder off
	 * it, and onPostExecute builds the list back on the main thread.
	 */
	private class LoadVideosTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			System.out.println("aaaa Background");

			videoPaths.clear();
			scanVideos();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			System.out.println("eeeeeee          "+folderEmpty);
			// With no videos, the loading text is reused to show the empty message.
			if(videoPaths.size()==0){
				progressBar.setVisibility(View.INVISIBLE);
				loadingText.setText("No Saved Videos");
				Toast.makeText(getApplicationContext(),"No Saved Videos",Toast.LENGTH_SHORT).show();
			}else{
				progressBar.setVisibility(View.INVISIBLE);
				loadingText.setVisibility(View.INVISIBLE);
				System.out.println("aaaa Post "+  videoPaths.size());
				// Sorting happens before buildItemList, so the item lists and the click mapping
				// both follow newest-first order.
				sortVideosByDate();
				networkInfo = ((ConnectivityManager) getSystemService(
						Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
				buildItemList();
				// Unlike isOnline, a network that is still connecting also counts here, which
				// selects the layout with ads.
				if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
					insertAds();
					scheduleAds();
					recyclerView.setHasFixedSize(true);
					GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);
					mixedAdapter = new MixedContentAdapter(MyCreations.this,itemIndices, items, itemTypes,videoPaths);
					layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
						@Override
						public int getSpanSize(int position) {
							// Every view type gets a span of 1 in this one-column grid.
							int viewType = mixedAdapter.getItemType(position);
							if (viewType == 0 || viewType == 1) {
								return 1;
							}
							return 1;
						}
					});
					recyclerView.setLayoutManager(layoutManager);
					recyclerView.setAdapter(mixedAdapter);
					recyclerView.addOnItemTouchListener(new ItemClickTouchListener(getApplicationContext(), new ItemClickTouchListener.OnItemClickListener() {
						@Override
						public void onItemClick(View view, int position) {
							// every fifth position holds an ad
							if (position != 4) {
								// This maps a list position back to a video index by subtracting
								// the ad slots before it. For example, position 7 gives
								// nextPosition 8, which is not a multiple of 5, so the index is 7
								// - 8/5 = 6. Position 9 gives 10 and is treated as an ad, so the
								// tap is ignored.
								int nextPosition = position + 1;
								if (nextPosition % 5 != 0) {
									int videoIndex = position - nextPosition / 5;
									Intent playerIntent = new Intent(getApplicationContext(), SharingActivity.class);
									playerIntent.putExtra("path", videoPaths.get(videoIndex));
									playerIntent.putExtra("showing", true);
									startActivity(playerIntent);
								}
							}
						}
					}));
				}else{
					// With no ads in the list, positions match videoPaths indices directly.
					localAdapter = new VideoAdapter(MyCreations.this,videoPaths);

					recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(),1));
					recyclerView.setAdapter(localAdapter);
					recyclerView.addOnItemTouchListener(new ItemClickTouchListener(getApplicationContext(), new ItemClickTouchListener.OnItemClickListener() {
						@Override
						public void onItemClick(View view, int position) {

							Intent playerIntent = new Intent(getApplicationContext(),SharingActivity.class);
							playerIntent.putExtra("path", videoPaths.get(position));
							playerIntent.putExtra("showing", true);
							startActivity(playerIntent);

						}
					}));
				}
			}

			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			loadingText.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.myvideos);
		Typeface typeface = Typeface.createFromAsset(
				getAssets(),  "Agilis.otf" );

		progressBar = findViewById(R.id.progress);
		loadingText=findViewById(R.id.loading_text);
		titleText=findViewById(R.id.tv1);
		titleText.setTypeface(typeface);
		recyclerView = findViewById(R.id.recyclerView);
		final AdView mAdView,mAdView2;
		mAdView = findViewById(R.id.adView);
		mAdView2 = findViewById(R.id.adView2);
		// The banners are hidden when offline, yet both still receive a load request below.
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

		// The task starts after progressBar and loadingText are bound, because onPreExecute uses
		// them.
		new LoadVideosTask().execute();
		ImageView ratingView = findViewById(R.id.rate);
		ratingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The store page opens only when the bounce animation ends.
				final Animation myAnim = AnimationUtils.loadAnimation(MyCreations.this, R.anim.btn_bounce);
				myAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.elnorix.PhotoVid")));

						System.gc();
						Runtime.getRuntime().gc();
					}
					@Override
					public void onAnimationRepeat(Animation animation) {

					}

				});
				view.startAnimation(myAnim);
			}
		});


	}

}
