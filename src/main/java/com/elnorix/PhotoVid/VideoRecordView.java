/*
 * Plays and exports a bitmap slideshow with the same frame machine as VideoExportView: 30 frames
 * per pair of bitmaps, a preview loop on postInvalidateDelayed, and an export loop that encodes
 * every frame and invalidates at once. Frames are composed differently here. The incoming image is
 * drawn first, then the transition's output, then the preview overlay, with no background. When
 * the pair changes, EffectUtils.reset() is called instead of preparing the effect with the two
 * bitmaps. Progress goes to the activity through seekToFrameTime, setProgressVisibility and
 * onProgress.
 */
package com.elnorix.PhotoVid;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.elnorix.PhotoVid.activity.PreviewActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class VideoRecordView extends View {
    private final File outputFile;
    /**
     * The 1-based number of the last frame advanced to. Frame n belongs to pair (n-1)/30.
     */
    private int frameCount;
    private int totalFrames;
    private boolean stopped = false;
    private int bitRate = 2000;
    private int nextIndex;
    private int currentIndex;
    private PreviewActivity activity;
    private boolean exporting;
    private ArrayList<Path> paths;
    private com.elnorix.PhotoVid.encoder.VideoEncoder encoder;
    private final MyApplication app;
    private EffectUtils.TransitionEffect transition;
    private String musicPath;
    /**
     * The pair whose effect was last selected. -1 forces reselection on the next advanced frame.
     */
    int lastIndex = -1;
    private ArrayList<Bitmap> frames;
    private long frameDelay = 70;
    private float speed = 2;


    public VideoRecordView(PreviewActivity activity, ArrayList<Bitmap> frames, int width, int height) {
        super(activity);
        this.activity = activity;
        this.frames = frames;
        this.paths = paths;
        System.out.println("fdhfhdsfs     1111111   "+frames.size());
        app = MyApplication.getInstance();
        // 30 frames per transition between two images
        totalFrames = (frames.size() - 1) * 30;
        if (AppStorage.tempDir != null && !AppStorage.tempDir.exists()) AppStorage.tempDir.mkdirs();

        speed = MyApplication.getInstance().getSpeed();
        // For example, speed 3 gives 3000/30 = 100 ms between preview frames.
        frameDelay=(long) (speed*1000/30);

        System.out.println("vcsjvhcdh     11111    "+speed);

        File dir = AppStorage.videoDir;
        if (!dir.exists()) dir.mkdirs();
        // The timestamped name is fixed at construction, so each recording from this view targets
        // one path.
        outputFile = new File(dir, getVideoName());
    }

    private String getVideoName() {
        String timestamp = new SimpleDateFormat(
                "yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date());
        return "video_" + timestamp + ".mp4";
    }



    /**
     * Renders the transition step for the pair, then stacks it over the incoming image on a
     * maxHeight × maxWidth bitmap. The step comes from the frameCount field.
     */
    Bitmap composeFrame(int currentIndex, int nextIndex, EffectUtils.TransitionEffect transition) {
        System.out.println("cjnbsdkjds            aaaaaaaaa   ");

        Bitmap output;
        // For example, frameCount 75 with currentIndex 2 gives 15. The clamp holds frames 22 to 30
        // of each pair at step 20 (21-1).
        int timeInCurrentTransition = (frameCount -  currentIndex*30);
        if (timeInCurrentTransition > 21) {
            timeInCurrentTransition = 21;
        }

        Bitmap mask  =transition.renderFrame(frames.get(currentIndex), frames.get(nextIndex),timeInCurrentTransition-1,MyApplication.thumbnailBitmap);
        System.out.println("xxxxxxxxxxxxxxxxxxxxx                mask_bitmap----"+mask+"---(aaaa-1)--"+(timeInCurrentTransition-1));

        output = Bitmap.createBitmap(MyApplication.maxHeight, MyApplication.maxWidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        System.out.println("cjnbsdkjds            gggggggg   ");
        // The incoming image forms the base, so any transparent area in the transition output
        // shows it.
        canvas.drawBitmap(frames.get(nextIndex), 0, 0, null);
        canvas.drawBitmap(mask, 0, 0, new Paint());

        if(MyApplication.previewBitmap != null)
            canvas.drawBitmap(MyApplication.previewBitmap, 0, 0, null);
        return output;
    }

    /**
     * Only the preview branch reads stopped. Setting it false and redrawing resumes the delayed
     * loop.
     */
    public void setStopped(boolean stopped) {
            this.stopped = stopped;
            invalidate();
    }

    /**
     * Resets the counters so recording always starts at the first frame. The encoder exists before
     * invalidate triggers the first export draw.
     */
    public void startRecording() {
        this.stopped = false;
        exporting = true;
        frameCount = 0;
        lastIndex = -1;
        if (MyApplication.getInstance().getMusicSource() != null )


            musicPath = MyApplication.getInstance().getMusicSource().path;
        // Runs at 30/speed fps, so each pair's 30 frames last speed seconds in the file.
        encoder = new com.elnorix.PhotoVid.encoder.VideoEncoder(activity, outputFile, MyApplication.maxHeight, MyApplication.maxWidth, 30/speed,  bitRate);
        // For example, 4 selected items at speed 1.5 give (int)(3 × 1.5) = 4 s.
        int musicSeconds=(int) ((MyApplication.getInstance().getSelectedItems().size() - 1)*MyApplication.getInstance().getSpeed());
        encoder.startEncoding(musicPath, musicSeconds);


        invalidate();
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {
            totalFrames=(frames.size() - 1) * 30;

            System.out.println("ncjsdbjsddsds       "+MyApplication.transitionType.getTransitions().size());

            System.out.println("vfskjvhfjfjvksf     save   "+exporting);

        if (!exporting) {
            if (frameCount != totalFrames) {
                if(frameCount<totalFrames) {
                    frameCount++;

                    // Frames 1 to 30 map to pair 0, frames 31 to 60 to pair 1, and so on.
                    currentIndex =  (frameCount-1)/30;
                    nextIndex = (currentIndex + 1);

                    activity.setProgressVisibility(false);


                    System.out.println("cjnbsdkjds    11111     "+frameCount+"--init_bitmap--"+lastIndex+"--index1--"+currentIndex+"--index2--"+nextIndex);
                    if (lastIndex != currentIndex) {

                        lastIndex = currentIndex;

                        // Called once per pair change, before the new effect renders its first
                        // step.
                        EffectUtils.reset();

                        // Effects rotate by pair index modulo the number of transitions.
                        transition = MyApplication.transitionType.getTransitions().get(currentIndex % MyApplication.transitionType.getTransitions().size());

                        System.out.println("cjnbsdkjds   --------   22222222222     "+frameCount+"--init_bitmap--"+lastIndex+"--index1--"+currentIndex+"--index2--"+nextIndex);
                    }
                    activity.seekToFrameTime(frameCount);


                } else {

                    // Reached when frameCount exceeds totalFrames. The loader shows and the stale
                    // indices are redrawn.
                    activity.setProgressVisibility(true);

                }




            } else if (frameCount == totalFrames && frames.size() == MyApplication.getInstance().getSelectedItems().size()) {

                    // Stops at the end only once frames holds every selected item: the last
                    // frame is drawn below, then the count rewinds to 0. Until then the loader
                    // stays up and the last frame is redrawn.
                    activity.setProgressVisibility(false);
                    stopped = true;
                    activity.pausePlayback();
            }else
                {
                // frames is still shorter than the selection, so the loader stays and the last
                // frame repeats until totalFrames grows.
                activity.setProgressVisibility(true);
            }


            Bitmap bitmap =composeFrame(currentIndex, nextIndex, transition);

            System.out.println("cjnbsdkjds    333333333333  "+bitmap);
            canvas.drawBitmap(bitmap, 0, 0, null);

            if (stopped) {
                // The count rewinds only when the end was reached with every selected item
                // present, so the next resume starts over.
                if (frameCount == totalFrames && frames.size() == MyApplication.getInstance().getSelectedItems().size()) frameCount = 0;
                return;
            }

            System.out.println("cjnbsdkjds        VALIDATE");
            // Schedules the next preview tick after frameDelay.
            postInvalidateDelayed(frameDelay);

        } else {

            if (frameCount == totalFrames) {
                if (frameCount == totalFrames) {

                    System.out.println("cvdjcvdcdscvs   2222      " + frameCount + "---" + totalFrames);

                    System.out.println("bhvbsdhvbs    1111111       "+outputFile);


                    // If this returns false, state stays as it is and no redraw is requested here.
                    boolean finished = encoder.finishEncoding();
                    if (finished) {
                        exporting = false;
                        frameCount = 0;
                        lastIndex = -1;
                        activity.onFileReady(outputFile);
                    }

                    System.out.println("vcjdj    "+finished);
                }

                return;
            }

            frameCount++;

            int index = (frameCount - 1) / 30;
            int nextIndex = index + 1;

            System.out.println("cjnbsdkjds    11111111     "+frameCount);
            if (lastIndex != index) {

                // As in the preview, the reset happens only when the pair index changes.
                EffectUtils.reset();

                transition = MyApplication.transitionType.getTransitions().get(index % MyApplication.transitionType.getTransitions().size());

                lastIndex = index;
                System.out.println("cjnbsdkjds    22222222     "+index % MyApplication.transitionType.getTransitions().size());
            }

            Bitmap bitmap = composeFrame(index, nextIndex, transition);

            canvas.drawBitmap(bitmap, 0, 0, null);


            // For example, frame 90 of 120 gives 75.
            int percent = (int) (frameCount / (float) totalFrames * 100);

            System.out.println("vchjsdvchjdvcsd       111111111        "+percent);
            activity.onProgress(percent);

            // The same bitmap shown on screen is the one passed to the encoder.
            encoder.encodeFrame(bitmap);



            System.out.println("cvdjcvdcdscvs   111111111      "+frameCount+"---"+totalFrames+"-----"+bitmap.getWidth()+"-----"+bitmap.getHeight());


            // Draws the next frame at once, so the export is not paced by frameDelay.
            invalidate();
        }
        }catch (Exception e){activity.closeActivity();}
    }

    /**
     * Sets the frame to continue from. The next preview draw advances to count+1.
     */
    public void setCount(int count) {
        this.frameCount = count;
        invalidate();
    }

    /**
     * -1 skips decoding. Unlike VideoExportView, this always redraws, even when stopped.
     */
    public void setFrame(int resId) {
        if (resId != -1) {
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resId);
            Bitmap.createScaledBitmap(bitmap, MyApplication.maxHeight, MyApplication.maxWidth, true);
        }
        invalidate();
    }

    /**
     * frameCount returns to 0 without a redraw, so playback restarts on its next draw. The encoder
     * rate is read only in startRecording.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        System.out.println("vcsjvhcdh     222222222222    "+speed);
        this.frameDelay = (long) (speed*1000/30);
        frameCount = 0;
    }

}
