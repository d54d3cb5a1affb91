package com.elnorix.PhotoVid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnorix.PhotoVid.activity.PreviewActivity;
import com.elnorix.PhotoVid.encoder.Mp3Frames;
import com.xiaopo.flying.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Text, stickers and music, each from the preview and back to it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class TextStickerMusicTest {

    /** Hands the closed screen's result back to the preview that started it. */
    private static void back(PreviewActivity preview, Activity from) {
        assertTrue(from.isFinishing());
        shadowOf(preview).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        TestSupport.idle(200);
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        View list = (View) view.getParent();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getLeft() + x, view.getTop() + y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, view.getLeft() + x, view.getTop() + y, 0));
    }

    @Test
    public void textDoneAddsTextSticker() throws Exception {
        PreviewActivity preview = TestSupport.preview(Color.RED, Color.GREEN, Color.BLUE);
        preview.findViewById(R.id.text1).performClick();
        TextActivity text = TestSupport.next(preview, TextActivity.class);
        StickerView stickers = preview.findViewById(R.id.sticker_view);
        int count = stickers.getStickerCount();
        ((EditText) text.findViewById(R.id.addtext)).setText("");
        text.done(null);
        assertEquals("please enter ", ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());
        assertEquals(count, stickers.getStickerCount());
        ((EditText) text.findViewById(R.id.addtext)).setText("Hello");
        TextView previewText = text.findViewById(R.id.rtext);
        assertEquals("Hello", previewText.getText().toString());
        Typeface before = previewText.getTypeface();
        RecyclerView fonts = text.findViewById(R.id.fontsrecycle);
        fonts.getChildAt(2).performClick();
        assertNotSame(before, previewText.getTypeface());
        ((RecyclerView) text.findViewById(R.id.gradientrecycler)).getChildAt(1).performClick();
        assertTrue(previewText.getPaint().getShader() != null);
        TestSupport.screenshot(text, "text");
        text.done(null);
        back(preview, text);
        assertEquals(count + 1, stickers.getStickerCount());
    }

    @Test
    public void stickerTapAddsIt() throws Exception {
        PreviewActivity preview = TestSupport.preview(Color.RED, Color.GREEN, Color.BLUE);
        preview.findViewById(R.id.stickers1).performClick();
        StickersActivity stickers = TestSupport.next(preview, StickersActivity.class);
        GridView grid = stickers.findViewById(R.id.sticker_grid);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals(R.drawable.stick3, shadowOf(stickers).getResultIntent().getIntExtra("pic", 0));
        back(preview, stickers);
        assertEquals(1, ((StickerView) preview.findViewById(R.id.sticker_view)).getStickerCount());
    }

    @Test
    public void musicPartBecomesPreviewMusic() throws Exception {
        PreviewActivity preview = TestSupport.preview(Color.RED, Color.GREEN, Color.BLUE);
        preview.findViewById(R.id.music1).performClick();
        MusicList empty = TestSupport.next(preview, MusicList.class);
        assertEquals("No Music Found on SD Card.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_list_item).getVisibility());

        TestSupport.addSong("Morning");
        TestSupport.addSong("Evening");
        preview.findViewById(R.id.music1).performClick();
        MusicList list = TestSupport.next(preview, MusicList.class);
        RecyclerView songs = list.findViewById(R.id.listView);
        assertEquals(2, songs.getChildCount());
        assertEquals("Evening", ((TextView) songs.getChildAt(1).findViewById(R.id.music_title)).getText().toString());
        tap(songs.getChildAt(1));
        RingdroidEditActivity editor = TestSupport.next(list, RingdroidEditActivity.class);
        assertEquals("00:12", ((TextView) editor.findViewById(R.id.song_length)).getText().toString());

        // An end not after the start is told and changes nothing.
        ((EditText) editor.findViewById(R.id.start_time)).setText("9");
        ((EditText) editor.findViewById(R.id.end_time)).setText("2");
        editor.findViewById(R.id.save).performClick();
        assertEquals("The end must be after the start.", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertNull(MyApplication.getInstance().getMusicSource());

        ((EditText) editor.findViewById(R.id.start_time)).setText("2");
        ((EditText) editor.findViewById(R.id.end_time)).setText("9");
        TestSupport.screenshot(editor, "editor");
        editor.findViewById(R.id.save).performClick();
        assertTrue(editor.isFinishing());
        back(preview, list);
        File part = new File(MyApplication.getInstance().getMusicSource().path);
        assertEquals(AppStorage.directory, part.getParentFile());
        List<Mp3Frames.Frame> frames = Mp3Frames.scan(Mp3Frames.read(part));
        double seconds = 0;
        long bytes = 0;
        for (Mp3Frames.Frame frame : frames) {
            seconds += frame.duration;
            bytes += frame.length;
        }
        assertEquals(7.0, seconds, 0.03);
        assertEquals(part.length(), bytes);
    }
}
