/*
 * Turns the pictures picked in MyApplication into a timed slideshow preview and exports it as an
 * MP4. onCreate resets the shared MyApplication and AppStorage state, then starts FrameLoadTask,
 * which decodes each picture on a background thread into frameBitmaps; a 100 ms poll waits for
 * loadingDone before adding the preview view. PlaybackController ticks on playbackHandler, and
 * each tick moves frameIndex, the seek bar, the time labels and the music player together. Done
 * polls until every picture has a frame, then prepareAndEncode snapshots the layout, loops the
 * song when it is too short and starts the encoder. onFileReady registers the finished file and
 * opens SharingActivity, after an interstitial ad if one is loaded.
 */
package com.elnorix.PhotoVid.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.InterstitialAd;
import com.elnorix.PhotoVid.AppStorage;
import com.elnorix.PhotoVid.MusicList;
import com.elnorix.PhotoVid.MyApplication;
import com.elnorix.PhotoVid.R;
import com.elnorix.PhotoVid.SharingActivity;
import com.elnorix.PhotoVid.SplashActivity;
import com.elnorix.PhotoVid.StickersActivity;
import com.elnorix.PhotoVid.TextActivity;
import com.elnorix.PhotoVid.Theme;
import com.elnorix.PhotoVid.encoder.VideoEncoder;
import com.elnorix.PhotoVid.VideoExportView;
import com.elnorix.PhotoVid.VideoRecordView;
import com.elnorix.PhotoVid.adapter.FrameAdapter;
import com.elnorix.PhotoVid.adapter.ThemeAdapter;
import com.elnorix.PhotoVid.callback.ImageLoadCallback;
import com.elnorix.PhotoVid.data.model.FolderInfo;
import com.elnorix.PhotoVid.data.model.ImageData;
import com.elnorix.PhotoVid.data.util.BitmapUtils;
import com.elnorix.PhotoVid.multi_imagepicker.PhotoPickerActivity;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.TextSticker;
import com.xw.repo.BubbleSeekBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PreviewActivity extends AppCompatActivity implements
        SeekBar.OnSeekBarChangeListener,
        View.OnClickListener,
        BubbleSeekBar.OnProgressChangedListener,
        ThemeAdapter.OnThemeSelectedListener,
        ImageLoadCallback {

    /**
     * Holds the composed bitmap of the first picture, set by FrameLoadTask. Being static, it keeps
     * its value after this activity is gone.
     */
    public static Bitmap firstFrame;
    /**
     * Assigned in onCreate before super.onCreate, so the adapters and listeners set up there
     * already see it; setMusic also uses it as the Context.
     */
    public static PreviewActivity instance;
    /**
     * Used both as the sticker's own tag and as the key passed to StickerView.addSticker, so image
     * stickers share one tag.
     */
    public String stickerTag = "stickerSymbol";
    /**
     * Once true, later onFileReady calls do nothing, so sharing opens at most once per activity.
     */
    public boolean videoSaved;
    public CardView doneView;
    /**
     * Copied from the music source in prepareAndEncode; a null here means the video is recorded
     * without looping any song.
     */
    public String musicPath;
    /**
     * Shown before the editors and before sharing; after each close or failure the code builds a
     * fresh AdRequest and loads it again.
     */
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;
    /**
     * A 60 s countdown whose onFinish sets adCanShow back to true, so ads before the editors are
     * spaced at least a minute apart.
     */
    private CountDownTimer adTimer;
    /**
     * Starts true, so the first editor button press can show an ad; cleared when an ad closes and
     * set again by adTimer.
     */
    private boolean adCanShow = true;
    /**
     * Written inside the delayed runnable of showSharingAfterAd so the ad callbacks, which run
     * later, read the same file.
     */
    private File outputFile;
    FrameLayout nativeAdContainer;
    TextView adAttributionView;
    TextView adLoadView;
    RelativeLayout halfAdLayout;
    /**
     * One instance drives the whole preview loop; pause, resume and reset all act on it.
     */
    PlaybackController playbackController = new PlaybackController();
    /**
     * Appended to in picture order by FrameLoadTask on a background thread; the UI thread reads
     * its size to set the seek bar's secondary progress and to tell when Done may encode.
     */
    ArrayList<Bitmap> frameBitmaps = new ArrayList<>();
    /**
     * Advanced by one on each playback tick and wrapped by app.savedPaths size, and overwritten
     * with the seek bar progress in onProgressChanged.
     */
    int frameIndex = 0;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch; while set, ticks do not move
     * the seek bar and progress changes drive the views.
     */
    boolean seeking = false;
    private MediaPlayer player;
    /**
     * playbackHandler carries only PlaybackController ticks and donePollHandler only the Done
     * poll, so removing callbacks from one leaves the other running.
     */
    private Handler playbackHandler = new Handler();
    private Handler donePollHandler = new Handler();
    /**
     * Indexed by setFrameImage; index 0 is never read from it, since 0 clears the overlay instead,
     * so valid indices for drawing are 1 to 20.
     */
    private int[] frameResIds = {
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
            R.drawable.frame20};
    private MyApplication app;
    private RequestManager requestManager;
    /**
     * The selected pictures from MyApplication, set in setupViews; its size sets the video length
     * as (size - 1) × speed seconds.
     */
    private ArrayList<ImageData> pictureList;
    private SeekBar seekBar;
    private TextView timeView;
    private TextView endTimeView;
    /**
     * Seconds each picture stays on screen; 2 matches the app.setSpeed(2) call in onCreate and the
     * speed seek bar's start value.
     */
    private float speed = 2;
    private ImageView playPauseView;
    private ImageView previewView;
    private ImageView frameView;
    /**
     * Equals the 1101 case in onActivityResult, so a TextActivity result becomes a text sticker.
     */
    private int textRequestCode = 1101;
    private StickerView stickerView;
    private String logTag = "PVID";
    private FrameLoadTask frameLoader;
    private RelativeLayout captureLayout;
    private RelativeLayout centerLayout;
    private VideoExportView previewFrameView;
    private VideoRecordView recordFrameView;
    /**
     * Set by FrameLoadTask from its background thread and read by the 100 ms poll in onCreate,
     * which resets it to false after showing the preview.
     */
    private boolean loadingDone;
    private VideoEncoder videoEncoder;
    /**
     * 1 selects VideoExportView and 2 selects VideoRecordView; startVideoRecording starts
     * whichever view matches.
     */
    private int videoStyle = 1;
    private Runnable progressRunnable;
    /**
     * Set when Done is pressed; afterwards neither updatePlayback nor resume start the music
     * again.
     */
    private boolean finishing = false;
    private Animation rotateAnimation;
    private LinearLayout progressLayout;
    private TextView progressText;
    private RelativeLayout loadingLayout;

    private RecyclerView themeList;
    private RecyclerView frameList;
    private LinearLayout timeSeekLayout;
    private LinearLayout loaderLayout;

    /**
     * Each call builds a new FrameLoadTask, since an AsyncTask can run only once; the field keeps
     * the latest one.
     */
    private void startFrameLoader() {
        frameLoader = new FrameLoadTask();
        frameLoader.execute();
    }


    /**
     * Needs bindViews to have run first, because seekBar is null until then; onCreate calls them
     * in that order.
     */
    private void bindListeners() {
        findViewById(R.id.video_clicker).setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    private void bindViews() {
        loaderLayout = findViewById(R.id.flLoader);
        previewView = findViewById(R.id.previewImageView1);
        seekBar = findViewById(R.id.sbPlayTime);
        endTimeView = findViewById(R.id.tvEndTime);
        timeView = findViewById(R.id.tvTime);
        playPauseView = findViewById(R.id.ivPlayPause);
        frameView = findViewById(R.id.ivFrame);
    }

    /**
     * The app's speed is cast to int, so 2.7 is stored in speed as 2. With 6 pictures, the max is
     * then 10000.
     */
    private void updateDuration() {
        speed = (int) app.getSpeed();
        long mSec = (long) ((pictureList.size() - 1) * speed) * 1000;
        seekBar.setMax((int) mSec);
        endTimeView.setText(formatTime(mSec));
    }

    /**
     * Reads app.getSpeed() through the app field that onCreate assigned before calling this
     * method; app is then reassigned from the same singleton.
     */
    private void setupViews() {
        doneView = findViewById(R.id.done);
        doneView.setVisibility(View.VISIBLE);
        speed = app.getSpeed();
        requestManager = com.bumptech.glide.Glide.with(this);
        app = MyApplication.getInstance();
        pictureList = app.getSelectedItems();
        seekBar.setProgress(0);
        timeView.setText(formatTime(0));
        // Unlike updateDuration, speed is not cast to int here. Example: 4 pictures at speed 2.5
        // give 3 × 2.5 × 1000 = 7500 ms, shown as "00:07".
        int mSec = (int) ((pictureList.size() - 1) * speed * 1000);
        seekBar.setMax(mSec);
        endTimeView.setText(formatTime(mSec));
        loadingLayout = findViewById(R.id.loading_layout);
        // The loading overlay takes every tap while visible and only shows a toast, so no control
        // underneath it can be touched until the preview is added.
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(app, "it is loading please wait few seconds.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Appends the given audio files into output, then starts recording the video
    @SuppressLint("StaticFieldLeak")
    private void concatFiles(final File output, final File... files) {
        // Runs the copy on an AsyncTask background thread; onPreExecute shows the loader, and
        // onPostExecute on the UI thread hides it and starts recording, so encoding never starts
        // before the joined audio file is written.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                FileOutputStream fos = null;
                FileInputStream fis1 = null;
                try {
                    // Opening the output stream without append empties the file first, so each
                    // call rebuilds the joined audio from scratch.
                    fos = new FileOutputStream(output);
                    fis1 = new FileInputStream(output);
                    for (File file : files) { // loops over the files sequentially
                        System.out.println("chjsdbcbsd   3333  "+file);
                        // Files that do not exist are skipped. Each existing file's bytes are
                        // appended in 1 KB chunks, so four copies of a 4 s song give a file four
                        // times that size.
                        if (file.exists()) {
                            FileInputStream fis2 = new FileInputStream(file);
                            SequenceInputStream sis = new SequenceInputStream(fis1, fis2);
                            System.out.println("chjsdbcbsd   4444  "+fis2);
                            byte[] buffer = new byte[1024];
                            try {
                                int read;
                                while ((read = fis2.read(buffer)) != -1) {
                                    fos.write(buffer, 0, read);
                                    System.out.println("chjsdbcbsd   5555         "+read);
                                }
                            } catch (Exception e) {
                                System.out.println("chjsdbcbsd   22222  "+e);
                            } finally {
                                System.out.println("chjsdbcbsd   66666  ");
                                fis2.close();
                                sis.close();
                            }
                        }
                    }
                    // Makes the joined file the music source, so the player built later plays the
                    // looped song; it runs on the background thread.
                    setMusic(output.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                    System.out.println("chjsdbc   11111  "+e);
                } finally {
                    try {
                        System.out.println("chjsdbc  77777  ");
                       if (fos != null) {
                           fos.flush();
                           fos.close();
                       }
                       if (fis1 != null) {
                           fis1.close();
                       }
                    } catch (IOException ignored) {
                        System.out.println("chjsdbc  88888");
                        ignored.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                loaderLayout.setVisibility(View.INVISIBLE);
                System.out.println("vchjvdsb  888888     "+loaderLayout.getVisibility());
                System.out.println("hjcsb  ---- ");
                startVideoRecording();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loaderLayout.setVisibility(View.VISIBLE);
            }
        }.execute();
    }

    /**
     * For each picture, decodes it at reduced size, fits and composes it onto a maxHeight ×
     * maxWidth canvas, and appends the result to frameBitmaps. It also reports loaded time to the
     * seek bar and flags loadingDone before all pictures are done when there are many.
     */
    private class FrameLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            for (int i = 0; i < pictureList.size(); i++) {
                // Checked once per picture, so a cancel takes effect only after the current
                // picture is finished.
                if (isCancelled()) {
                    break;
                }
                String picturePath = pictureList.get(i).getImagePath();
                Bitmap picture = loadScaledBitmap(picturePath);
                // A picture that can't be opened becomes a black frame, so every picture still
                // gets its frame.
                if (picture == null) picture = Bitmap.createBitmap(MyApplication.maxHeight, MyApplication.maxWidth, Bitmap.Config.RGB_565);
                // maxHeight is passed as the width and maxWidth as the height throughout, matching
                // the scaleLayout size set in onCreate.
                Bitmap scale = BitmapUtils.fitToSize(picture, MyApplication.maxHeight, MyApplication.maxWidth);
                // Only this composed bitmap is kept; scale and picture are recycled right after,
                // so compose must return a new bitmap rather than one of its inputs.
                Bitmap bitmap = BitmapUtils.compose(picture, scale, MyApplication.maxHeight, MyApplication.maxWidth, 1, 0);
                if (i == 0) {
                    firstFrame = bitmap;
                }
                frameBitmaps.add(bitmap);
                scale.recycle();
                picture.recycle();
                // Seek bar changes are posted to the UI thread. Example: with 3 frames loaded at
                // speed 2, the secondary progress becomes (3 - 1) × 2 × 1000 = 4000 ms.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int loadedMillis = (int) ((frameBitmaps.size() - 1) * MyApplication.getInstance().getSpeed() * 1000);
                        seekBar.setSecondaryProgress(loadedMillis);
                    }
                });
                // Lets the preview appear early. Example: with 10 pictures, loadingDone is set
                // after the fourth (i == 3) while the rest keep loading; with 5 or fewer it waits
                // for the last. With no pictures the loop never runs and loadingDone stays false.
                boolean loadCompleted;
                if (pictureList.size() <= 5) {
                    loadCompleted = (i == pictureList.size() - 1);
                } else {
                    loadCompleted = (i == 3);
                }
                if (loadCompleted) {
                    loadingDone = true;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loaderLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One preview tick, called by PlaybackController.run and by onProgressChanged while dragging,
     * both on the UI thread. It only advances while the seek bar progress is behind the secondary
     * (loaded) progress. Any exception in a tick is swallowed, and run() still posts the next one.
     */
    private synchronized void updatePlayback() {
        try {
            // The music is started here only after the first tick, while loaderLayout is visible,
            // and never once Done has set finishing.
            if (frameIndex > 0 && loaderLayout.getVisibility() == View.VISIBLE) {
                if (player != null) {
                    if (!player.isPlaying()) {
                        if (!finishing) {
                            player.start();
                        }
                    }
                }
            }
            if (seekBar.getProgress() < seekBar.getSecondaryProgress()) {
                // Wraps frameIndex into the list of saved frame paths; an empty list makes the
                // modulo throw, and the catch below turns that tick into a no-op.
                frameIndex %= app.savedPaths.size();
                com.bumptech.glide.BitmapTypeRequest<String> load = requestManager.load(app.savedPaths.get(frameIndex)).asBitmap();
                // The signature uses the current time, so each tick builds a cache key that no
                // earlier load used.
                load.signature(new com.bumptech.glide.signature.MediaStoreSignature("image/*", System.currentTimeMillis(), 0));
                load.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
                // FrameTarget does nothing with the bitmap, so this load does not change anything
                // on screen.
                load.into(new FrameTarget());
                frameIndex++;
                // Skipped while the user drags, so a tick does not fight the user's thumb
                // position.
                if (!seeking) {
                    seekBar.setProgress(frameIndex);
                }
                // Elapsed seconds = frameIndex / 30 * speed. Example: frameIndex 90 at
                // speed 2 gives 6 s, shown as "00:06".
                int elapsedSeconds = (int) ((frameIndex / 30.0f) * speed);
                int min = elapsedSeconds / 60;
                int sec = elapsedSeconds % 60;
                timeView.setText(String.format("%02d:%02d", min, sec));
                // The total is recomputed each tick from the current picture count and speed,
                // so a speed change shows on the next tick.
                int totalSeconds = (int) ((pictureList.size() - 1) * speed);
                min = totalSeconds / 60;
                sec = totalSeconds % 60;
                endTimeView.setText(String.format("%02d:%02d", min, sec));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Finishes the activity; exposed for callers that hold this activity.
     */
    public void closeActivity() {
        finish();
    }

    /**
     * Hides the border and drops the current selection; Done calls this before prepareAndEncode
     * snapshots captureLayout.
     */
    public void clearStickerSelection() {
        if (stickerView != null) {
            stickerView.setShowBorder(false);
            stickerView.releaseCurrentSticker();
        }
    }

    /**
     * This method and setProgressVisibility both toggle loaderLayout: true makes it VISIBLE, false
     * makes it INVISIBLE.
     */
    public void setLoaderVisibility(boolean visible) {
        loaderLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setProgressVisibility(boolean visible) {
        loaderLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void dummy(View v) {

    }

    @Override
    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

    }

    /**
     * ImageLoadCallback progress report: the progress layout is shown on the first call, and the
     * value is written with a percent sign, so 42 shows as "42 %".
     */
    @Override
    public void onProgress(int progress) {
        if (progressLayout.getVisibility() == View.INVISIBLE) {
            progressLayout.setVisibility(View.VISIBLE);
        }
        progressText.setText(progress + " %");
    }

    /**
     * videoSaved makes only the first ready file get a MediaStore entry and open sharing. The media
     * scanner registers the file where it is (an insert naming DATA is refused since Android 10).
     */
    @Override
    public void onFileReady(File file) {
        if (!videoSaved) {
            android.media.MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, new String[]{"video/mp4"}, null);
            videoSaved = true;
            // The preview view is removed from centerLayout once the file is ready, before sharing
            // opens.
            centerLayout.removeAllViews();
            showSharingAfterAd(file);
        }
    }

    /**
     * Restarts the preview from frame 0. The pending tick is removed before reset, and memory is
     * cleared on the UI thread while the disk cache is cleared on a separate thread, as Glide
     * requires. It then makes a new RequestManager, shows the loader and starts playback.
     */
    public void restartPreview() {
        MyApplication.isSaving = false;
        app.savedPaths.clear();
        playbackHandler.removeCallbacks(playbackController);
        playbackController.reset();
        com.bumptech.glide.Glide.get(this).clearMemory();
        new CacheClearThread().start();
        requestManager = com.bumptech.glide.Glide.with(this);
        loaderLayout.setVisibility(View.VISIBLE);
        startPlayback();
    }

    /**
     * Applies a released speed value only when it differs. updateDuration then re-reads the app
     * speed and casts it to int, so with 2.7 the field becomes 2 while the app and the views keep
     * 2.7. The secondary progress is recomputed; example: 4 frames at speed 3 give 9000 ms.
     */
    @Override
    public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
        if (speed != progressFloat) {
            speed = progressFloat;
            app.setSpeed(progressFloat);
            updateDuration();
            playbackController.resume();
            int loadedMillis = (int) ((frameBitmaps.size() - 1) * MyApplication.getInstance().getSpeed() * 1000);
            seekBar.setSecondaryProgress(loadedMillis);
            if (previewFrameView != null) {
                previewFrameView.setSpeed(progressFloat);
            }
            if (recordFrameView != null) {
                recordFrameView.setSpeed(progressFloat);
            }
        }
    }

    @Override
    public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

    }

    /**
     * 0 clears the overlay, since resource id 0 means no image; 1 to 20 pick from frameResIds, and
     * any other value is out of the array's range.
     */
    public void setFrameImage(int frameIndex) {
        if (frameIndex == 0) {
            frameView.setImageResource(0);
        } else {
            frameView.setImageResource(frameResIds[frameIndex]);
        }
    }

    /**
     * Calls reset, not pause, so playback also rewinds to frame 0 and the music player is rebuilt.
     */
    public void pausePlayback() {
        playbackController.reset();
    }

    /**
     * Rebuilds the music player, then resumes ticking; any exception from either step is
     * swallowed.
     */
    public void startPlayback() {
        try {
            preparePlayer();
            playbackController.resume();
        } catch (Exception e) {

        }
    }

    /**
     * Converts a preview frame count to milliseconds at 30 frames per picture-second. Example:
     * frame 45 at speed 2 gives 2 × 45 / 30 × 1000 = 3000 ms, shown as "00:03".
     */
    public void seekToFrame(int frame) {
        long currentTime = (long) (app.getSpeed() * frame / 30 * 1000);
        String time = formatTime(currentTime);
        seekBar.setProgress((int) currentTime);
        timeView.setText(time);
    }

    /**
     * Performs the same frame-to-time conversion and seek bar update as seekToFrame.
     */
    public void seekToFrameTime(int frame) {
        long currentTime = (long) (app.getSpeed() * frame / 30 * 1000);
        String time = formatTime(currentTime);
        seekBar.setProgress((int) currentTime);
        timeView.setText(time);
    }


    @SuppressLint("DefaultLocale")
    public static String formatTime(long mSec) {
        if (mSec < 1000) {
            return String.format("%02d:%02d", 0, 0);
        } else {
            long seconds = mSec / 1000;
            long hr = seconds / 3600;
            long sec = (seconds - (hr * 3600)) - ((seconds - (hr * 3600)) / 60) * 60;
            long minutes = (seconds % 3600) / 60;
            if (hr == 0) {
                return String.format("%02d:%02d", minutes, sec);
            } else {
                return String.format("%02d:%02d:%02d", hr, minutes, sec);
            }
        }
    }

    /**
     * Returns the length in milliseconds for a raw resource id (Integer), a path (String) or a
     * File. Any other type sets no source, so prepare fails and 0 is returned, as it is for any
     * failure. The temporary player is always released.
     */
    public static long getMediaDuration(Context context, Object mediaLocation) {
        long duration = 0;
        MediaPlayer mp = new MediaPlayer();
        try {
            Class type = mediaLocation.getClass();
            if (type == Integer.class) {
                AssetFileDescriptor afd = context.getResources().openRawResourceFd((int) mediaLocation);
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            } else if (type == String.class) {
                mp.setDataSource((String) mediaLocation);
            } else if (type == File.class) {
                mp.setDataSource(((File) mediaLocation).getAbsolutePath());
            }
            mp.prepare();
            duration = mp.getDuration();
        } catch (Exception ignored) {
        } finally {
            mp.release();
        }
        return duration;
    }

    /**
     * Locale.ENGLISH keeps month names in English on every device. The name has second resolution,
     * so two exports in the same second get the same name.
     */
    private String generateVideoName() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH);
        return "video_" + df.format(new Date()) + ".mp4";
    }

    /**
     * Bit rate is 4,000,000, or 8,000,000 above 1.5 million pixels. Example: 1080x1920 (2,073,600
     * pixels) gets 8,000,000; 720x1280 (921,600) gets 4,000,000. The view started matches
     * videoStyle, and it encodes the frames through its own VideoEncoder at 30 / speed per second.
     */
    private void startVideoRecording() {
        // The file goes in AppStorage.directory under a timestamped name; its path is given to the
        // encoder.
        File file = new File(AppStorage.directory, generateVideoName());
        int bitRate = 4000000;
        int frameInterval = 1;
        if (MyApplication.maxHeight * MyApplication.maxWidth > 1500000) {
            bitRate = 8000000;
        }
        // Width, height, bit rate, 30 frames per second, frameInterval and the output path are
        // passed in that order.
        videoEncoder.startEncoding(MyApplication.maxHeight, MyApplication.maxWidth, bitRate, 30, frameInterval, file.getAbsolutePath());
        if (videoStyle == 1) {
            if (previewFrameView != null) {
                previewFrameView.startExport();
            }
        } else if (videoStyle == 2) {
            if (recordFrameView != null) {
                recordFrameView.startRecording();
            }
        }
        playPauseView.setImageResource(R.drawable.ic_round_pause);
    }

    /**
     * Always builds the VideoExportView style, whatever videoStyle holds; the onCreate poll calls
     * it once, when loadingDone is first seen.
     */
    private void addPreviewView() {
        previewFrameView = new VideoExportView(PreviewActivity.this, frameBitmaps, MyApplication.maxHeight, MyApplication.maxWidth);
        centerLayout.addView(previewFrameView);
        loaderLayout.setVisibility(View.INVISIBLE);
        playbackController.resume();
    }

    /**
     * The style comes from MyApplication.transitionType rather than from the arguments. Any view
     * type other than 1 or 2 leaves centerLayout empty, and the view field not chosen keeps its
     * old object.
     */
    @Override
    public void onThemeSelected(int position, int themeType) {
        centerLayout.removeAllViews();
        videoStyle = MyApplication.getInstance().transitionType.getViewType();
        if (videoStyle == 1) {
            previewFrameView = new VideoExportView(PreviewActivity.this, frameBitmaps, MyApplication.maxHeight, MyApplication.maxWidth);
            centerLayout.addView(previewFrameView);
        } else if (videoStyle == 2) {
            recordFrameView = new VideoRecordView(PreviewActivity.this, frameBitmaps, MyApplication.maxHeight, MyApplication.maxWidth);
            centerLayout.addView(recordFrameView);
        }
        loaderLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Decodes an image file to about 300,000 pixels in two passes: a bounds-only decode to find
     * the size, then a sampled decode plus an exact resize. Images already at or under the limit
     * decode at full size. Returns null only on IOException.
     */
    private Bitmap loadScaledBitmap(String imagePath) {
        double MAX_IMAGE_SIZE = 300000.0;
        Uri uri = Uri.fromFile(new File(imagePath));
        Bitmap scaledBitmap = null;
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, bitmapOptions);
            in.close();
            System.out.println("jhcjsdcds      "+bitmapOptions.outWidth+"-------"+bitmapOptions.outHeight);
            int scale = 1;
            // Finds the smallest integer scale whose area, divided by scale squared, fits the
            // limit. Example: 4000×3000 = 12,000,000 pixels needs scale² ≥ 40, so the scale is 7.
            while ((bitmapOptions.outWidth * bitmapOptions.outHeight) * (1 / Math.pow(scale, 2)) > MAX_IMAGE_SIZE) {
                scale++;
            }
            in = getContentResolver().openInputStream(uri);
            if (scale > 1) {
                scale--;
                // scale to max possible inSampleSize that still yields an image
                // larger than target
                bitmapOptions = new BitmapFactory.Options();
                // The decoder rounds inSampleSize down to a power of two, so in the 4000×3000
                // example the decremented 6 acts as 4, giving 1000×750.
                bitmapOptions.inSampleSize = scale;
                Bitmap decodedBitmap = BitmapFactory.decodeStream(in, null, bitmapOptions);
                // resize to desired dimensions
                int height = decodedBitmap.getHeight();
                int width = decodedBitmap.getWidth();
                // Keeps the aspect ratio at the target area. For 1000×750: height = √(300000 /
                // 1.333) ≈ 474 and width ≈ 474 / 750 × 1000 ≈ 632, so the result is 632×474.
                double scaledHeight = Math.sqrt(MAX_IMAGE_SIZE / (((double) width) / height));
                double scaledWidth = (scaledHeight / height) * width;
                scaledBitmap = Bitmap.createScaledBitmap(decodedBitmap, (int) scaledWidth, (int) scaledHeight, true);
                System.out.println("bfdbfdj    ");
                decodedBitmap.recycle();
                System.gc();
            } else {
                scaledBitmap = BitmapFactory.decodeStream(in);
            }
            in.close();
            Log.d(logTag, "bitmap size - width: " + scaledBitmap.getWidth() + ", height: " + scaledBitmap.getHeight());
        } catch (IOException e) {
            Log.e(logTag, e.getMessage(), e);
            return null;
        }
        return scaledBitmap;

    }

    /**
     * Wraps the path in a FolderInfo and makes it the MyApplication music source, which
     * preparePlayer reads on its next call.
     */
    public void setMusic(String songPath) {
        FolderInfo folderInfo = new FolderInfo();
        folderInfo.path = songPath;
        getMediaDuration(instance, new File(songPath));
        MyApplication.getInstance().setMusicSource(folderInfo);
    }



    /**
     * Waits 1 s, then stores outputFile in the field that the callbacks read. Every path opens
     * SharingActivity with the "path" extra, resets selectedIndex and finishes. If
     * interstitialAd.isLoaded() is false, that happens immediately.
     */
    private void showSharingAfterAd(final File outputFile) {
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PreviewActivity.this.outputFile = outputFile;
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            // The listener is swapped for an empty one so that later ad events
                            // cannot open sharing a second time; a fresh ad is then requested.
                            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {});
                            adRequest = new AdRequest.Builder().build();
                            interstitialAd.loadAd(adRequest);
                            Intent i = new Intent(PreviewActivity.this, SharingActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.putExtra("path", PreviewActivity.this.outputFile.getAbsolutePath());
                            startActivity(i);
                            MyApplication.selectedIndex = 0;
                            PreviewActivity.this.finish();
                        }

                        @Override
                        public void onAdLeftApplication() {
                        }

                        // A load failure takes the same route as closing the ad, so sharing still
                        // opens.
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            adRequest = new AdRequest.Builder().build();
                            interstitialAd.loadAd(adRequest);
                            Intent i = new Intent(PreviewActivity.this, SharingActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.putExtra("path", PreviewActivity.this.outputFile.getAbsolutePath());
                            startActivity(i);
                            MyApplication.selectedIndex = 0;
                            PreviewActivity.this.finish();
                        }
                    });
                    interstitialAd.show();
                } else {
                    Intent i = new Intent(PreviewActivity.this, SharingActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("path", PreviewActivity.this.outputFile.getAbsolutePath());
                    startActivity(i);
                    MyApplication.selectedIndex = 0;
                    PreviewActivity.this.finish();
                }
            }
        }, 1000);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        app.isEditing = false;
        switch (requestCode) {
            case 1101:
                if (resultCode == RESULT_OK) {
                    TextSticker sticker = new TextSticker(this);
                    sticker.setText(TextActivity.previewText.getText());
                    // A text shader, when present, is used instead of the shadow settings; only
                    // one of the two is copied.
                    if (TextActivity.previewText.getPaint().getShader() != null) {
                        sticker.setShader(TextActivity.previewText.getPaint().getShader());
                    } else {
                        int shadowColor = TextActivity.previewText.getShadowColor();
                        float dx = TextActivity.previewText.getShadowDx();
                        float dy = TextActivity.previewText.getShadowDy();
                        float shadowRadius = TextActivity.previewText.getShadowRadius();
                        sticker.setShadowLayer(shadowRadius, dx, dy, shadowColor);
                    }
                    sticker.setTextColor(TextActivity.previewText.getCurrentTextColor());
                    sticker.setTypeface(TextActivity.previewText.getTypeface());
                    stickerView.setConstrained(true);
                    stickerView.setAlpha(TextActivity.previewText.getAlpha());
                    sticker.resizeText();
                    stickerView.addSticker(sticker, "text");
                    stickerView.setShowBorder(false);
                }
                break;
            case 333:
                if (resultCode == RESULT_OK) {
                    // Falls back to stick1 when the result carries no "pic" extra.
                    int imageResId = data.getIntExtra("pic", R.drawable.stick1);
                    addStickerFromResource(imageResId);
                }
                break;
            case 101:
                // Rewinds to frame 0 and rebuilds the player so the newly chosen song plays from
                // the start along with the preview.
                app.isExporting = true;
                frameIndex = 0;
                preparePlayer();
                playbackController.resume();
                break;
        }
    }


    /**
     * Set by the text (2), sticker (3) and music (4) buttons before the optional ad, so openEditor
     * knows which screen to open after the ad closes or fails.
     */
    private int pendingAction;

    private void openEditor() {
        switch (pendingAction) {
            case 2:
                Intent textIntent = new Intent(this, TextActivity.class);
                startActivityForResult(textIntent, textRequestCode);
                break;
            case 3:
                Intent stickerIntent = new Intent(getApplication(), StickersActivity.class);
                startActivityForResult(stickerIntent, 333);
                break;
            case 4:
                Intent musicIntent = new Intent(this, MusicList.class);
                startActivityForResult(musicIntent, 101);
                break;
        }
        // The slide transition is applied after every case, including values that open nothing.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    /**
     * Pauses the music only if a player exists and is playing; resumePlayer below is its mirror.
     */
    private void pausePlayer() {
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
            }
        }
    }

    private void resumePlayer() {
        if (player != null) {
            if (!player.isPlaying()) {
                player.start();
            }
        }
    }


    @Override
    public void onBackPressed() {
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            Toast.makeText(app, "it is loading please wait few seconds.", Toast.LENGTH_SHORT).show();
        } else if (progressLayout.getVisibility() == View.VISIBLE) {
            Toast.makeText(app, "Video is creating please wait few seconds.", Toast.LENGTH_SHORT).show();
        } else {
            playbackController.pause();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_clicker:
                if (loaderLayout.getVisibility() != View.VISIBLE) {
                    if (playbackController.isPaused()) {
                        playbackController.resume();
                    } else {
                        playbackController.pause();
                    }
                }
                break;
        }
    }

    /**
     * Builds a looping player from the playback source held in MyApplication, releasing the one
     * it replaces. With no source, player keeps its previous value. Any exception from the prepare
     * call, including one from a null player, is caught and printed.
     */
    private void preparePlayer() {
        FolderInfo info = app.getMusicSource();
        if (info != null) {
            if (player != null) player.release();
            // MediaPlayer.create returns null when the source cannot be opened; the loop flag is
            // then skipped.
            player = MediaPlayer.create(this, Uri.parse(info.path));
            if (player != null) {
                player.setLooping(true);
            }
            try {
                player.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Audio position follows the picture position, wrapped by the song length as the looping
     * player does. Example: frameIndex 300 at speed 2 gives 20000 ms; a 15000 ms song seeks to
     * 5000.
     */
    private void seekPlayerToFrame() {
        // Nothing happens without a player; an IllegalStateException from a player in the wrong
        // state is printed and ignored.
        if (player != null) {
            try {
                int currentTime = (int) ((frameIndex / 30f) * speed * 1000) % player.getDuration();
                player.seekTo(currentTime);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Crops a bitmap to the smallest rectangle holding every pixel with non-zero alpha, by reading
     * each pixel once. Example: in a 100×100 image whose only opaque pixels lie in x 10 to 19 and
     * y 30 to 39, the result is the 10×10 area at (10, 30). A fully transparent image returns
     * null.
     */
    Bitmap trimBitmap(Bitmap bmp) {
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();

        int smallX = imgWidth, smallY = imgHeight, largeX = -1, largeY = -1;
        // find the bounds of the non-transparent pixels
        for(int i = 0; i < imgHeight; i++) {
            // The alpha is the top byte of the ARGB pixel, taken by shifting right 24 bits and
            // masking with 0xFF.
            for(int j = 0; j < imgWidth; j++) {
                int x = j;
                int y = i;
                int color = bmp.getPixel(x, y);
                int alpha = (color >> 24) & 0xFF;
                if(alpha > 0) {  // for pixels with alpha greater than zero
                    if(x < smallX)
                        smallX = x;

                    if(x > largeX)
                        largeX = x;

                    if(y < smallY)
                        smallY = y;

                    if(y > largeY)
                        largeY = y;

                }
            }
        }

        // no visible pixel was found
        if(largeX < smallX || largeY < smallY)
            return null;

        // Go crop the image to this rectangle
        return Bitmap.createBitmap(bmp, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);
    }

    /**
     * Decodes the resource, trims its transparent margins so the sticker's bounds hug the visible
     * image, then adds it under stickerTag without a border and redraws.
     */
    public void addStickerFromResource(int resId) {
        Bitmap stickerBitmap = BitmapFactory.decodeResource(getResources(), resId);
        DrawableSticker sticker = new DrawableSticker(trimBitmap(stickerBitmap));
        sticker.setAlpha(-1);
        sticker.setTag(stickerTag);
        stickerView.addSticker(sticker, stickerTag);
        stickerView.invalidate();
        stickerView.setShowBorder(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        app = MyApplication.getInstance();
        app.savedPaths.clear();
        AppStorage.counter = 0;
        AppStorage.selectedPath = null;
        File tempDir = AppStorage.tempDir;
        if (tempDir.exists()) {
            AppStorage.deleteRecursive(tempDir);
        }
        MyApplication.isSaving = false;
        MyApplication.thumbnailBitmap = null;
        MyApplication.selectedIndex = 0;
        MyApplication.transitionType = Theme.Shine;
        MyApplication.isLoading = false;
        app.setMusicSource(null);
        app.setSpeed(2);
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        rotateAnimation= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.roation);
        ImageView loadImage=findViewById(R.id.avi2);
        loadImage.startAnimation(rotateAnimation);
        loadImage.setColorFilter(Color.WHITE);
        AppStorage.previewActive = true;
        progressLayout = findViewById(R.id.progress_layout);
        progressText = findViewById(R.id.textview);
        stickerView = findViewById(R.id.sticker_view);
        stickerView.setShowBorder(false);
        themeList = findViewById(R.id.themelay);
        frameList = findViewById(R.id.framelay);
        timeSeekLayout = findViewById(R.id.time_seekbar_layout);
        // The theme and frame lists get a fixed height taken from SplashActivity.heightFraction.
        RelativeLayout.LayoutParams relParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) SplashActivity.heightFraction);
        frameList.setLayoutParams(relParam);
        themeList.setLayoutParams(relParam);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        themeList.setLayoutManager(layoutManager);
        themeList.setItemAnimator(new DefaultItemAnimator());
        // Passing this activity as the listener routes theme taps to onThemeSelected.
        themeList.setAdapter(new ThemeAdapter(instance));
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        frameList.setLayoutManager(layoutManager2);
        frameList.setItemAnimator(new DefaultItemAnimator());
        frameList.setAdapter(new FrameAdapter(instance));
        final LinearLayout theme1Btn = findViewById(R.id.theme1);
        final LinearLayout frame1Btn = findViewById(R.id.frame1);
        LinearLayout music1Btn = findViewById(R.id.music1);
        LinearLayout time1Btn = findViewById(R.id.time1);
        LinearLayout text1Btn = findViewById(R.id.text1);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        // Ticks every 50 ms only to print; onFinish is what matters, as it sets adCanShow back to
        // true 60 s after start.
        adTimer = new CountDownTimer(60000, 50) {
            public void onTick(long millisUntilFinished) {
                System.out.println("vvvvvvvvvvhhhhhh    " + millisUntilFinished);
            }

            public void onFinish() {
                adCanShow = true;
            }
        };
        adTimer.start();
        themeList.setVisibility(View.VISIBLE);
        // The theme, frame and time panels replace one another: opening one sets the other two to
        // GONE.
        theme1Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (themeList.getVisibility() != View.VISIBLE) {
                    themeList.setVisibility(View.VISIBLE);
                    frameList.setVisibility(View.GONE);
                    timeSeekLayout.setVisibility(View.GONE);
                }
            }
        });
        frame1Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (frameList.getVisibility() != View.VISIBLE) {
                    frameList.setVisibility(View.VISIBLE);
                    themeList.setVisibility(View.GONE);
                    timeSeekLayout.setVisibility(View.GONE);
                }
            }
        });
        // Resets both preview views and playback to the start before the music list opens, since a
        // new song restarts the preview.
        music1Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                clearStickerSelection();
                if (previewFrameView != null) {
                    previewFrameView.setCount(0);
                }
                if (recordFrameView != null) {
                    recordFrameView.setCount(0);
                }
                if (playbackController != null) {
                    playbackController.reset();
                }
                pendingAction = 4;
                // An ad is shown only when one is loaded and at least 60 s have passed since the
                // last ad closed; otherwise the editor opens at once.
                if (interstitialAd.isLoaded() && adCanShow) {
                    interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {});
                            adRequest = new AdRequest.Builder().build();
                            interstitialAd.loadAd(adRequest);
                            adTimer.start();
                            adCanShow = false;
                            openEditor();
                        }

                        @Override
                        public void onAdLeftApplication() {
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            adRequest = new AdRequest.Builder().build();
                            interstitialAd.loadAd(adRequest);
                            openEditor();
                        }
                    });
                    interstitialAd.show();
                } else {
                    openEditor();
                }
            }


        });
        time1Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timeSeekLayout.getVisibility() != View.VISIBLE) {
                    timeSeekLayout.setVisibility(View.VISIBLE);
                    themeList.setVisibility(View.GONE);
                    frameList.setVisibility(View.GONE);
                }
            }
        });

        text1Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                clearStickerSelection();
                pendingAction = 2;
                if (interstitialAd.isLoaded() && adCanShow) {
                    interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {});
                            adRequest = new AdRequest.Builder().build();
                            interstitialAd.loadAd(adRequest);
                            adTimer.start();
                            adCanShow = false;
                            openEditor();
                        }

                        @Override
                        public void onAdLeftApplication() {
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            adRequest = new AdRequest.Builder().build();
                            interstitialAd.loadAd(adRequest);
                            openEditor();
                        }
                    });
                    interstitialAd.show();
                } else {
                    openEditor();
                }
            }
        });

        LinearLayout sticker1Btn = findViewById(R.id.stickers1);
        sticker1Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                pendingAction = 3;
                if (interstitialAd.isLoaded() && adCanShow) {
                    interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {});
                            adRequest = new AdRequest.Builder().build();
                            interstitialAd.loadAd(adRequest);
                            adTimer.start();
                            adCanShow = false;
                            openEditor();
                        }

                        @Override
                        public void onAdLeftApplication() {
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            adRequest = new AdRequest.Builder().build();
                            interstitialAd.loadAd(adRequest);
                            openEditor();
                        }
                    });
                    interstitialAd.show();
                } else {
                    openEditor();
                }
            }
        });

        stickerView.setEditInterface(new StickerView.EditInterface() {
            @Override
            public void onEdit(boolean visible, Sticker sticker) {
                if (visible && stickerView.getStickerCount() != 0) {
                    boolean isTextSticker = sticker instanceof TextSticker;
                }
            }
        });
        // Cleared here and set again by prepareAndEncode from the layout snapshot.
        MyApplication.previewBitmap = null;
        // bindViews must run before setupViews, which writes to seekBar and the time labels, and
        // setupViews before bindListeners.
        bindViews();
        setupViews();
        bindListeners();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        PhotoPickerActivity.screenHeight = displaymetrics.heightPixels;
        captureLayout = findViewById(R.id.captureRelativeLayout);
        RelativeLayout scaleLayout = findViewById(R.id.scaleRelLayout);
        centerLayout = findViewById(R.id.center_layout);
        // The preview area is sized maxHeight wide by maxWidth high, the same size as every
        // composed frame.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MyApplication.maxHeight, MyApplication.maxWidth);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        scaleLayout.setLayoutParams(params);
        videoEncoder = new VideoEncoder(PreviewActivity.this);
        ArrayList<ImageData> listOfImages = MyApplication.getInstance().getSelectedItems();
        // Shows the first picture, center-cropped, while the frames are still loading.
        if (listOfImages != null && listOfImages.size() > 0) {
            String imgPath = listOfImages.get(0).getImagePath();
            com.bumptech.glide.DrawableTypeRequest<String> thumbnailRequest = com.bumptech.glide.Glide.with(this).load(imgPath);
            thumbnailRequest.centerCrop();
            thumbnailRequest.into(previewView);
        }

        // After the bounce animation ends, stops the music, marks finishing, shows the progress
        // and loader layouts, drops sticker selection, and starts a 100 ms poll that waits for all
        // frames.
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_anim);
                doneView.startAnimation(myAnim);
                myAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (player != null) {
                            player.stop();
                        }

                        finishing = true;
                        if (progressLayout.getVisibility() == View.INVISIBLE) {
                            progressLayout.setVisibility(View.VISIBLE);
                        }
                        loaderLayout.setVisibility(View.VISIBLE);
                        clearStickerSelection();
                        // waits until every picture has been turned into a frame
                        progressRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // Encoding starts only once the frame count equals the number of
                                // selected pictures; until then the poll stops any playing music
                                // and reposts itself.
                                if (frameBitmaps.size() == MyApplication.getInstance().
                                        getSelectedItems().size()) {
                                    if (player != null) {
                                        if (player.isPlaying()) {
                                            player.stop();
                                        }
                                    }
                                    // onDestroy clears previewActive, so a poll that fires after
                                    // the activity is destroyed finishes instead of encoding.
                                    if (AppStorage.previewActive) {
                                        if (player != null) {
                                            player.stop();
                                        }
                                        prepareAndEncode();
                                    } else {
                                        finish();
                                    }
                                    donePollHandler.removeCallbacks(this);
                                } else {
                                    if (player != null) {
                                        if (player.isPlaying()) {
                                            player.stop();
                                        }
                                    }
                                    donePollHandler.postDelayed(this, 100);
                                }
                            }
                        };
                        donePollHandler.postDelayed(progressRunnable, 100);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });
        // Starts decoding, then polls every 100 ms until loadingDone. The first time it is seen,
        // the loader and loading layouts are hidden and the preview view is added once.
        startFrameLoader();
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingDone) {
                    loaderLayout.setVisibility(View.INVISIBLE);
                    loadingDone = false;
                    addPreviewView();
                    loadingLayout.setVisibility(View.GONE);
                    handler.removeCallbacks(this);
                } else {
                    handler.postDelayed(this, 100);
                }
            }

        }, 100);
        BubbleSeekBar speedSeekBar = findViewById(R.id.seekbarDuration);
        // Starts at 2 to match the speed set above and the initial value of the field speed.
        speedSeekBar.setProgress(2);
        speedSeekBar.setOnProgressChangedListener(instance);
        TextView one = findViewById(R.id.one);
        TextView two = findViewById(R.id.two);
        TextView three = findViewById(R.id.three);
        TextView four = findViewById(R.id.four);
        TextView five = findViewById(R.id.five);
        TextView six = findViewById(R.id.six);
        TextView seven = findViewById(R.id.seven);
        TextView eight = findViewById(R.id.eight);
        TextView nine = findViewById(R.id.nine);
        TextView ten = findViewById(R.id.ten);
        TextView titleDuration = findViewById(R.id.title_duration);
        TextView fast = findViewById(R.id.tvDurationFast);
        TextView slow = findViewById(R.id.tvDurationSlow);
        // Loaded once from the app assets and applied to every label below.
        Typeface font = Typeface.createFromAsset(getAssets(), "Agilis.otf");
        one.setTypeface(font);
        two.setTypeface(font);
        three.setTypeface(font);
        four.setTypeface(font);
        five.setTypeface(font);
        six.setTypeface(font);
        seven.setTypeface(font);
        eight.setTypeface(font);
        nine.setTypeface(font);
        ten.setTypeface(font);
        endTimeView.setTypeface(font);
        timeView.setTypeface(font);
        progressText.setTypeface(font);
        titleDuration.setTypeface(font);
        fast.setTypeface(font);
        slow.setTypeface(font);

    }


    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    /**
     * Makes a pending Done poll finish the activity instead of encoding, and releases the music.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Read by the Done poll, which then finishes instead of encoding.
        AppStorage.previewActive = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
        playbackController.pause();
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        frameIndex = progress;
        if (seeking) {
            seekBar.setProgress(Math.min(progress, seekBar.getSecondaryProgress()));
            updatePlayback();
            seekPlayerToFrame();
            if (PreviewActivity.this.seekBar.getProgress() < PreviewActivity.this.seekBar.getSecondaryProgress()) {
                int framesPerPicture = 30;
                float secondsPerPicture = MyApplication.getInstance().getSpeed();
                int frame = (int) ((PreviewActivity.this.seekBar.getProgress() / 1000F / secondsPerPicture) * framesPerPicture);
                if (previewFrameView != null) {
                    previewFrameView.setCount(frame);
                }
                if (recordFrameView != null) {
                    recordFrameView.setCount(frame);
                }
            }
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seeking = false;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask,
            int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
        super.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask,
            int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {
        super.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }


    /**
     * Receives the bitmap Glide loads on each tick and leaves it unused, so nothing is drawn from
     * it.
     */
    class FrameTarget extends com.bumptech.glide.request.target.SimpleTarget<Bitmap> {
        @Override
        public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> animation) {
        }
    }

    /**
     * Glide's disk cache clear must not run on the main thread, so restartPreview runs it on this
     * thread.
     */
    class CacheClearThread extends Thread {
        @Override
        public void run() {
            com.bumptech.glide.Glide.get(PreviewActivity.this).clearDiskCache();
        }
    }

    /**
     * Drives preview ticks on playbackHandler every round(speed * 50) ms, for example 100 ms
     * at speed 2. run() reposts itself only while not paused, so pause() ends the chain after the
     * current tick.
     */
    class PlaybackController implements Runnable {
        /**
         * Read by run() to decide whether to post the next tick.
         */
        boolean paused = false;

        public boolean isPaused() {
            return paused;
        }

        /**
         * Sets the flag first so the tick chain ends after the current tick, then pauses the
         * music, freezes both preview views and fades the play icon in.
         */
        public void pause() {
            paused = true;
            pausePlayer();
            playPauseView.setImageResource(R.drawable.ic_play_button);
            if (previewFrameView != null) {
                previewFrameView.setStopped(true);
            }
            if (recordFrameView != null) {
                recordFrameView.setStopped(true);
            }
            playPauseView.setImageResource(R.drawable.ic_play_button);
            AlphaAnimation anim = new AlphaAnimation(0, 1);
            anim.setDuration(500);
            anim.setFillAfter(true);
            playPauseView.startAnimation(anim);
            anim.setAnimationListener(new ShowAnimationListener());
        }

        /**
         * Unfreezes the views and shows the pause icon. The music resumes only if Done has not set
         * finishing, ticking restarts, and the icon fades out.
         */
        public void resume() {
            if (previewFrameView != null) {
                previewFrameView.setStopped(false);
            }
            if (recordFrameView != null) {
                recordFrameView.setStopped(false);
            }
            playPauseView.setImageResource(R.drawable.ic_round_pause);
            paused = false;
            if (!finishing) {
                resumePlayer();
            }
            // A tick that is already pending is dropped, so one chain of ticks runs.
            playbackHandler.removeCallbacks(this);
            // Ticks are round(speed × 50) ms apart; example: speed 3 gives 150 ms.
            playbackHandler.postDelayed(this, Math.round(speed * 50.0F));
            AlphaAnimation anim = new AlphaAnimation(1, 0);
            anim.setDuration(500);
            anim.setFillAfter(true);
            anim.setAnimationListener(new HideAnimationListener());
            playPauseView.startAnimation(anim);
        }

        /**
         * Rewinds to frame 0. A stopped MediaPlayer cannot start again until it is prepared, so it
         * is stopped and then rebuilt by preparePlayer. Setting progress 0 also runs
         * onProgressChanged, which sets frameIndex to 0.
         */
        public void reset() {
            timeView.setText(String.format("%02d:%02d", 0, 0));
            pause();
            frameIndex = 0;
            if (player != null) {
                player.stop();
            }
            preparePlayer();
            seekBar.setProgress(frameIndex);
        }

        /**
         * Runs one tick, then reposts itself unless pause was called in the meantime.
         */
        @Override
        public void run() {
            updatePlayback();
            if (!paused) {
                playbackHandler.postDelayed(this, Math.round(speed * 50.0F));
            }
        }

        /**
         * Makes the icon visible as the fade-in starts, so the animation can be seen; fill-after
         * keeps it opaque afterwards.
         */
        class ShowAnimationListener implements Animation.AnimationListener {

            @Override
            public void onAnimationStart(Animation animation) {
                playPauseView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }

        /**
         * Shows the icon for the fade-out, then sets it INVISIBLE once the fade ends.
         */
        class HideAnimationListener implements Animation.AnimationListener {
            @Override
            public void onAnimationStart(Animation animation) {
                playPauseView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                playPauseView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }
    }

    /**
     * Encoding entry point, called once every frame exists. It shows a native ad while encoding,
     * rewinds and snapshots captureLayout into previewBitmap, and works out the video length in
     * whole seconds. Then it either loops the song through concatFiles, which starts recording
     * when done, or starts recording at once.
     */
    private void prepareAndEncode() {
        adAttributionView = findViewById(R.id.adattrid);
        adLoadView = findViewById(R.id.adload);
        nativeAdContainer = findViewById(R.id.fl_adplaceholder);
        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(this, getString(R.string.native_id));
        builder.forAppInstallAd(new com.google.android.gms.ads.formats.NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(com.google.android.gms.ads.formats.NativeAppInstallAd appInstallAd) {
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                        .inflate(R.layout.ad_app_install, null);
                populateAppInstallAd(appInstallAd, adView);
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(adView);
            }
        });
        builder.forContentAd(new com.google.android.gms.ads.formats.NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(com.google.android.gms.ads.formats.NativeContentAd contentAd) {
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                        .inflate(R.layout.ad_content, null);
                populateContentAd(contentAd, adView);
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(adView);
            }
        });
        builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });
        // The load is asynchronous; whichever ad format arrives replaces the placeholder's
        // contents, and a failure leaves the placeholder as it was.
        builder.build().loadAd(new AdRequest.Builder().build());
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // With no active or connecting network, the ad loading text and placeholder are hidden.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            adLoadView.setVisibility(View.VISIBLE);
        } else {
            adLoadView.setVisibility(View.GONE);
            nativeAdContainer.setVisibility(View.GONE);
        }
        halfAdLayout = findViewById(R.id.half_ad);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = false;
        // This second check uses isConnected, so a network that is still connecting also hides
        // halfAdLayout.
        if (activeInfo != null && activeInfo.isConnected()) {
            isConnected = true;
        }
        if (!isConnected) {
            halfAdLayout.setVisibility(View.GONE);
        }
        ImageView loadingImage=findViewById(R.id.imageload);
        com.bumptech.glide.Glide
                .with(this)
                .load(R.drawable.loading)
                .into(loadingImage);
        progressText.setVisibility(View.VISIBLE);
        // Rewinds and pauses playback before the snapshot, so the captured layout shows the start
        // of the preview.
        playbackController.reset();
        loaderLayout.setVisibility(View.INVISIBLE);
        captureLayout.setDrawingCacheEnabled(true);
        captureLayout.buildDrawingCache(true);
        // The drawing cache of captureLayout, including stickers and the frame overlay, is scaled
        // to maxHeight × maxWidth and stored for the encoder side to use.
        MyApplication.previewBitmap = Bitmap.createScaledBitmap(captureLayout.getDrawingCache(),
                MyApplication.maxHeight, MyApplication.maxWidth, true);
        // Whole seconds, truncated. Example: 8 pictures at speed 2 give 14; 4 pictures at 2.5 give
        // 7.5, stored as 7.
        int duration = (int) ((MyApplication.getInstance().getSelectedItems().size() - 1) * MyApplication.getInstance().getSpeed());
        if (MyApplication.getInstance().getMusicSource() != null) {
            musicPath = MyApplication.getInstance().getMusicSource().path;
        }
       // Any trim.mp3 left from an earlier export is removed before a new one may be built.
       File trimFile = new File(AppStorage.directory, "trim.mp3");
        if (trimFile.exists()) {
            trimFile.delete();
        }

        // when the song is shorter than the video, it is repeated to cover the whole video
        if(musicPath != null) {
            // A song under a second, or one whose length can't be read, counts as one second.
            int singleSongDuration = Math.max(1, (int) (getMediaDuration(PreviewActivity.this, new File(musicPath)) / 1000f));
            // Example: a 4 s song under a 14 s video gives copies 3, which becomes 4 after the
            // increment, so 16 s of audio cover 14 s. At an exact multiple, a 7 s song gives 2
            // copies, then 3.
            int copies = duration / singleSongDuration;
            int remain = duration % singleSongDuration;
            if (singleSongDuration < duration) {
                if (copies == 0) {
                } else {
                    copies++;
                }
                File[] songCopies = new File[copies];
                for (int i = 0; i < songCopies.length; i++) {
                    songCopies[i] = new File(musicPath);
                }

                File output = new File(AppStorage.directory, "trim.mp3");
                if (output.exists()) {
                    output.delete();
                }
                // Returns here because concatFiles starts recording itself once the joined file is
                // written.
                concatFiles(output, songCopies);
                return;
            }
        }
        // Reached with no music, or when the song is at least as long as the video, so the
        // original source plays unchanged.
        startVideoRecording();
    }

    /**
     * Registers each asset view with the ad view, fills in headline, body, call to action and
     * icon, and shows the first image if any. Price and star rating are hidden when the ad has
     * none; setNativeAd comes after every view is registered, and the attribution label then
     * replaces the loading text.
     */
    private void populateAppInstallAd(com.google.android.gms.ads.formats.NativeAppInstallAd appInstallAd, NativeAppInstallAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        ((TextView) adView.getHeadlineView()).setText(appInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(appInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(appInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(appInstallAd.getIcon().getDrawable());
        List<com.google.android.gms.ads.formats.NativeAd.Image> images = appInstallAd.getImages();
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        if (appInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(appInstallAd.getPrice());
        }
        if (appInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(appInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(appInstallAd);
        adAttributionView.setVisibility(View.VISIBLE);
        adLoadView.setVisibility(View.GONE);
    }


    /**
     * Same pattern as populateAppInstallAd for content ads: the asset views are registered and
     * filled, the logo is hidden when the ad has none, and setNativeAd is called last before the
     * attribution label replaces the loading text.
     */
    private void populateContentAd(com.google.android.gms.ads.formats.NativeContentAd contentAd, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(contentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(contentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(contentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(contentAd.getAdvertiser());
        List<com.google.android.gms.ads.formats.NativeAd.Image> images = contentAd.getImages();
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        com.google.android.gms.ads.formats.NativeAd.Image logoImage = contentAd.getLogo();
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(contentAd);
        adAttributionView.setVisibility(View.VISIBLE);
        adLoadView.setVisibility(View.GONE);
    }


}
