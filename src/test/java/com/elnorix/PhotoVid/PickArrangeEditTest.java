/*
 * Drives the photo flow from start to finish under Robolectric. Twelve coloured images are made in
 * two folders, the picker is opened from the start screen with storage already granted, photos are
 * tapped across both folders, and Done opens the arrange grid. One test drags, deletes and runs
 * into the three-photo minimum; the other edits a photo, fails and then succeeds at saving it, and
 * goes on to the preview. The dcim and pictures lists are filled by openPicker and read by
 * pickAndArrange, shows and the tests, so openPicker must run first in each test. Each image's
 * colour is derived from its index in its list.
 */
package com.elnorix.PhotoVid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnorix.PhotoVid.activity.ArrangeActivity;
import com.elnorix.PhotoVid.activity.EditActivity;
import com.elnorix.PhotoVid.activity.PreviewActivity;
import com.elnorix.PhotoVid.data.model.ImageData;
import com.elnorix.PhotoVid.multi_imagepicker.PhotoPickerActivity;
import com.elnorix.PhotoVid.video_maker.dynamicgrid.DynamicGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Pick photos from two folders, arrange them, edit one, go on to the preview. */
@RunWith(RobolectricTestRunner.class)
public class PickArrangeEditTest {
    /**
     * Paths of the images made in each folder, in creation order. A path's index here gives both
     * its colour and its child position in the picker grid.
     */
    private final List<String> dcim = new ArrayList<>();
    private final List<String> pictures = new ArrayList<>();

    /** Six photos in each of two folders, then the picker opened from the launcher's Start button. */
    private PhotoPickerActivity openPicker() throws Exception {
        // Colours step by 40 per index, so DCIM photo 3 is rgb(120,100,255) and Pictures photo 2
        // is rgb(255,80,60). Index 5 reaches 200, so every channel stays within 0..255.
        for (int i = 0; i < 6; i++) {
            dcim.add(TestSupport.addImage("DCIM", Color.rgb(40 * i, 100, 255)).getPath());
            pictures.add(TestSupport.addImage("Pictures", Color.rgb(255, 40 * i, 60)).getPath());
        }
        // Both storage permissions are granted beforehand, so pressing Start is expected to open
        // the picker without the request flow checked in StartScreenTest.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartActivity start = TestSupport.launch();
        start.findViewById(R.id.start_image).performClick();
        TestSupport.idle(2000);
        PhotoPickerActivity picker = TestSupport.next(start, PhotoPickerActivity.class);
        TestSupport.idle(1500);
        return picker;
    }

    /**
     * Taps each expected path in order, switching folder first when needed, then presses Done. It
     * checks that the arrange grid lists the paths in the order they were tapped.
     */
    private ArrangeActivity pickAndArrange(PhotoPickerActivity picker, List<String> expected) {
        GridView images = picker.findViewById(R.id.picker_images);
        RecyclerView folders = picker.findViewById(R.id.picker_folders);
        for (String path : expected) {
            // A path not found in dcim is taken to be in pictures.
            List<String> folder = dcim.contains(path) ? dcim : pictures;
            // The folder on show is recognised by its first image. If the grid's first item is not
            // this folder's first path, the folder's row is tapped: row 0 for DCIM, row 1 for
            // Pictures, the order the first test asserts.
            if (!images.getItemAtPosition(0).equals(folder.get(0))) {
                tap(folders, folders.getChildAt(folder == dcim ? 0 : 1));
            }
            // The image's child index is taken to equal its index in the folder list, which relies
            // on all six images being laid out as children.
            tap(images, images.getChildAt(folder.indexOf(path)));
        }
        picker.findViewById(R.id.picker_done).performClick();
        ArrangeActivity arrange = TestSupport.next(picker, ArrangeActivity.class);
        TestSupport.idle(500);
        // Picking order becomes arrange order; the check fails if any tap missed or hit the wrong
        // photo.
        assertEquals(expected, gridOrder(arrange));
        return arrange;
    }

    @Test
    public void pickerFoldersToArrangeDragDeleteAndMinimum() throws Exception {
        PhotoPickerActivity picker = openPicker();
        RecyclerView folders = picker.findViewById(R.id.picker_folders);
        GridView images = picker.findViewById(R.id.picker_images);
        // Exactly two folder rows with DCIM first, the row order pickAndArrange relies on.
        assertEquals(2, folders.getChildCount());
        assertEquals("DCIM", ((TextView) folders.getChildAt(0).findViewById(R.id.tv_dir_name)).getText().toString());
        assertEquals("Pictures", ((TextView) folders.getChildAt(1).findViewById(R.id.tv_dir_name)).getText().toString());
        // Folder covers are drawn later, so the check is polled for up to 15 s instead of asserted
        // once.
        TestSupport.until(() -> shows(dcim.get(0), folders.getChildAt(0).findViewById(R.id.iv_dir_cover))
                && shows(pictures.get(0), folders.getChildAt(1).findViewById(R.id.iv_dir_cover)), 15000);
        // DCIM is the folder shown first, with its six images in creation order.
        assertEquals(6, images.getChildCount());
        for (int i = 0; i < 6; i++) {
            assertTrue(shows(dcim.get(i), images.getChildAt(i)));
        }
        TestSupport.screenshot(picker, "picker");

        // Two photos from each folder. The first two taps need no switch because DCIM is already
        // shown; pictures.get(2) forces one switch.
        ArrangeActivity arrange = pickAndArrange(picker, Arrays.asList(dcim.get(1), dcim.get(4), pictures.get(2), pictures.get(5)));
        TestSupport.screenshot(picker, "picker-picked");

        // Long press the last photo and drag it over the first one.
        DynamicGridView grid = arrange.findViewById(R.id.dynamic_grid);
        // Both cells are captured before the drag, so their positions are the ones from before any
        // reorder.
        View last = grid.getChildAt(3);
        View first = grid.getChildAt(0);
        float x = last.getLeft() + last.getWidth() / 2f, y = last.getTop() + last.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Only DOWN is sent and then time passes: the grid is expected to enter edit mode on the
        // long press, before any UP.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        TestSupport.idle(1000);
        assertTrue(grid.isEditMode());
        float toX = first.getLeft() + first.getWidth() / 2f, toY = first.getTop() + first.getHeight() / 2f;
        // Ten MOVE events walk the finger in equal steps from the last cell's centre to the
        // first's; step 10 lands exactly on toX, toY.
        for (int step = 1; step <= 10; step++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + (toX - x) * step / 10, y + (toY - y) * step / 10, 0));
        }
        // UP ends the drag, and the grid is expected to leave edit mode.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, toY, 0));
        TestSupport.idle(500);
        assertFalse(grid.isEditMode());
        // Dropping item 3 on item 0 moves it to the front and shifts the rest back, so A,B,C,D
        // becomes D,A,B,C, the same rule as reorderItems(3, 0).
        assertEquals(Arrays.asList(pictures.get(5), dcim.get(1), dcim.get(4), pictures.get(2)), gridOrder(arrange));

        // Delete the third photo, then the first: two left, and Done asks for three.
        grid.getChildAt(2).findViewById(R.id.grid_delete_img).performClick();
        // Deletion is given time to finish before the adapter is read.
        TestSupport.idle(1500);
        // Deleting position 2 removed dcim.get(4) from p5,d1,d4,p2.
        assertEquals(Arrays.asList(pictures.get(5), dcim.get(1), pictures.get(2)), gridOrder(arrange));
        grid.getChildAt(0).findViewById(R.id.grid_delete_img).performClick();
        TestSupport.idle(1500);
        // Position 0 then removed pictures.get(5), leaving two photos.
        assertEquals(Arrays.asList(dcim.get(1), pictures.get(2)), gridOrder(arrange));
        arrange.findViewById(R.id.toolbardone).performClick();
        TestSupport.idle(1500);
        // Done with fewer than three photos shows this toast and starts nothing.
        assertEquals("please select minimum 3 images", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(arrange).getNextStartedActivity());
    }

    @Test
    public void editOnePhotoThenPreviewInGridOrder() throws Exception {
        PhotoPickerActivity picker = openPicker();
        // Three photos, exactly the minimum, so Done later opens the preview.
        ArrangeActivity arrange = pickAndArrange(picker, Arrays.asList(pictures.get(0), dcim.get(3), dcim.get(5)));
        DynamicGridView grid = arrange.findViewById(R.id.dynamic_grid);
        // Where the picture can't be written (a file stands where its folder goes), Done gives back
        // no result.
        AppStorage.ensureDir(AppStorage.rootDir);
        // The root folder is made first so the empty file can be written at outputDir's path. The
        // file is removed again after the failing Done.
        new FileOutputStream(AppStorage.outputDir).close();
        // Position 1 holds dcim.get(3).
        grid.getChildAt(1).findViewById(R.id.edit_image).performClick();
        TestSupport.idle(1500);
        EditActivity failing = TestSupport.next(arrange, EditActivity.class);
        failing.findViewById(R.id.done).performClick();
        // Saving may take a while, so the finishing is polled for up to 10 s.
        TestSupport.until(failing::isFinishing, 10000);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(failing).getResultCode());
        // Removing the file lets the second Done save.
        AppStorage.outputDir.delete();

        grid.getChildAt(1).findViewById(R.id.edit_image).performClick();
        TestSupport.idle(1500);
        final EditActivity edit = TestSupport.next(arrange, EditActivity.class);
        // editBitmap is the static the arrange screen fills for the editor. dcim index 3 gives
        // rgb(40*3,100,255) = rgb(120,100,255).
        assertTrue(near(Color.rgb(120, 100, 255), ArrangeActivity.editBitmap.getPixel(10, 10)));

        final RecyclerView effects = edit.findViewById(R.id.effects_recycle);
        // The effect thumbnails appear over time, and all 30 rows must be laid out before one is
        // tapped.
        TestSupport.until(() -> effects.getChildCount() == 30, 20000);
        TestSupport.idle(500);
        ImageView picture = edit.findViewById(R.id.sel_imageview);
        // The bitmap is kept so that a change is detected by identity once the effect replaces it.
        Bitmap original = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        TestSupport.screenshot(edit, "editor");
        // Child 2 is the third effect row.
        effects.getChildAt(2).performClick();
        TestSupport.until(() -> ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.sel_imageview)).getDrawable()).getBitmap() != original, 10000);
        assertFalse(((BitmapDrawable) picture.getDrawable()).getBitmap().sameAs(original));
        // The brightness thumb touched and let go where it is: the sliders still work on the picture.
        edit.findViewById(R.id.brightness1).performClick();
        SeekBar brightness = edit.findViewById(R.id.seek_bar_bright_ness);
        long down = SystemClock.uptimeMillis();
        // x is the bar's left padding, where its track begins; DOWN and UP come at the same point
        // 50 ms apart.
        float x = brightness.getPaddingLeft(), y = brightness.getHeight() / 2f;
        brightness.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        brightness.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Brightness and then red are set to 60, and each change must give a bitmap that differs
        // from the one shown just before.
        for (int id : new int[]{R.id.seek_bar_bright_ness, R.id.seek_bar_red}) {
            Bitmap before = ((BitmapDrawable) picture.getDrawable()).getBitmap();
            ((SeekBar) edit.findViewById(id)).setProgress(60);
            assertFalse(((BitmapDrawable) picture.getDrawable()).getBitmap().sameAs(before));
        }

        edit.findViewById(R.id.done).performClick();
        TestSupport.until(edit::isFinishing, 10000);
        Intent result = shadowOf(edit).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The result carries the saved PNG's path under "path", and that file must not be empty.
        String png = result.getStringExtra("path");
        assertTrue(png.endsWith(".png") && new File(png).length() > 0);
        // The editor's result is handed back to the arrange screen by hand, with the editor's own
        // intent as the request.
        shadowOf(arrange).receiveResult(edit.getIntent(), Activity.RESULT_OK, result);
        TestSupport.idle(500);
        // The edited PNG takes dcim.get(3)'s place at position 1, and the other two keep theirs.
        List<String> order = Arrays.asList(pictures.get(0), png, dcim.get(5));
        assertEquals(order, gridOrder(arrange));

        arrange.findViewById(R.id.toolbardone).performClick();
        TestSupport.idle(1500);
        // With three photos, Done starts the preview.
        Intent preview = shadowOf(arrange).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        List<String> selected = new ArrayList<>();
        // The application's selected items must list the same paths in grid order.
        for (ImageData data : MyApplication.getInstance().getSelectedItems()) {
            selected.add(data.getImagePath());
        }
        assertEquals(order, selected);
    }

    /**
     * Reads the adapter, not the child views, and turns each item into a string with
     * String.valueOf.
     */
    private static List<String> gridOrder(ArrangeActivity arrange) {
        GridView grid = arrange.findViewById(R.id.dynamic_grid);
        List<String> order = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            order.add(String.valueOf(grid.getAdapter().getItem(i)));
        }
        return order;
    }

    /** Whether the view shows, in its upper middle, the colour of the photo at path. */
    private boolean shows(String path, View view) {
        // Rebuilds the colour openPicker gave this path from its index in its list.
        int i = dcim.indexOf(path);
        int expected = i >= 0 ? Color.rgb(40 * i, 100, 255) : Color.rgb(255, 40 * pictures.indexOf(path), 60);
        // The view is drawn into its own bitmap of its own size, then sampled at the horizontal
        // centre, a third of the way down.
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return near(expected, drawn.getPixel(view.getWidth() / 2, view.getHeight() / 3));
    }

    /**
     * Sums the absolute red, green and blue differences and ignores alpha. For example,
     * (120,100,255) against (118,104,250) gives 2+4+5 = 11, which passes.
     */
    private static boolean near(int expected, int pixel) {
        return Math.abs(Color.red(pixel) - Color.red(expected)) + Math.abs(Color.green(pixel) - Color.green(expected))
                + Math.abs(Color.blue(pixel) - Color.blue(expected)) < 12;
    }

    /** A finger tap in the middle of a child of the given list. */
    private static void tap(ViewGroup list, View child) {
        // getLeft and getTop are relative to the list, so this is the child's centre in the list's
        // own coordinates, with no correction for scrolling.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // DOWN and UP at the same point, 50 ms apart, make a tap that the list passes on to the
        // child.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The wait lets the tap's click handling and any reload run before the caller goes on.
        TestSupport.idle(500);
    }
}
