/*
 * Lets the user adjust an image handed over in ArrangeActivity.editBitmap with brightness and
 * saturation sliders and with numbered effects from EffectProcessor, then saves what is on screen
 * as a PNG and returns its path. onCreate wires the views, ads and listeners, starts
 * LoadEffectsTask to fill a horizontal strip with thumbnails built from a bundled sample image,
 * and sizes the capture area once the layout has been measured. Slider edits read baseBitmap and
 * replace it when the thumb is released, so adjustments stack. Picking an effect runs
 * ApplyEffectTask on baseBitmap and shows the result. Tapping done may show an interstitial first;
 * then saveEditedImage snapshots captureLayout, writes it under AppStorage.outputDir and finishes
 * with the file path.
 */
package com.elnorix.PhotoVid.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.elnorix.PhotoVid.AppStorage;
import com.elnorix.PhotoVid.EffectProcessor;
import com.elnorix.PhotoVid.PointUtils;
import com.elnorix.PhotoVid.R;
import com.elnorix.PhotoVid.adapter.StickerAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Implements StickerAdapter.OnItemClickListener and registers itself on the effect adapter, so a
 * tap on a thumbnail arrives in onItemClick with that thumbnail's list position.
 */
public class EditActivity extends AppCompatActivity implements StickerAdapter.OnItemClickListener {
    /**
     * Size given to captureLayout by the pre-draw listener in onCreate. The field is static, so it
     * can be read through the class, and it stays 0 until that listener runs.
     */
    public static int imageWidth;
    public  static int imageHeight;
    /**
     * Image received from ArrangeActivity. If it is null, the pre-draw listener closes the screen.
     */
    private Bitmap originalBitmap;
    private Typeface typeface;

    private Dialog savingDialog;
    private Dialog effectDialog;
    private Animation rotateAnimation;

    /**
     * Source for every slider change and every effect. It is replaced when a slider is released,
     * which is what makes edits stack.
     */
    private Bitmap baseBitmap;
    /**
     * Result of the brightness drag in progress. It is null between drags and is handed to
     * baseBitmap on release.
     */
    private Bitmap brightBitmap;
    /**
     * Result of the saturation drag in progress, with the same lifecycle as brightBitmap.
     */
    private Bitmap saturatedBitmap;
    /**
     * Bundled sample image. LoadEffectsTask runs every effect on it to make the strip's
     * thumbnails.
     */
    private Bitmap defaultBitmap;

    private ImageView previewImage;

    /**
     * View whose drawing is saved. Its size is set from the fitted image dimensions once layout is
     * known.
     */
    private RelativeLayout captureLayout;
    /**
     * Container holding both slider rows. It is shown by either toggle and hidden by the effects
     * button.
     */
    private RelativeLayout seekBarsLayout;

    private RecyclerView effectsRecycler;

    /**
     * Backing list shared with effectAdapter. Items are only appended, one per thumbnail, from
     * UI-thread runnables.
     */
    private ArrayList<Bitmap> effectBitmaps=new ArrayList<>();
    private StickerAdapter effectAdapter;

    private LinearLayout brightnessLayout;
    private LinearLayout saturationLayout;
    private LinearLayout aspectLayout;
    ImageView loadingImage;
    ProgressDialog progressDialog;

    private SeekBar brightnessSeekBar;
    private SeekBar saturationSeekBar;

    private View loadingView;

    private Animation slideInAnimation;
    private Animation slideOutAnimation;

    private InterstitialAd interstitialAd;
    private AdRequest adRequest;

    /**
     * Set by saveBitmap to the last written file and its folder.
     */
    File savedFile;
    File savedDir;

    /**
     * Returns true only when an active network exists and reports itself connected. A missing
     * network gives null, which yields false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService (CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo ();
        return activeNetwork != null && activeNetwork.isConnected ();
    }

    /**
     * Writes the current look of captureLayout to a new PNG, with a blocking dialog shown during
     * the write, and then closes the screen with the path as the result.
     */
    private void saveEditedImage(){

        // onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker, so
        // the capture happens before the write and the result is handled after it.
        new AsyncTask<Void,Void,Void>() {
            Bitmap bitmap;
            File file;
            // Stays false unless compress and close finish without an exception. It alone decides
            // whether RESULT_OK is set.
            boolean saved;

            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is made non-cancelable, so the user cannot dismiss it while the file
                // is being written.
                savingDialog = new Dialog(EditActivity.this);
                savingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if (savingDialog.getWindow() != null) {
                    savingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                savingDialog.setContentView(R.layout.effect_rocketloading1);
                TextView title = savingDialog.findViewById(R.id.applingeffect);
                title.setTypeface(typeface);
                loadingView=savingDialog.findViewById(R.id.imageload);
                title.setText("Saving...");
                loadingView.startAnimation(rotateAnimation);
                savingDialog.setCancelable(false);
                if (!savingDialog.isShowing()) {
                    savingDialog.show();
                }
                // The capture happens here rather than in doInBackground because views are drawn
                // on the UI thread. The worker only compresses the finished bitmap.
                bitmap = Bitmap.createBitmap(captureView(captureLayout));
                // The output folder is created before the background write, so the
                // FileOutputStream there has a parent directory to open into.
                File dir = AppStorage.outputDir;
                if (!dir.exists()) {
                    dir.mkdirs();
                }


            }

            @Override
            protected Void doInBackground(Void... voids) {

                // The name carries the time in milliseconds, so each save gets a file of its own.
                String filename = "image" + System.currentTimeMillis() + ".png";
                // Only a collision on the same millisecond can make the delete below find an
                // existing file.
                file = new File(AppStorage.outputDir, filename);
                if (file.exists()) {
                    file.delete();
                }
                // Try-with-resources closes the stream even on error. An exception is only printed
                // and leaves saved false.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // PNG is lossless, so the quality argument of 90 does not change the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.flush();
                    out.close();
                    saved = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Asks the media scanner to index the new file so it shows up in gallery apps.
                // This runs even when the write failed, and the callback only logs.
                MediaScannerConnection.scanFile(EditActivity.this, new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                savingDialog.dismiss();
                    // The saved file's path goes back to the caller under the "path" extra with
                    // RESULT_OK, and this screen closes. A failed write returns no result.
                    Intent imageResultBack = new Intent();
                // The path extra is filled in either way, but it reaches the caller only through
                // setResult, which runs only when saved is true.
                imageResultBack.putExtra("path", file.toString());
                if (saved) setResult(Activity.RESULT_OK, imageResultBack);
                // Finishes on success and on failure alike. A failed save ends the screen without
                // setting a result.
                finish();
            }

        }.execute();

    }

    /**
     * Saves a bitmap synchronously on the calling thread. It writes to external storage when that
     * is mounted and to the app's internal files directory otherwise, under the same relative
     * subfolder in both cases. It returns the file path even if the write threw, and unlike
     * saveEditedImage it does not close the screen.
     */
    private String saveBitmap(Bitmap bitmap) {
        File folder;
        // The state string must equal MEDIA_MOUNTED exactly. Read-only or removed storage falls
        // through to internal storage.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File baseDir = Environment.getExternalStorageDirectory();
            savedDir = new File(baseDir.getAbsolutePath()+"/girl makeup/photo");
        }
        else{
            File baseDir=getFilesDir();
            savedDir = new File(baseDir.getAbsolutePath()+"/girl makeup/photo");
        }
            // The folder chain is created on first use. mkdirs creates every missing parent in one
            // call.
            if (!savedDir.exists()) {
                savedDir.mkdirs();
            }
            String filename;
            // Same naming scheme as saveEditedImage: the time in milliseconds, so each save gets
            // a file of its own.
            filename ="LovePhotoFrames-" + System.currentTimeMillis() + ".png";
            savedFile= new File(savedDir, filename);
            if (savedFile.exists())
                savedFile.delete();
            // Write errors are only printed. The scan and the returned path below still happen.
            try (FileOutputStream out = new FileOutputStream(savedFile)) {

                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }



        // Same gallery indexing as in saveEditedImage. The listener only logs the path and the
        // uri.
        MediaScannerConnection.scanFile(this, new String[]{savedFile.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });



      return savedFile.toString();
    }

    /**
     * Maps the slider position to a saturation level by dividing it by 256. For example, progress
     * 128 gives 0.5, a half-washed-out image; 0 gives 0, grayscale; 256 gives 1, unchanged
     * colours. Because it always starts from baseBitmap, moving the thumb back during one drag
     * undoes the change instead of compounding it.
     */
    private void applySaturation() {
        float level = (float) saturationSeekBar.getProgress() / 256;
        saturatedBitmap = createSaturatedBitmap(baseBitmap, level);
        previewImage.setImageBitmap(saturatedBitmap);
    }

    /**
     * Draws the source into a new ARGB_8888 bitmap of the same size through a ColorMatrix
     * saturation filter. A null source closes the screen and returns null.
     */
    private Bitmap createSaturatedBitmap(Bitmap src, float level) {
        if(src!=null) {
            int w = src.getWidth();
            int h = src.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(level);
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            canvas.drawBitmap(src, 0, 0, paint);
            return bitmap;
        }
        else{
            finish();
        }
        return null;
    }

   /**
    * Renders a view into a new ARGB_8888 bitmap of its current size. A view that has not been laid
    * out has width or height 0, and Bitmap.createBitmap rejects that with an exception, so this
    * must run after layout.
    */
   private Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // The background is painted first, or plain white when there is none, so transparent parts
        // of the view come out white in the saved PNG instead of transparent.
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }

        view.draw(canvas);
        return bitmap;
    }

    /**
     * Hides the effect strip, makes sure the slider container is visible, then flips the
     * brightness row. Showing brightness always plays the slide-out on the saturation row, even
     * when it is already hidden.
     */
    private void toggleBrightnessPanel() {
        if (effectsRecycler.getVisibility() == View.VISIBLE) {
            effectsRecycler.setVisibility(View.INVISIBLE);
        }
        if (seekBarsLayout.getVisibility() == View.INVISIBLE) {
            seekBarsLayout.setVisibility(View.VISIBLE);
        }
        if (brightnessLayout.getVisibility() == View.INVISIBLE) {
            brightnessLayout.startAnimation(slideInAnimation);
            brightnessLayout.setVisibility(View.VISIBLE);
            saturationLayout.startAnimation(slideOutAnimation);
            saturationLayout.setVisibility(View.INVISIBLE);
        } else {
            brightnessLayout.startAnimation(slideOutAnimation);
            brightnessLayout.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Mirror of toggleBrightnessPanel for the saturation row. Here the brightness row is slid out
     * only if it is currently visible, so the two rows are never shown together.
     */
    private void toggleSaturationPanel() {
        if (effectsRecycler.getVisibility() == View.VISIBLE) {
            effectsRecycler.setVisibility(View.INVISIBLE);
        }
        if (seekBarsLayout.getVisibility() == View.INVISIBLE) {
            seekBarsLayout.setVisibility(View.VISIBLE);
        }
        if (saturationLayout.getVisibility() == View.INVISIBLE) {
            if (brightnessLayout.getVisibility() == View.VISIBLE) {
                brightnessLayout.startAnimation(slideOutAnimation);
                brightnessLayout.setVisibility(View.INVISIBLE);
            }
            saturationLayout.startAnimation(slideInAnimation);
            saturationLayout.setVisibility(View.VISIBLE);
        } else {
            saturationLayout.startAnimation(slideOutAnimation);
            saturationLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Captures captureLayout and saves it through saveBitmap on the UI thread, ignoring the
     * returned path. It runs at the end of captureAnimation.
     */
    public void saveCapturedView(){
        Bitmap capturedBitmap=Bitmap.createBitmap(captureView(captureLayout));
        saveBitmap(capturedBitmap);
    }

    /**
     * Passes the current baseBitmap, so an effect applies to the image as the sliders left it. The
     * effect index is derived inside ApplyEffectTask.
     */
    @Override
    public void onItemClick(View view, int position) {
        new ApplyEffectTask(position,baseBitmap).execute();
    }

    /**
     * The first back press only hides an open effect strip. Otherwise the screen finishes
     * directly, without calling the superclass.
     */
    @Override
    public void onBackPressed() {
        if (effectsRecycler.getVisibility() == View.VISIBLE) {
            effectsRecycler.setVisibility(View.INVISIBLE);
        }
        else {
            finish();
        }
    }

    /**
     * Later steps depend on this order. rotateAnimation and typeface are loaded before any dialog
     * uses them, and effectAdapter exists before LoadEffectsTask starts posting thumbnails to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit);

        // Makes sure the app's root storage folder exists before anything is saved.
        AppStorage.ensureDir(AppStorage.rootDir);
        progressDialog=new ProgressDialog(EditActivity.this);
        brightnessLayout= findViewById(R.id.bright_sek_lin_layout);
        saturationLayout= findViewById(R.id.saturation_layout_main);
        LinearLayout imageSaveLayout= findViewById(R.id.imagesaving);
        rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.roation);
         loadingImage = findViewById(R.id.avi4);
         loadingImage.startAnimation(rotateAnimation);
        progressDialog.setMessage("Saving....");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        CardView done= findViewById(R.id.done);
        AdView mAdView = findViewById(R.id.adView);
        // Offline, the banner is hidden instead of showing an empty slot. loadAd is still called
        // in both cases.
        if(!isNetworkAvailable())
        {
            mAdView.setVisibility(View.GONE);
        }else {
            mAdView.setVisibility(View.VISIBLE);
        }
        mAdView.loadAd(new AdRequest.Builder().build());
        // The interstitial is requested up front so it has a chance to be loaded by the time done
        // is tapped.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        LinearLayout effectsButton= findViewById(R.id.effects1);
        LinearLayout brightnessButton= findViewById(R.id.brightness1);
        LinearLayout saturationButton= findViewById(R.id.saturation1);
        // Flips the effect strip's visibility and always hides the slider container, so the strip
        // and the sliders are not shown together.
        effectsButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (effectsRecycler.getVisibility()==View.INVISIBLE) {
                            effectsRecycler.setVisibility(View.VISIBLE);
                        }
                        else {
                            effectsRecycler.setVisibility(View.INVISIBLE);
                        }
                        seekBarsLayout.setVisibility(View.INVISIBLE);

                    }
                });
        brightnessButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleBrightnessPanel();

                    }
                });
        saturationButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleSaturationPanel();

                    }
                });



          // Loaded from the app's assets. The save and effect dialogs reuse this field later for
          // their titles.
          typeface= Typeface.createFromAsset(getAssets(),"Agilis.otf");

         TextView one= findViewById(R.id.one);
         TextView two= findViewById(R.id.two);
         TextView three= findViewById(R.id.three);
        TextView five= findViewById(R.id.five);
        TextView toolbartext= findViewById(R.id.toolbarText1);
        TextView brightnessLabel= findViewById(R.id.tv_brigh_tness);
        TextView saturationLabel= findViewById(R.id.tv_red);
        one.setTypeface(typeface);
        two.setTypeface(typeface);
        three.setTypeface(typeface);
        five.setTypeface(typeface);
        toolbartext.setTypeface(typeface);
        brightnessLabel.setTypeface(typeface);
        saturationLabel.setTypeface(typeface);


        // Plays a bounce and acts only when it ends, so the feedback is seen before any ad or save
        // starts.
        done.setOnClickListener(                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_anim);
                done.startAnimation(myAnim);
                myAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @SuppressLint("StaticFieldLeak")
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // If an ad is ready it is shown first and the save waits for the listener
                        // below. If not, the save starts at once.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                                @Override
                                public void onAdClosed() {
                                    // This callback and the failure callback below both request a
                                    // fresh interstitial and then save, so the image is saved
                                    // either way. The listener is let go first, so the reload's
                                    // outcome saves nothing again.
                                    interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {});
                                    adRequest = new AdRequest.Builder().build();
                                    interstitialAd.loadAd(adRequest);
                                    saveEditedImage();
                                }
                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    adRequest = new AdRequest.Builder().build();
                                    interstitialAd.loadAd(adRequest);
                                    saveEditedImage();

                                }
                                @Override
                                public void onAdLeftApplication() {
                                }
                            });
                            // Displays the ad. From here, closing it or a load failure reported to
                            // this listener leads to saveEditedImage.
                            interstitialAd.show();
                        }else
                            saveEditedImage();
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });



         captureLayout= findViewById(R.id.capture_rel_layout);
         seekBarsLayout= findViewById(R.id.all_seeks);
         previewImage= findViewById(R.id.sel_imageview);
         defaultBitmap= BitmapFactory.decodeResource(getResources(),R.drawable.default_effect_img);
         effectsRecycler= findViewById(R.id.effects_recycle);
         aspectLayout= findViewById(R.id.aspect);
         brightnessSeekBar= findViewById(R.id.seek_bar_bright_ness);
         saturationSeekBar= findViewById(R.id.seek_bar_red);
        // Horizontal and not reversed, so thumbnails appear left to right in effect order.
        LinearLayoutManager layoutManager=new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
           effectsRecycler.setLayoutManager(layoutManager);
           effectAdapter = new StickerAdapter(getApplicationContext(), effectBitmaps);
           effectsRecycler.setAdapter(effectAdapter);
           // This activity handles taps, which routes them to onItemClick.
           effectAdapter.setOnItemClickListener(this);

        // Starts filling the strip in the background. Thumbnails appear while the rest of the
        // screen is already usable.
        new LoadEffectsTask().execute();

        // Four separate Animation objects, each given its own listener below, so ending one cannot
        // fire another's action.
        final  Animation effectAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
        final  Animation captureAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
        final  Animation brightnessAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
        final  Animation saturationAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
        // Shared by both panel toggles for sliding a row in or out.
        slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_left_2);
        slideOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_right_2);

        ProgressDialog progress= new ProgressDialog(this);
        progress.setMessage("Saving Your Image.....");


           // The image comes from ArrangeActivity.editBitmap. It is both the untouched original
           // and the starting base for slider edits.
           originalBitmap = ArrangeActivity.editBitmap;
           // The base starts out as the very same object as the original. The first slider release
           // replaces the reference, not the bitmap itself.
           baseBitmap=originalBitmap;
           previewImage.setImageBitmap(originalBitmap);
        // Sizes can only be read after measurement, so the work is deferred to the first pre-draw
        // pass. The listener removes itself first, so it runs just once.
        aspectLayout.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        aspectLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                        int aspectHeight = aspectLayout.getMeasuredHeight();
                        int aspectWidth = aspectLayout.getMeasuredWidth();
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(aspectWidth, aspectHeight);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        if(originalBitmap!=null) {
                            // The size PointUtils.fitSize returns for the image's width and height
                            // and the aspect layout's width and height becomes captureLayout's
                            // size, and it is also stored in the static imageWidth and
                            // imageHeight.
                            Point imageAspectPoint = PointUtils.fitSize(originalBitmap.getWidth(),originalBitmap.getHeight(),aspectLayout.getWidth(),aspectLayout.getHeight());
                            LinearLayout.LayoutParams imageParams=new LinearLayout.LayoutParams(imageAspectPoint.x,imageAspectPoint.y);
                            captureLayout.setLayoutParams(imageParams);
                            imageWidth=imageAspectPoint.x;
                            imageHeight=imageAspectPoint.y;

                        }
                        else {
                            // Without an image there is nothing to edit, so the screen closes.
                            finish();
                        }
                        // Returning true lets the current frame draw.
                        return true;
                    }
                }
        );

        // Reacts to every progress change, whether from the user or from code, by rebuilding the
        // preview from baseBitmap.
        saturationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                applySaturation();

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the slider makes the saturated result of this drag, if it made one, the
                // new base. Later saturation or brightness changes build on it instead of
                // restarting from the original.
                if (saturatedBitmap != null) baseBitmap=saturatedBitmap;
                // Cleared so that a later release without any change does not reuse this drag's
                // result.
                saturatedBitmap = null;
            }
        });
        // The range is 0 to 180, and progress is halved with integer division. For example,
        // progress 180 gives 90, progress 7 gives 3, and progress 0 gives 0, so the offset passed
        // on is at most 90.
        brightnessSeekBar.setMax(180);
        brightnessSeekBar.setProgress(0);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Always starts from baseBitmap, so the brightness of a single drag does not
                // compound. Only releasing the thumb makes it stack.
                brightBitmap=createBrightnessBitmap(baseBitmap,brightnessSeekBar.getProgress()/2);
                previewImage.setImageBitmap(brightBitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Same as the saturation slider: on release the brightened bitmap, if this drag
                // made one, becomes the base, so later edits stack on top of it.
                if (brightBitmap != null) baseBitmap=brightBitmap;
                // Cleared so that a later release without any change does not reuse this drag's
                // result.
                brightBitmap = null;
            }
        });


        // At its start, this animation flips the effect strip and hides the sliders, the same as
        // the effects button.
        effectAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (effectsRecycler.getVisibility()==View.INVISIBLE) {
                    effectsRecycler.setVisibility(View.VISIBLE);
                }
                else {
                    effectsRecycler.setVisibility(View.INVISIBLE);
                }
                seekBarsLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // When this animation ends, it toggles the brightness row.
        brightnessAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                toggleBrightnessPanel();

            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });


        // When this animation ends, it toggles the saturation row.
        saturationAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                toggleSaturationPanel();

            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // When this animation ends, it saves the current capture through saveCapturedView.
        captureAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                     saveCapturedView();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Adds the same offset to the red, green and blue channels through a ColorMatrix and leaves
     * alpha alone. Channels are on the 0 to 255 scale and are clamped. The offset is bright plus
     * 1, so bright 0 still lightens by 1 and bright 90 adds 91, about a third of the range. A null
     * source closes the screen and returns null.
     */
    public Bitmap createBrightnessBitmap(Bitmap source, float bright) {
        Bitmap newMutableBitmap;
        if(source!=null) {
            float offset=bright+1;
            ColorMatrix brightnessMatrix = new ColorMatrix(new float[]
                    {
                            1, 0, 0, 0, offset,
                            0, 1, 0, 0, offset,
                            0, 0, 1, 0, offset,
                            0, 0, 0, 1, 0
                    });
            // The new bitmap takes the source's size and pixel config, so the output matches the
            // image it replaces.
            newMutableBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
            Canvas canvas = new Canvas(newMutableBitmap);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(brightnessMatrix));
            canvas.drawBitmap(source, 0, 0, paint);
            return newMutableBitmap;
        }
        else {
            finish();
        }

        return null;
    }


    /**
     * Runs one numbered effect on a bitmap off the UI thread. The index is the list position plus
     * 1, matching LoadEffectsTask, which built the thumbnail at position p with index p plus 1.
     * For example, tapping the first thumbnail, position 0, applies effect 1.
     */
    public  class ApplyEffectTask extends AsyncTask<Bitmap,Bitmap,Bitmap>{
        Bitmap sourceBitmap;
        int effectIndex;
        ApplyEffectTask(int effectPosition,Bitmap bitmap){
            effectIndex=effectPosition+1;
            sourceBitmap=bitmap;
        }
        @Override
        protected void onPreExecute() {
            // Uses the same layout as the saving dialog. The title keeps the layout's own text
            // instead of being set here.
            effectDialog = new Dialog(EditActivity.this);
            effectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (effectDialog.getWindow() != null) {
                effectDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            effectDialog.setContentView(R.layout.effect_rocketloading1);
            loadingView=effectDialog.findViewById(R.id.imageload);
            loadingView.startAnimation(rotateAnimation);

            TextView title = effectDialog.findViewById(R.id.applingeffect);
            title.setTypeface(typeface);
            effectDialog.setCancelable(false);
            if (!effectDialog.isShowing()) {
                effectDialog.show();
            }
        }

        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            // Runs on the worker thread. sourceBitmap is the baseBitmap captured when the tap
            // happened.
            return EffectProcessor.applyEffect(effectIndex,sourceBitmap);

        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

            effectDialog.dismiss();
            // The result is only shown in the preview. baseBitmap is not changed, so a later
            // slider move rebuilds from baseBitmap.
            previewImage.setImageBitmap(bitmap);



        }
    }

    /**
     * Builds the strip's thumbnails by running each effect, index 1 through 30, on defaultBitmap
     * on a worker thread, which gives 30 items in effect order.
     */
    public  class LoadEffectsTask extends AsyncTask<Void,Void,Void>{

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... voids) {
            for(int i=1;i<31;i++){
                final Bitmap thumbnail= EffectProcessor.applyEffect(i,defaultBitmap);
                // The list and its adapter may only be touched on the UI thread, so each thumbnail
                // is added and refreshed there and the list fills in one item at a time.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        effectBitmaps.add(thumbnail);
                        effectAdapter.notifyDataSetChanged();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A last refresh after the loop. Every thumbnail was already added by the runnables
            // posted above.
            effectAdapter.notifyDataSetChanged();

        }
    }



}
