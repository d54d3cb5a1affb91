/*
 * Checks two rules on their own, outside any screen. The first is the grid adapter's reorder,
 * which lifts one item out and puts it back at another index, shifting the items in between. The
 * second is the thirty numbered effects: each must return a new bitmap, leave its source
 * unchanged, and differ from the source and from every earlier effect.
 */
package com.elnorix.PhotoVid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.elnorix.PhotoVid.video_maker.dynamicgrid.BaseGridAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The rules the arrange and edit screens rest on: the grid's reorder and the effects. */
@RunWith(RobolectricTestRunner.class)
public class GridAndEffectRulesTest {

    @Test
    public void reorderMovesOneItemAndShiftsTheOthers() {
        // The adapter is an anonymous subclass whose getView returns null, since only its item
        // list is checked and no row views are needed.
        BaseGridAdapter adapter = new BaseGridAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList("a", "b", "c", "d")), 3) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return null;
            }
        };
        // Moving index 0 to 2 takes "a" out and puts it at 2, so b and c move down one and d
        // stays: a,b,c,d becomes b,c,a,d.
        adapter.reorderItems(0, 2);
        assertEquals(Arrays.asList("b", "c", "a", "d"), adapter.getItems());
        // Moving backwards works the same way: "d" goes from 3 to 0 and pushes b, c and a up one,
        // so b,c,a,d becomes d,b,c,a.
        adapter.reorderItems(3, 0);
        assertEquals(Arrays.asList("d", "b", "c", "a"), adapter.getItems());
    }

    @Test
    public void thirtyDistinctEffectsLeaveTheSourceUntouched() {
        // Six different colours, one per pixel, so an effect that changes any channel of any of
        // them shows in sameAs.
        int[] colours = {Color.RED, Color.rgb(30, 160, 90), Color.BLUE, Color.rgb(200, 180, 40), Color.WHITE, Color.DKGRAY};
        Bitmap source = Bitmap.createBitmap(colours.length, 1, Bitmap.Config.ARGB_8888);
        source.setPixels(colours, 0, colours.length, 0, 0, colours.length, 1);
        // The copy is the reference for checking, after each effect, that the source was not
        // changed in place.
        Bitmap copy = source.copy(Bitmap.Config.ARGB_8888, false);
        ArrayList<Bitmap> results = new ArrayList<>();
        // Each result is compared with all earlier ones, so the 30 effects make 435 pairwise
        // checks in all.
        for (int effect = 1; effect <= 30; effect++) {
            Bitmap result = EffectProcessor.applyEffect(effect, source);
            assertNotSame(source, result);
            assertTrue(source.sameAs(copy));
            assertFalse("effect " + effect, result.sameAs(source));
            for (int i = 0; i < results.size(); i++) {
                assertFalse("effects " + (i + 1) + " and " + effect, result.sameAs(results.get(i)));
            }
            results.add(result);
        }
    }
}
