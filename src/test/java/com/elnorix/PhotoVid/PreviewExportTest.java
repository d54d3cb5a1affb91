package com.elnorix.PhotoVid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnorix.PhotoVid.activity.PreviewActivity;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.Codec;
import org.jcodec.common.io.ByteBufferSeekableByteChannel;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/** The preview of five arranged pictures, and the MP4 it exports. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class PreviewExportTest {
    private static final int[] COLOURS = {Color.BLUE, Color.GREEN, Color.YELLOW, Color.CYAN, Color.MAGENTA};

    /**
     * Stands for the screen, which Robolectric does not draw: every 16 ms the view animations step
     * on and each view that asked to be redrawn is drawn, as Android's display lists do.
     */
    private static void show(PreviewActivity preview, long ms) {
        View root = preview.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (long t = 0; t < ms; t += 16) {
            TestSupport.idle(16);
            refresh(root, canvas);
        }
    }

    private static void refresh(View view, Canvas canvas) {
        Animation animation = view.getAnimation();
        if (animation != null) {
            View parent = (View) view.getParent();
            if (!animation.isInitialized()) {
                animation.initialize(view.getWidth(), view.getHeight(), parent.getWidth(), parent.getHeight());
            }
            animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                refresh(((ViewGroup) view).getChildAt(i), canvas);
            }
        } else if (view.isDirty()) {
            view.draw(canvas);
        }
    }

    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual)) < 30;
    }

    /** Opens the duration tab and drags its bar to the value (1 to 10). */
    private static void setDuration(PreviewActivity preview, int value) {
        preview.findViewById(R.id.time1).performClick();
        show(preview, 100);
        SeekBar bar = preview.findViewById(R.id.seekbarDuration);
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (value - 1) / 9f;
        float y = bar.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(value, bar.getProgress());
    }

    /** Plays on to the end, where the slideshow rewinds and stops: the frame the view drew there. */
    private static Bitmap playToEnd(PreviewActivity preview) {
        View view = ((ViewGroup) preview.findViewById(R.id.center_layout)).getChildAt(0);
        SeekBar seekBar = preview.findViewById(R.id.sbPlayTime);
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0, last = seekBar.getProgress(); i < 2000; i++, last = seekBar.getProgress()) {
            TestSupport.idle(16);
            if (view.isDirty()) view.draw(new Canvas(drawn));
            if (last > 0 && seekBar.getProgress() == 0) return drawn;
        }
        throw new AssertionError("the slideshow did not end");
    }

    /** Presses Done and lets the export run: the intent that opens the sharing screen. */
    private static Intent export(PreviewActivity preview, ArrayList<String> percents) {
        preview.findViewById(R.id.done).performClick();
        TextView percent = preview.findViewById(R.id.textview);
        Intent sharing = null;
        for (int i = 0; i < 3000 && sharing == null; i++) {
            show(preview, 16);
            if (!percents.contains(percent.getText().toString())) percents.add(percent.getText().toString());
            sharing = shadowOf(preview).getNextStartedActivity();
        }
        assertEquals(SharingActivity.class.getName(), sharing.getComponent().getClassName());
        return sharing;
    }

    /**
     * Makes a video's bytes readable for jcodec: its reader wants AAC's decoder info in every esds
     * box; the MP3 one has none (as ffmpeg writes it too), so that box is renamed for it.
     */
    private static void makeReadable(byte[] bytes) {
        int esds = new String(bytes, StandardCharsets.ISO_8859_1).lastIndexOf("esds");
        System.arraycopy("skip".getBytes(StandardCharsets.ISO_8859_1), 0, bytes, esds, 4);
    }

    @Test
    public void previewPlaysPausesSwitchesThemeFrameAndSpeed() throws Exception {
        PreviewActivity preview = TestSupport.preview(COLOURS);
        SeekBar seekBar = preview.findViewById(R.id.sbPlayTime);
        TextView time = preview.findViewById(R.id.tvTime);
        ViewGroup center = preview.findViewById(R.id.center_layout);
        assertTrue(center.getChildAt(0) instanceof VideoExportView);
        show(preview, 1500);
        int progress = seekBar.getProgress();
        assertTrue(progress > 0);
        assertNotEquals("00:00", time.getText().toString());
        // The second picture, once Shine has brought it in.
        assertTrue(near(Color.GREEN, TestSupport.screenshot(preview, "preview").getPixel(60, 100)));

        preview.findViewById(R.id.video_clicker).performClick();
        show(preview, 200);
        progress = seekBar.getProgress();
        show(preview, 1000);
        assertEquals(progress, seekBar.getProgress());
        preview.findViewById(R.id.video_clicker).performClick();
        show(preview, 1000);
        assertTrue(seekBar.getProgress() > progress);
        // At the end the last picture is shown whole before the slideshow rewinds.
        assertTrue(near(Color.MAGENTA, playToEnd(preview).getPixel(160, 160)));

        ViewGroup themes = preview.findViewById(R.id.themelay);
        themes.getChildAt(1).findViewById(R.id.ivThumb).performClick();
        assertEquals(Theme.Whole3D_BT, MyApplication.transitionType);
        assertTrue(center.getChildAt(0) instanceof VideoRecordView);
        show(preview, 500);
        assertTrue(seekBar.getProgress() > 0 && seekBar.getProgress() < 2000);

        preview.findViewById(R.id.frame1).performClick();
        show(preview, 100);
        ((ViewGroup) preview.findViewById(R.id.framelay)).getChildAt(1).findViewById(R.id.ivThumb).performClick();
        show(preview, 300);
        Bitmap shot = TestSupport.screenshot(preview, "preview-frame");
        assertTrue(near(Color.rgb(229, 57, 53), shot.getPixel(4, 150)));
        assertTrue(near(Color.GREEN, shot.getPixel(60, 250)));

        setDuration(preview, 3);
        assertEquals("00:12", ((TextView) preview.findViewById(R.id.tvEndTime)).getText().toString());
        assertTrue(near(Color.MAGENTA, playToEnd(preview).getPixel(160, 160)));
    }

    /** The song (12 s) is shorter than the video (4 gaps of 4 s), so it is repeated to cover it. */
    @Test
    public void doneExportsTheVideoWithOverlayAndMusic() throws Exception {
        File song = TestSupport.addSong("Tune");
        PreviewActivity preview = TestSupport.preview(COLOURS);
        // The song chosen, as the music screens hand it over.
        preview.setMusic(song.getPath());
        setDuration(preview, 4);
        preview.findViewById(R.id.frame1).performClick();
        show(preview, 100);
        ((ViewGroup) preview.findViewById(R.id.framelay)).getChildAt(1).findViewById(R.id.ivThumb).performClick();
        View view = ((ViewGroup) preview.findViewById(R.id.center_layout)).getChildAt(0);
        ArrayList<String> seen = new ArrayList<>();
        Intent sharing = export(preview, seen);
        assertTrue(seen.contains("50 %") && seen.indexOf("50 %") < seen.indexOf("100 %"));
        File video = new File(sharing.getStringExtra("path"));
        assertEquals(AppStorage.videoDir, video.getParentFile());
        assertTrue(video.getName().endsWith(".mp4"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(video.getPath()));

        byte[] bytes = Files.readAllBytes(video.toPath());
        // Drawn again once the video is done, the view writes nothing more into it.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        assertArrayEquals(bytes, Files.readAllBytes(video.toPath()));
        makeReadable(bytes);
        MP4Demuxer mp4 = MP4Demuxer.createMP4Demuxer(new ByteBufferSeekableByteChannel(ByteBuffer.wrap(bytes), bytes.length));
        assertEquals(Codec.H264, mp4.getVideoTrack().getMeta().getCodec());
        assertEquals(16.0, mp4.getVideoTrack().getMeta().getTotalDuration(), 0.01);
        assertEquals(120, mp4.getVideoTrack().getMeta().getTotalFrames());
        assertEquals(1, mp4.getAudioTracks().size());
        assertEquals(16.0, mp4.getAudioTracks().get(0).getMeta().getTotalDuration(), 0.05);
        // Each picture once its transition is over (frame 25 of a picture's 30), in order, with the
        // frame's red border on top.
        FrameGrab grab = FrameGrab.createFrameGrab(new ByteBufferSeekableByteChannel(ByteBuffer.wrap(bytes), bytes.length));
        for (int i = 1; i < COLOURS.length; i++) {
            Picture frame = grab.seekToFramePrecise(i * 30 - 5).getNativeFrame();
            assertTrue(near(COLOURS[i], colourAt(frame, 160, 160)));
            assertTrue(near(Color.rgb(229, 57, 53), colourAt(frame, 4, 160)));
        }
    }

    /**
     * A picture gone before the preview loads it becomes a black frame; a song under a second is
     * repeated as a one-second one; the other theme's view exports too, and is done after that.
     */
    @Test
    public void exportsAroundAMissingPictureAndAShortSong() throws Exception {
        File song = TestSupport.addSong("Short");
        ArrayList<String> pictures = TestSupport.pictures(Color.BLUE, Color.GREEN, Color.YELLOW);
        new File(pictures.get(1)).delete();
        PreviewActivity preview = TestSupport.preview(pictures);
        preview.setMusic(song.getPath());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ((ViewGroup) preview.findViewById(R.id.themelay)).getChildAt(1).findViewById(R.id.ivThumb).performClick();
        show(preview, 100);
        View view = ((ViewGroup) preview.findViewById(R.id.center_layout)).getChildAt(0);
        assertTrue(view instanceof VideoRecordView);
        File video = new File(export(preview, new ArrayList<>()).getStringExtra("path"));
        byte[] bytes = Files.readAllBytes(video.toPath());
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        assertArrayEquals(bytes, Files.readAllBytes(video.toPath()));
        makeReadable(bytes);
        MP4Demuxer mp4 = MP4Demuxer.createMP4Demuxer(new ByteBufferSeekableByteChannel(ByteBuffer.wrap(bytes), bytes.length));
        assertEquals(60, mp4.getVideoTrack().getMeta().getTotalFrames());
        assertEquals(1, mp4.getAudioTracks().size());
        FrameGrab grab = FrameGrab.createFrameGrab(new ByteBufferSeekableByteChannel(ByteBuffer.wrap(bytes), bytes.length));
        assertTrue(near(Color.BLACK, colourAt(grab.seekToFramePrecise(25).getNativeFrame(), 160, 160)));
        assertTrue(near(Color.YELLOW, colourAt(grab.seekToFramePrecise(55).getNativeFrame(), 160, 160)));
    }

    /** The colour at x, y of a decoded YUV 4:2:0 frame (BT.601, limited range). */
    private static int colourAt(Picture picture, int x, int y) {
        int w = picture.getWidth();
        float l = 1.164f * (picture.getPlaneData(0)[y * w + x] + 128 - 16);
        float u = picture.getPlaneData(1)[y / 2 * (w / 2) + x / 2];
        float v = picture.getPlaneData(2)[y / 2 * (w / 2) + x / 2];
        return Color.rgb(clip(l + 1.596f * v), clip(l - 0.392f * u - 0.813f * v), clip(l + 2.017f * u));
    }

    private static int clip(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
