/*
 * Plays a bitmap slideshow on screen and can also export it as a video, one frame per draw. Each
 * pair of consecutive bitmaps in frames gets 30 frames of a transition effect, picked in rotation
 * from MyApplication.transitionType. onDraw advances frameCount, builds the frame in composeFrame
 * and paints it. In preview mode it reschedules itself with postInvalidateDelayed and reports the
 * frame to the activity. After startExport it invalidates at once, passes each frame to the
 * encoder, reports percent progress, and finishes the file when frameCount reaches totalFrames.
 * Any exception in onDraw closes the activity.
 */
package com.elnorix.PhotoVid;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.elnorix.PhotoVid.activity.PreviewActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class VideoExportView extends View {
    private Bitmap background;
    private final File outputFile;
    /**
     * The 1-based number of the last frame advanced to. Frame n belongs to pair (n-1)/30.
     */
    private int frameCount;
    /**
     * Recomputed in every onDraw from frames.size(), so bitmaps appended later lengthen playback.
     */
    private int totalFrames;
    private boolean stopped = false;
    private int bitRate = 2000;
    private int nextIndex;
    private int currentIndex;
    private PreviewActivity activity;
    private boolean exporting;
    private ArrayList<Path> paths;
    private com.elnorix.PhotoVid.encoder.VideoEncoder encoder;
    private int width;
    private final MyApplication app;
    private int height;
    /**
     * The effect for the current pair. It is prepared once per pair and reused for that pair's 30
     * frames.
     */
    private EffectUtils.TransitionEffect transition;
    private String musicPath;
    /**
     * The pair whose transition is currently prepared. -1 forces preparation on the next advanced
     * frame.
     */
    int lastIndex = -1;
    private ArrayList<Bitmap> frames;
    /**
     * Milliseconds between preview frames. The constructor replaces this default with a value
     * derived from speed.
     */
    private long frameDelay = 70;
    /**
     * Seconds spent on each pair of images.
     */
    private float speed = 2;


    public VideoExportView(PreviewActivity activity, ArrayList<Bitmap> frames, int width, int height) {
        super(activity);
        this.activity = activity;
        this.frames = frames;
        this.paths = paths;
        this.width = width;
        this.height = height;
        MyApplication.getInstance().getSelectedItems().size();
        System.out.println("fdhfhdsfs     1111111   "+frames.size());
        app = MyApplication.getInstance();
        // 30 frames per transition between two images
        totalFrames = (frames.size() - 1) * 30;
        System.out.println("chjschdchjd          222222      size        "+totalFrames);
        if (AppStorage.tempDir != null && !AppStorage.tempDir.exists()) AppStorage.tempDir.mkdirs();

        speed = MyApplication.getInstance().getSpeed();
        // The speed in seconds is spread over 30 frames. For example, speed 2 gives 2000/30 =
        // 66.67, and the long cast truncates it to 66 ms.
        frameDelay=(long) (speed*1000/30);

        File dir = AppStorage.videoDir;
        if (!dir.exists()) dir.mkdirs();
        // The name is fixed at construction, so every export from this view writes to the same
        // path.
        outputFile = new File(dir, getVideoName());

        // Schedules the first onDraw. Since exporting is false, that draw starts the preview loop.
        invalidate();
        System.out.println("shavchgasvsc       7777777777777777");
    }

    private String getVideoName() {
        // Locale.ENGLISH keeps the month abbreviation in English whatever the device locale is.
        String timestamp = new SimpleDateFormat(
                "yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date());
        return "video_" + timestamp + ".mp4";
    }



    /**
     * Layers, in order: black fill, optional background, the transition's rendered bitmap, and the
     * preview overlay, all at the origin on a new width × height bitmap. The transition step comes
     * from the frameCount field, not from the parameters.
     */
    Bitmap composeFrame(int currentIndex, int nextIndex, EffectUtils.TransitionEffect transition) {

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        canvas.drawColor(Color.BLACK);

        if (background != null) {
            canvas.drawBitmap(background, 0, 0, new Paint());
        }


        // For example, frameCount 45 with currentIndex 1 gives 15. The clamp makes frames 18 to 30
        // of each pair repeat step 17, so the finished transition is held.
        int timeInCurrentTransition = (frameCount - currentIndex * 30);


        if (timeInCurrentTransition > 17) {
            timeInCurrentTransition = 17;
        }


        System.out.println("refwefewfewf  1111111111   "+currentIndex+"-----"+nextIndex+"------"+timeInCurrentTransition+"------"+frames.size());
        System.out.println("refwefewfewf  22222222     "+frames.get(currentIndex)+"-----"+frames.get(nextIndex));


        // The step passed in is one less, from 0 to 16. For example, frameCount 31 in pair 1 gives
        // step 0.
        Bitmap transitionFrame  =transition.renderFrame(frames.get(currentIndex), frames.get(nextIndex),timeInCurrentTransition-1,MyApplication.thumbnailBitmap);
        System.out.println("bcjhsdcjhd   222222     bitmap3----"+transitionFrame);

        System.out.println("vcghdhgdsvcs     bitmap3    "+transitionFrame.getWidth()+"------"+transitionFrame.getHeight());

        canvas.drawBitmap(transitionFrame, 0, 0, new Paint());
        System.out.println("njkcdbjkvcdbv       "+MyApplication.previewBitmap);
        if (MyApplication.previewBitmap != null)
            canvas.drawBitmap(MyApplication.previewBitmap, 0, 0, null);

        return output;
    }

    public void setStopped(boolean stopped) {
        // Only the preview branch reads stopped. true ends the delayed-redraw loop after the next
        // draw; false plus invalidate resumes it.
        this.stopped = stopped;
        invalidate();
        System.out.println("grtrtrthhtrh         5555555        ");
        System.out.println("shavchgasvsc       555555555");
    }

    /**
     * Resets the counters so the export always starts at the first frame, even during preview. The
     * encoder is created before invalidate so the first export draw has it.
     */
    public void startExport() {
        this.stopped = false;
        exporting = true;
        frameCount = 0;
        lastIndex = -1;
        if (MyApplication.getInstance().getMusicSource() != null )
            musicPath =MyApplication.getInstance().getMusicSource().path;
        // The frame rate is 30/speed. For example, speed 2 gives 15 fps, so each pair's 30 frames
        // last 2 s in the file, matching the preview timing.
        encoder = new com.elnorix.PhotoVid.encoder.VideoEncoder(activity, outputFile, MyApplication.maxHeight, MyApplication.maxWidth, 30/speed,  bitRate);
        // For example, 5 selected items at speed 2 give 4 × 2 = 8 s, which equals 120 frames at 15
        // fps.
        int musicSeconds=(int) ((MyApplication.getInstance().getSelectedItems().size() - 1)*MyApplication.getInstance().getSpeed());
        System.out.println("dsvcjdvjs    img_length   "+"DummyView      "+musicSeconds);
        encoder.startEncoding(musicPath, musicSeconds);

        invalidate();

        System.out.println("grtrtrthhtrh        44444444   ");
        System.out.println("shavchgasvsc       22222222");
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        System.out.println("cjhsdbjchbvsd         11111111");
        try {
            totalFrames=(frames.size() - 1) * 30;

            if (!exporting){
                if (frameCount != totalFrames) {
                    System.out.println("iuiuiuiuiu       count-----"+frameCount+"--size---"+totalFrames);

                    if (frameCount < totalFrames) {

                        frameCount++;


                        System.out.println("cjhsdbjchbvsd          " + frameCount + "-------" + stopped);


                        // Frames 1 to 30 map to pair 0 and frames 31 to 60 to pair 1. Since
                        // frameCount ≤ totalFrames, nextIndex never passes frames.size()-1.
                        currentIndex =  (frameCount-1)/30;
                        nextIndex = (currentIndex + 1);

                        activity.setLoaderVisibility(false);

                        if (lastIndex != currentIndex) {

                            // Effects are chosen round-robin by pair index. For example, with 4
                            // effects, pair 5 uses effect 1.
                            transition = MyApplication.transitionType.getTransitions().get(currentIndex % MyApplication.transitionType.getTransitions().size());

                            transition.prepare(frames.get(currentIndex), frames.get(nextIndex));

                            System.out.println("bcjhsdcjhd   11111111     count---" +frameCount + "   bitmap1--"+frames.get(currentIndex)+"----bitmap2--"+frames.get(nextIndex));

                            lastIndex = currentIndex;



                        }
                        // Passes the new frame number to the activity.
                        activity.seekToFrame(frameCount);



                    } else {

                        // Reached when frameCount exceeds totalFrames, for example after frames
                        // has shrunk. The loader shows and the previous indices are redrawn.
                        activity.setLoaderVisibility(true);

                    }

                } else if (frameCount == totalFrames && frames.size() == MyApplication.getInstance().getSelectedItems().size()) {
                        // Last frame reached with every selected item present as a frame: it is
                        // drawn below, then the count rewinds to 0 and the view stops instead of
                        // rescheduling.
                        activity.setLoaderVisibility(false);
                        stopped = true;
                        activity.pausePlayback();
                }else
                {
                    // Here frameCount equals totalFrames but frames holds fewer bitmaps than there
                    // are selected items. The last frame is redrawn each tick until more bitmaps
                    // arrive and totalFrames grows.
                    activity.setLoaderVisibility(true);
                }
                Bitmap bitmap = composeFrame(currentIndex, nextIndex, transition);
                System.out.println("bvdshbvjhbvds           "+bitmap);
                canvas.drawBitmap(bitmap, 0, 0, new Paint());

                if (stopped) {
                    if (frameCount == totalFrames && frames.size() == MyApplication.getInstance().getSelectedItems().size()) frameCount = 0;
                    return;
                }

                // Schedules the next preview tick. Because this line comes after the stopped
                // check, a stop takes effect after one more draw.
                postInvalidateDelayed(frameDelay);
                System.out.println("grtrtrthhtrh         DELAY   1111            "+frameDelay);
                System.out.println("bsdbvjdsvsk       "+frameDelay);

            }else {

                // In export mode every draw encodes one frame and invalidates at once, so the
                // export runs as fast as drawing allows rather than at frameDelay.
                if (frameCount == totalFrames) {
                    if (frameCount == totalFrames) {

                        System.out.println("cvdjcvdcdscvs   2222      " + frameCount + "---" + totalFrames);

                        System.out.println("bhvbsdhvbs     11111111111       "+outputFile);


                        System.out.println("bchsdvcgdss      88888888       ");
                        // If this returns false, exporting stays true and no redraw is requested
                        // here. The call repeats only when something else invalidates the view.
                        boolean finished = encoder.finishEncoding();
                        if (finished) {
                            exporting = false;
                            frameCount = 0;
                            lastIndex = -1;
                            activity.onFileReady(outputFile);
                        }
                    }

                    return;
                }

                frameCount++;

                // Uses the same pair mapping as the preview. This local nextIndex shadows the
                // field.
                int index = (frameCount - 1) / 30;
                int nextIndex = index + 1;
                if (lastIndex != index) {
                    transition = MyApplication.transitionType.getTransitions().get(index % MyApplication.transitionType.getTransitions().size());
                    transition.prepare(frames.get(index), frames.get(nextIndex));
                    lastIndex = index;
                }
                Bitmap bitmap = composeFrame(index, nextIndex, transition);

                canvas.drawBitmap(bitmap, 0, 0, new Paint());

                // For example, frame 60 of 120 gives 50.
                int percent = (int) (frameCount / (float) totalFrames * 100);

                activity.onProgress(percent);
                System.out.println("vhvbhfv        "+bitmap);
                encoder.encodeFrame(bitmap);

                System.out.println("cvdjcvdcdscvs   111111111      "+frameCount+"---"+totalFrames+"-----"+bitmap.getWidth()+"-----"+bitmap.getHeight());

                System.out.println("grtrtrthhtrh      22222222    ");
                invalidate();
                System.out.println("shavchgasvsc       888888888");
            }
        }catch (Exception e)
        {
            System.out.println("grtrtrthhtrh        destroy       "+e);
            activity.closeActivity();

        }

    }



    /**
     * Jumps playback. The next preview draw advances to count+1; for example, setCount(40) draws
     * frame 41 in pair 1. lastIndex is kept, so the transition is re-prepared only if the pair
     * changes.
     */
    public void setCount(int count) {
        this.frameCount = count;
        invalidate();
        System.out.println("chjschdchjd          11111111     "+count);
        System.out.println("shavchgasvsc       666666");
    }

    /**
     * -1 keeps the current background. The decoded resource is scaled to maxHeight × maxWidth and
     * drawn at the origin by composeFrame. The redraw happens only while playback is not stopped.
     */
    public void setFrame(int resId) {
        if (resId != -1) {
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resId);
            background = Bitmap.createScaledBitmap(bitmap, MyApplication.maxHeight, MyApplication.maxWidth, true);
        }
        if (!stopped) invalidate();
        System.out.println("shavchgasvsc       44444444");
    }

    /**
     * frameCount returns to 0 without a redraw, so the preview restarts from the first frame on
     * its next draw. The encoder's frame rate is read only in startExport.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        this.frameDelay = (long) (speed*1000/30);
        frameCount = 0;
        System.out.println("chjschdchjd          3333333            "+frameCount);
    }

}
