/*
 * Home screen that slides in a photo button and a creations button. It also shows a banner ad, a
 * horizontal strip of app links and a game link. Each button tap plays a bounce, records its
 * target in pendingAction and then checks both storage permissions. If either permission is
 * missing, it requests them, and onRequestPermissionsResult later calls openSelectedScreen.
 * Otherwise an interstitial is shown first when one is loaded, and the screen opens once the ad
 * closes or fails. openSelectedScreen reads only pendingAction, so that field must be set before
 * any permission request or ad show.
 */
package com.elnorix.PhotoVid;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.elnorix.PhotoVid.multi_imagepicker.PhotoPickerActivity;

import java.io.File;

public class StartActivity extends AppCompatActivity {

    /**
     * Both layouts are made INVISIBLE in onCreate and become visible 400 ms later, when their
     * slide animations start.
     */
    private LinearLayout startImageLayout, creationImageLayout;
    /**
     * Filled from the display metrics in onCreate; the width sets the MyApplication size limits.
     */
    private int screenWidth, screenHeight;
    /**
     * clickAnimation is reloaded on every tap, so each tap gets a fresh animation whose end
     * listener is bound to the button just pressed.
     */
    private Animation rightMoveAnimation, leftMoveAnimation, clickAnimation;
    /**
     * Parallel with appTitles and appUrls: index i of each array describes the same list entry. A
     * tap at position i opens appUrls[i], so all three arrays must keep the same order and length,
     * which is 15 entries each.
     */
    private int[] appIconIds = {R.drawable.adapp15, R.drawable.adapp1, R.drawable.adapp2,
            R.drawable.adapp4, R.drawable.adapp13, R.drawable.adapp6,
            R.drawable.adapp7, R.drawable.adapp8, R.drawable.adapp9, R.drawable.adapp10,
            R.drawable.adapp11, R.drawable.adapp14, R.drawable.adapp12, R.drawable.adapp5, R.drawable.adapp3};

    /**
     * Passed with appIconIds to the adapter for display; opening an entry uses appUrls, not these
     * titles.
     */
    private String[] appTitles = {"Video Crop - Cut Video, Video Cropper",
            "Video Color Effects - Video Filters",
            "Video Converter All MP3, 3GP, MOV, AVI Convert",
            "Photo motion - Moving Pictures",
            "Blur Video, Square Blur Video",
            "Video Editor - Trim, Merge, Compress, Speed, Mute",
            "Video Crop - Video Cutter & Crop, Video Trimmer",
            "Motion Picture - Photo Motion Animation",
            "Photo Lab - Bokeh Effects",
            "Telugu Calender 2020",
            "Audio Editor Cutter, Merger, Video - mp3, aac, wav",
            "Dispersion effect,Pixel Effect - Photo Editor",
            "Mosaic Photo Collage Effect - Photo Editor",
            "Photo Compressor In KB and MB",
            "PhotoVid - Photo Video Maker with Music"
    };

    /**
     * Read by list position in the item click handler. An index past the end throws there and is
     * caught, showing the failure toast.
     */
    private String[] appUrls = {"https://play.google.com/store/apps/details?id=com.example.cropvideo",
            "https://play.google.com/store/apps/details?id=com.example.videofilters",
            "https://play.google.com/store/apps/details?id=com.example.videoconvertorall",
            "https://play.google.com/store/apps/details?id=com.example.motionpicture",
            "https://play.google.com/store/apps/details?id=com.example.blurvideo",
            "https://play.google.com/store/apps/details?id=com.example.myeditor",
            "https://play.google.com/store/apps/details?id=com.example.cropeditor",
            "https://play.google.com/store/apps/details?id=com.example.MotionPicture",
            "https://play.google.com/store/apps/details?id=com.example.newyearframes",
            "https://play.google.com/store/apps/details?id=com.example.TeluguCalender2020",
            "https://play.google.com/store/apps/details?id=com.example.audioEditor",
            "https://play.google.com/store/apps/details?id=com.example.pixeleffect",
            "https://play.google.com/store/apps/details?id=com.example.mosaiceffect",
            "https://play.google.com/store/apps/details?id=com.example.compressinkb",
            "https://play.google.com/store/apps/details?id=com.example.PhotoVid"
    };
    private RecyclerView adsRecyclerView;
    private AdAppsAdapter adsAdapter;

    /**
     * Created and first loaded in onCreate; adRequest is replaced by a freshly built request each
     * time the ad is reloaded.
     */
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;

    //used in permissions
    private final static int PERMISSION_STORAGE_CODE = 0;

    //these are needed for open selected screen with permissions
    private final static int CODE_OPEN_PHOTO = 1;
    /**
     * Both codes differ from 0, so the field's default value matches neither case in
     * openSelectedScreen.
     */
    private final static int CODE_OPEN_CREATIONS = 2;
    /**
     * Written at the end of each button's bounce animation. It is read by openSelectedScreen,
     * whether that runs directly, after an ad closes or fails, or after a permission grant. It is
     * never cleared, so it always holds the last tapped button.
     */
    private int pendingAction;

    /**
     * Returns false when getActiveNetworkInfo reports no active network (null); otherwise returns
     * whether that network is connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /**
     * Starts the activity chosen by pendingAction, then applies a slide transition. For any value
     * other than the two codes, no activity starts, but the transition override still runs.
     */
    private void openSelectedScreen() {
        Intent intent;
        switch (pendingAction) {
            case CODE_OPEN_PHOTO:
                // The picker gets fixed extras: classic frame type, 6 frames, image position 0 and
                // tab position 1, looked up by key in the receiving activity.
                intent = new Intent(getApplicationContext(), PhotoPickerActivity.class);
                intent.putExtra("home", false);
                intent.putExtra("key_frame_type", AppStorage.FrameType.CLASSIC);
                intent.putExtra("no_of_frames", 6);
                intent.putExtra("key_image_pos", 0);
                intent.putExtra("key_tab_pos", 1);
                startActivity(intent);
                break;
            case CODE_OPEN_CREATIONS:
                intent = new Intent(this, MyCreations.class);
                startActivity(intent);
                break;
        }
        // Called right after startActivity so the slide applies to the launch just made.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * A rationale is shown when the system asks for one, as after an earlier denial. In that case
     * a custom dialog explains the need, and only its continue button issues the request.
     * Otherwise the request goes straight to the system prompt. Either way, the outcome arrives in
     * onRequestPermissionsResult under PERMISSION_STORAGE_CODE.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void requestStoragePermissions() {
        // Needing a rationale for either permission is enough to show the dialog.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.permissions_dialog);

            TextView notnow = dialog.findViewById(R.id.notnow);
            TextView dialogText = dialog.findViewById(R.id.dialogtext);
            dialogText.setText("To Get Photos from your device, allow this app to Access photos");
            TextView continueBtn = dialog.findViewById(R.id.continue1);

            // "Not now" toasts and dismisses the dialog. pendingAction stays set, so the next grant
            // opens whichever screen was last tapped.
            notnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getApplicationContext(), "Cannot access photos from your device," +
                            " To use this option allow the storage permission in app settings", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            });

            // The request is made before dismissing, so the system prompt takes over from the
            // custom dialog.
            continueBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCompat.requestPermissions(StartActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, PERMISSION_STORAGE_CODE);
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            // request the permissions directly
            ActivityCompat.requestPermissions(StartActivity.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, PERMISSION_STORAGE_CODE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before setContentView so the layout is inflated into a window without
        // the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start);


        // Mobile Ads is initialized with the app id before the banner and interstitial loads
        // below.
        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));

        // The app directory is created up front if absent. The mkdirs result is ignored, so a
        // failure is not reported here.
        File dir = AppStorage.appDirectory;
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        //setting maxHeight and maxWidth to the screen width, rounded down to an even number
        if (screenWidth % 2 == 0) {
            MyApplication.maxHeight = screenWidth;
            MyApplication.maxWidth = screenWidth;
        } else {
            MyApplication.maxHeight = screenWidth - 1;
            MyApplication.maxWidth = screenWidth - 1;
        }


        startImageLayout = findViewById(R.id.start_image);
        creationImageLayout = findViewById(R.id.creation_image);

        // The buttons are hidden so they do not show in their final place before the delayed
        // slide-in starts.
        startImageLayout.setVisibility(View.INVISIBLE);
        creationImageLayout.setVisibility(View.INVISIBLE);

        rightMoveAnimation = AnimationUtils.loadAnimation(this, R.anim.rightmove);
        leftMoveAnimation = AnimationUtils.loadAnimation(this, R.anim.leftmove);

        TextView startTxt = findViewById(R.id.start_text);
        TextView creationTxt = findViewById(R.id.creation_text);

        Typeface face = Typeface.createFromAsset(getAssets(), "Agilis.otf");
        startTxt.setTypeface(face);
        creationTxt.setTypeface(face);

        // A Handler created here posts to the main looper, so the runnable already runs on the UI
        // thread, and runOnUiThread executes its body at once. The 400 ms delay lets the screen
        // draw before the buttons slide in.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startImageLayout.startAnimation(rightMoveAnimation);
                        startImageLayout.setVisibility(View.VISIBLE);
                        creationImageLayout.startAnimation(leftMoveAnimation);
                        creationImageLayout.setVisibility(View.VISIBLE);
                    }
                });

            }
        }, 400);

        AdView bannerAdView = findViewById(R.id.adView);
        // The banner is hidden when offline, but the load request below is sent in both cases.
        if (!isNetworkConnected()) bannerAdView.setVisibility(View.GONE);
        else bannerAdView.setVisibility(View.VISIBLE);
        bannerAdView.loadAd(new AdRequest.Builder().build());

        // One interstitial instance is shared by both buttons and reloaded after each show.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        adRequest = new AdRequest.Builder().build();
        // The first interstitial load starts here so an ad may be ready by the first tap.
        interstitialAd.loadAd(adRequest);

        startImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh bounce animation per tap carries its own end listener for this button.
                clickAnimation = AnimationUtils.loadAnimation(StartActivity.this, R.anim.btn_bounce);

                clickAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Set before the permission check so a later grant callback knows which
                        // screen to open.
                        pendingAction = CODE_OPEN_PHOTO;
                        // Both permissions must be granted. If either is missing, the screen can
                        // open only from onRequestPermissionsResult after the grant.
                        if (ContextCompat.checkSelfPermission(StartActivity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                                ContextCompat.checkSelfPermission(StartActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestStoragePermissions();
                        } else {
                            // The listener is replaced on every tap, so a close opens the screen
                            // for the latest tap; it is let go on close, so the reload's outcome
                            // opens nothing again. Reloading before navigating lets the next tap
                            // have an ad ready. If no ad is loaded yet, the screen opens at once.
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        // If a load fails while this listener is attached, the ad
                                        // is requested again and the pending screen opens anyway.
                                        adRequest = new AdRequest.Builder().build();
                                        interstitialAd.loadAd(adRequest);
                                        openSelectedScreen();
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        interstitialAd.setAdListener(new AdListener() {});
                                        adRequest = new AdRequest.Builder().build();
                                        interstitialAd.loadAd(adRequest);
                                        openSelectedScreen();
                                    }

                                    @Override
                                    public void onAdLeftApplication() {

                                    }
                                });
                                // The listener is attached before show so the close callback
                                // reaches it.
                                interstitialAd.show();
                            } else {
                                openSelectedScreen();
                            }
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // The bounce plays on the inner view starttt, while the click is taken on the
                // outer layout; navigation happens only when the bounce ends.
                findViewById(R.id.starttt).startAnimation(clickAnimation);
            }
        });//click animation

        // Same flow as the photo button, but with CODE_OPEN_CREATIONS and the bounce played on the
        // view cree.
        creationImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAnimation = AnimationUtils.loadAnimation(StartActivity.this, R.anim.btn_bounce);

                clickAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Set before the permission check, as for the photo button, so
                        // onRequestPermissionsResult opens MyCreations.
                        pendingAction = CODE_OPEN_CREATIONS;
                        if (ContextCompat.checkSelfPermission(StartActivity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                                ContextCompat.checkSelfPermission(StartActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestStoragePermissions();
                        } else {
                            // Shows the shared interstitial when one is loaded, with the same
                            // listener handling as the photo button; otherwise the screen opens at
                            // once.
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        adRequest = new AdRequest.Builder().build();
                                        interstitialAd.loadAd(adRequest);
                                        openSelectedScreen();
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        interstitialAd.setAdListener(new AdListener() {});
                                        adRequest = new AdRequest.Builder().build();
                                        interstitialAd.loadAd(adRequest);
                                        openSelectedScreen();
                                    }

                                    @Override
                                    public void onAdLeftApplication() {

                                    }
                                });
                                interstitialAd.show();
                            } else {
                                openSelectedScreen();
                            }
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                findViewById(R.id.cree).startAnimation(clickAnimation);
            }
        });

        //Setting Click Apps RecyclerView
        adsRecyclerView = findViewById(R.id.adsrecycle);
        // The adapter receives only icons and titles; the URLs stay in this activity for the click
        // handler.
        adsAdapter = new AdAppsAdapter(getApplicationContext(), appIconIds, appTitles);
        // Horizontal, not reversed, so position 0 is the leftmost entry.
        adsRecyclerView.setLayoutManager(new LinearLayoutManager(
                getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        adsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adsRecyclerView.setAdapter(adsAdapter);
        // ItemClickTouchListener reports the adapter position of the tapped item, which indexes
        // appUrls.
        adsRecyclerView.addOnItemTouchListener(new ItemClickTouchListener(getApplicationContext(),
                new ItemClickTouchListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        try {
                            // The store page opens via ACTION_VIEW. Any exception, such as no app
                            // to handle the link or an out-of-range position, is caught and turned
                            // into a toast.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUrls[position])));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(StartActivity.this, "Sorry Playstore link not found", Toast.LENGTH_SHORT).show();
                        }
                    }
                }));

        findViewById(R.id.game_ic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the attention bounce started at the end of onCreate once the icon has been
                // tapped.
                findViewById(R.id.game_ic).clearAnimation();
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                // The tab toolbar takes the app's primary color so the page looks part of the app.
                builder.setToolbarColor(ContextCompat.getColor(StartActivity.this, R.color.colorPrimary));
                CustomTabsIntent customTabsIntent = builder.build();
                // Setting the package pins the Custom Tab to Chrome instead of letting the system
                // pick a browser.
                customTabsIntent.intent.setPackage("com.android.chrome");
                customTabsIntent.launchUrl(StartActivity.this, Uri.parse("https://www.gamezop.com/?id=YOUR_GAMEZOP_ID"));
            }
        });

        // Starts the bounce that draws attention to the game icon until it is tapped.
        findViewById(R.id.game_ic).startAnimation(AnimationUtils.loadAnimation(this, R.anim.bounce2));


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            //Storage Permissions for reading photos
            case PERMISSION_STORAGE_CODE:
                // Requires exactly two results, both granted, in request order (read, then write).
                // An empty array from a cancelled request, or any denial, opens nothing and leaves
                // pendingAction set for the next attempt.
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) openSelectedScreen();
                break;
            default:
                // Other request codes are passed to the superclass, which may route them to
                // fragments.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
