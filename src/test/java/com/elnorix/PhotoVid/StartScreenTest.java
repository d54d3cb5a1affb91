/*
 * Checks the launcher screen under Robolectric: what it shows after launch, and how its two
 * buttons go through the storage permission request before opening the picker or the creations
 * screen. It also checks what the link list and the game icon start. answer plays the system's
 * part, reading the request intent the activity started and sending back a result; tap sends real
 * touch events to a list row. Each test launches its own start screen.
 */
package com.elnorix.PhotoVid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnorix.PhotoVid.multi_imagepicker.PhotoPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The launch, the two buttons behind the storage permission, the store links and the game. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    @Test
    public void launcherShowsStartScreenWithButtonsLinksAndGame() throws Exception {
        StartActivity start = TestSupport.launch();
        TestSupport.idle(1000);
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // Screen size is kept in statics at launch. maxWidth must be the width with its lowest bit
        // cleared, so 1081 gives 1080 and 1080 stays 1080.
        assertTrue(SplashActivity.screenWidth > 0 && SplashActivity.screenHeight > 0);
        assertEquals(SplashActivity.screenWidth & ~1, MyApplication.maxWidth);
        assertTrue(start.findViewById(R.id.start_image).isShown() && start.findViewById(R.id.creation_image).isShown());
        assertTrue(start.findViewById(R.id.game_ic).isShown());
        RecyclerView links = start.findViewById(R.id.adsrecycle);
        // The link list lays out 15 rows, and the title of row 8 is checked by its text.
        assertEquals(15, links.getChildCount());
        assertEquals("Photo Lab - Bokeh Effects", ((TextView) links.getChildAt(8).findViewById(R.id.adapp_title)).getText().toString());
        TestSupport.screenshot(start, "start-screen");
    }

    @Test
    public void buttonsOpenTheirScreenOnlyOnceStorageIsGranted() throws Exception {
        StartActivity start = TestSupport.launch();
        // No permission is granted in this test, so the first press is expected to start the
        // system request instead of the picker.
        start.findViewById(R.id.start_image).performClick();
        TestSupport.idle(1500);
        // Refused: the next started activity must be empty.
        answer(start, false);
        assertNull(shadowOf(start).getNextStartedActivity());
        start.findViewById(R.id.start_image).performClick();
        TestSupport.idle(1500);
        // Granted on the second press, which must then open the picker.
        answer(start, true);
        TestSupport.next(start, PhotoPickerActivity.class);

        // Refused before: the system now asks for a rationale, and "Not now" only explains.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // With the rationale flag set, the button shows a dialog first instead of asking at once.
        shadowOf(start.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        start.findViewById(R.id.creation_image).performClick();
        TestSupport.idle(1500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // "Not now" only explains with a toast and starts nothing.
        dialog.findViewById(R.id.notnow).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cannot access photos"));
        assertNull(shadowOf(start).getNextStartedActivity());
        start.findViewById(R.id.creation_image).performClick();
        TestSupport.idle(1500);
        // "Continue" leads to the same permission request, which, once granted, opens the
        // creations screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.continue1).performClick();
        answer(start, true);
        TestSupport.next(start, MyCreations.class);
    }

    @Test
    public void storeLinkTapOpensThatLinkAndGameIconTheCustomTab() throws Exception {
        StartActivity start = TestSupport.launch();
        TestSupport.idle(500);
        RecyclerView links = start.findViewById(R.id.adsrecycle);
        // The tap is sent as touch events to the list, not as a click on the row.
        tap(links, links.getChildAt(3));
        Intent link = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The tapped row opens a VIEW intent for its store page.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.motionpicture", link.getDataString());

        start.findViewById(R.id.game_ic).performClick();
        Intent tab = shadowOf(start).getNextStartedActivity();
        assertEquals("https://www.gamezop.com/?id=YOUR_GAMEZOP_ID", tab.getDataString());
        // The game icon's intent is tied to the Chrome package.
        assertEquals("com.android.chrome", tab.getPackage());
    }

    /** The system's answer to the permission request just made: grant or refuse all it asked for. */
    private static void answer(StartActivity start, boolean grant) {
        // The request shows up as a started activity with the platform's permission-request
        // action, and it must be the next one started.
        Intent ask = shadowOf(start).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        String[] asked = shadowOf(start).getLastRequestedPermission().requestedPermissions;
        // Both storage permissions, read first, in one request.
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(asked));
        int[] results = new int[asked.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granting also updates the application's permission state, so later checks by the
        // activity see it; refusing leaves that state as it was.
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        }
        // The result goes back under the same request intent, with the requested names and the
        // per-permission results in the platform's request-permissions extras.
        shadowOf(start).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        // The wait lets the activity act on the answer before the caller checks what it started.
        TestSupport.idle(200);
    }

    /** A finger tap in the middle of a row of the list. */
    static void tap(RecyclerView list, View row) {
        // The list's scroll offsets are subtracted so the touch lands on the row where it is
        // drawn.
        float x = row.getLeft() - list.getScrollX() + row.getWidth() / 2f, y = row.getTop() - list.getScrollY() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        TestSupport.idle(300);
    }
}
