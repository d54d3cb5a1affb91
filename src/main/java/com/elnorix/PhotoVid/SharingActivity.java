/*
 * Shows a just-made video from the "path" intent extra, plays it fitted to its parent's aspect
 * ratio, and offers share actions that layout buttons call with their View. onCreate sets
 * videoUri, which every share handler sends as EXTRA_STREAM, so those handlers rely on onCreate
 * having run. Banner and interstitial ads are requested at startup. The direct share handlers
 * first check that the target package is installed and toast instead if it is not. One handler
 * puts the loaded interstitial in front of the share and sends the video once the ad closes or
 * fails.
 */
package com.elnorix.PhotoVid;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class SharingActivity extends AppCompatActivity {

    /**
     * Built once in onCreate: a FileProvider content uri on newer releases, a file uri on older
     * ones.
     */
    private Uri videoUri;
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;
    private VideoView videoView;
    private ImageView playButton;
    private RelativeLayout videoParentLayout;
    private String videoPath;

    /**
     * Finds out whether a package is installed by asking the package manager for it: a
     * NameNotFoundException means it is missing.
     */
    private boolean isPackageInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Returns false when there is no active network, where getActiveNetworkInfo gives null, as
     * well as when one exists but is not connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Unlike the handlers that target one package, this lets the user pick any app that accepts
     * video/mp4 from a system chooser.
     */
    public void moreapps(View v) {

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/mp4");
        share.putExtra(Intent.EXTRA_STREAM, videoUri);
        startActivity(Intent.createChooser(share, "Share Image"));

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharing);

        videoView = findViewById(R.id.vedio);
        videoParentLayout = findViewById(R.id.videoview_addaudio_parentLayout);

        Intent intent = getIntent();
        videoPath = intent.getStringExtra("path");
        intent.getBooleanExtra("show", true);
        // A missing "path" extra makes this throw, since File rejects a null path.
        File mediaFile = new File(videoPath);


        // Newer releases need a content uri from the file provider
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // The authority string must match a provider declared in the manifest, or
            // getUriForFile throws.
            videoUri = FileProvider.getUriForFile(getApplicationContext(), "com.elnorix.PhotoVid.fileprovider", mediaFile);
        } else {
            videoUri = Uri.fromFile(mediaFile);
        }

        playButton = findViewById(R.id.play);


        final AdView adView = findViewById(R.id.adView);

        // Only visibility depends on the network: the banner request below is made either way.
        if (!isNetworkAvailable()) {
            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
        }

        adView.loadAd(new AdRequest.Builder().build());

        // Loaded up front so openwhatsapp can test isLoaded and show it without waiting.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);


        TextView txt1, txt2, txt3, txt4, txt5;

        txt1 = findViewById(R.id.tv1);
        txt2 = findViewById(R.id.tv4);
        txt3 = findViewById(R.id.tv3);
        txt4 = findViewById(R.id.tv2);
        txt5 = findViewById(R.id.tv5);
        // createFromAsset fails if the font is not in assets, which would end onCreate before any
        // listener is set.
        Typeface type = Typeface.createFromAsset(getAssets(), "Agilis.otf");
        txt1.setTypeface(type);
        txt4.setTypeface(type);
        txt3.setTypeface(type);
        txt2.setTypeface(type);
        txt5.setTypeface(type);

        // Errors from setting the path are only printed, leaving the view empty and the listeners
        // still attached.
        try {
            videoView.setVideoPath(videoPath);
            videoView.setMediaController(null);
            videoView.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }


        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                // Sizes are read here because the player only knows the video dimensions once it
                // is prepared.
                float videoproportion = (float) mp.getVideoWidth() / mp.getVideoHeight();

                int parentWidth = videoParentLayout.getWidth();
                int parentHeight = videoParentLayout.getHeight();

                ViewGroup.LayoutParams lp = videoView.getLayoutParams();

                // Compares aspect ratios to choose the fitting edge, e.g. a 1920x1080 video gives
                // 1.778; in a 1080x1920 parent (0.5625) width wins, so the size becomes 1080 by
                // 1080/1.778 = 607.
                if (videoproportion > (float) parentWidth / parentHeight) {
                    //video width fits screen width, shrink height to suit
                    lp.width = parentWidth;
                    lp.height = (int) (parentWidth / videoproportion);
                } else {
                    //video height fits screen height, shrink width to suit
                    lp.width = (int) (parentHeight * videoproportion);
                    lp.height = parentHeight;
                }

                videoView.setLayoutParams(lp);

                // The parent is also shrunk to the computed size so it wraps the video exactly.
                videoParentLayout.setLayoutParams(new FrameLayout.LayoutParams(lp.width, lp.height));
                videoView.start();
                // Playback starts on its own, so the play button is hidden until the video
                // completes.
                playButton.setVisibility(View.INVISIBLE);

            }
        });
        // Shows the play button again at the end so the user can replay.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playButton.setVisibility(View.VISIBLE);
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playButton.setVisibility(View.INVISIBLE);

                videoView.start();
            }
        });

        // Opens a web page in a custom tab pinned to one browser package, and stops the bounce
        // animation started below.
        findViewById(R.id.game_ic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                findViewById(R.id.game_ic).clearAnimation();
                CustomTabsIntent.Builder builder =
                        new CustomTabsIntent.Builder();
                builder.setToolbarColor(ContextCompat.getColor(SharingActivity.this, R.color.colorPrimary));

                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.intent.setPackage("com.android.chrome");
                customTabsIntent.launchUrl(SharingActivity.this, Uri.parse("https://www.gamezop.com/?id=YOUR_GAMEZOP_ID"));
            }
        });

        findViewById(R.id.game_ic).startAnimation(AnimationUtils.loadAnimation(
                this, R.anim.bounce2));

    }


    /**
     * The install check comes first; an error while launching, such as no matching activity, shows
     * a toast instead of crashing.
     */
    public void openface(View v) {
        if (isPackageInstalled("com.facebook.katana")) {
            try {
                getPackageManager().getPackageInfo("com.facebook.katana", 0);

                Intent facebookApp = new Intent(Intent.ACTION_SEND);

                facebookApp.putExtra(Intent.EXTRA_STREAM, videoUri);
                facebookApp.setType("video/mp4");
                facebookApp.setPackage("com.facebook.katana");
                startActivity(facebookApp);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Facebook Not Updated", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Facebook is not currently installed on your phone", Toast.LENGTH_LONG).show();
        }
    }

    public void openinsta(View v) {

        if (isPackageInstalled("com.instagram.android")) {
            try {
                Intent insta = new Intent(Intent.ACTION_SEND);

                insta.setType("video/mp4");
                insta.putExtra(Intent.EXTRA_STREAM, videoUri);
                insta.setPackage("com.instagram.android");

                startActivity(insta);

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Internal Error", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Instagram is not currently installed on your phone", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * If an interstitial is ready, the share waits until the ad is closed or fails; otherwise it
     * is sent at once. Each path grants read permission so the receiver can open the content uri.
     */
    public void openwhatsapp(View v) {


        if (isPackageInstalled("com.whatsapp")) {

            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // A fresh ad is requested before sharing, so the next call has something
                        // to load. This listener is let go first, so that load's outcome shares
                        // nothing again.
                        interstitialAd.setAdListener(new AdListener() {});
                        adRequest = new AdRequest.Builder().build();
                        interstitialAd.loadAd(adRequest);
                        try {
                            Intent whatsapp = new Intent();
                            whatsapp.setAction(Intent.ACTION_SEND);
                            whatsapp.setPackage("com.whatsapp");
                            whatsapp.putExtra(Intent.EXTRA_STREAM, videoUri);
                            whatsapp.setType("video/mp4");
                            whatsapp.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(whatsapp);
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Internal Error", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        adRequest = new AdRequest.Builder().build();
                        interstitialAd.loadAd(adRequest);

                        try {
                            Intent whatsapp = new Intent();
                            whatsapp.setAction(Intent.ACTION_SEND);
                            whatsapp.setPackage("com.whatsapp");
                            whatsapp.putExtra(Intent.EXTRA_STREAM, videoUri);
                            whatsapp.setType("video/mp4");
                            whatsapp.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            startActivity(whatsapp);
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Internal Error", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onAdLeftApplication() {

                    }

                });
                // show returns at once: the share happens only later from one of the callbacks
                // above.
                interstitialAd.show();
            } else {
                try {
                    Intent whatsapp = new Intent();
                    whatsapp.setAction(Intent.ACTION_SEND);
                    whatsapp.setPackage("com.whatsapp");
                    whatsapp.putExtra(Intent.EXTRA_STREAM, videoUri);
                    whatsapp.setType("video/mp4");
                    whatsapp.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(whatsapp);

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Internal Error", Toast.LENGTH_SHORT).show();
                }
            }
        } else {

            Toast.makeText(getApplicationContext(), "WhatsApp is not currently installed on your phone", Toast.LENGTH_LONG).show();
        }
    }
}
