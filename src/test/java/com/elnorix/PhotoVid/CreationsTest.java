/*
 * Robolectric tests of My Creations and the sharing screen it opens. Each test starts from the
 * start screen and creates empty .mp4 files with chosen modification times in the PhotoVid folder
 * of external storage. The tests switch the network off or on, open the list through the start
 * screen's button, and check the row order, the ad slot, the playback and the share intents. The
 * helpers open, video and network set up each step, and names and sharingPath read back what the
 * screen did. sharingPath takes the next started activity, so each call consumes one intent.
 */
package com.elnorix.PhotoVid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** My Creations lists the saved videos, and a tapped one opens the sharing screen. */
@RunWith(RobolectricTestRunner.class)
public class CreationsTest {

    @Before
    public void grantStorage() {
        // Granted before every test, as the screen reads and writes external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void listsVideosNewestFirstOfflineAndWithAnAdSlotOnline() throws Exception {
        StartActivity start = TestSupport.launch();
        MyCreations creations = open(start);
        // With no files yet, the empty state shows as both the list's text and a toast.
        assertEquals("No Saved Videos", ((TextView) creations.findViewById(R.id.loading_text)).getText().toString());
        assertEquals("No Saved Videos", ShadowToast.getTextOfLatestToast());

        // Modified 30, 10 and 20 minutes ago, so newest first gives b, c, a.
        File a = video("a.mp4", 30), b = video("b.mp4", 10), c = video("c.mp4", 20);
        // No active network means offline, and no ad row is expected.
        network(null);
        creations = open(start);
        RecyclerView list = creations.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("b.mp4", "c.mp4", "a.mp4"), names(list));
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.video_thumb)).getDrawable());
        // The second row is c, so the sharing screen must receive c's path.
        StartScreenTest.tap(list, list.getChildAt(1));
        assertEquals(c.getPath(), sharingPath(creations));

        // d and e are older than all the others, at 40 and 50 minutes, so they follow a.
        video("d.mp4", 40);
        File e = video("e.mp4", 50);
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        creations = open(start);
        list = creations.findViewById(R.id.recyclerView);
        // Online, the list has six rows: an ad row without a name sits at index 4, after the
        // fourth video, which pushes e to index 5.
        assertEquals(Arrays.asList("b.mp4", "c.mp4", "a.mp4", "d.mp4", null, "e.mp4"), names(list));
        StartScreenTest.tap(list, list.getChildAt(5));
        assertEquals(e.getPath(), sharingPath(creations));
    }

    @Test
    public void sharingPlaysTheVideoAndSharesIt() throws Exception {
        StartActivity start = TestSupport.launch();
        File trip = video("trip.mp4", 5);
        MyCreations creations = open(start);
        RecyclerView list = creations.findViewById(R.id.recyclerView);
        StartScreenTest.tap(list, list.getChildAt(0));
        SharingActivity sharing = TestSupport.next(creations, SharingActivity.class);
        VideoView player = sharing.findViewById(R.id.vedio);
        assertEquals(trip.getPath(), shadowOf(player).getVideoPath());
        // The prepared callback is invoked by hand; the screen must then start playback and hide
        // its play button.
        shadowOf(player).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
        assertEquals(View.INVISIBLE, sharing.findViewById(R.id.play).getVisibility());

        // With Facebook not installed, its button only shows a toast.
        sharing.findViewById(R.id.tv2).performClick();
        assertEquals("Facebook is not currently installed on your phone", ShadowToast.getTextOfLatestToast());
        // Instagram and WhatsApp are installed so their buttons send straight to them.
        for (String app : new String[]{"com.instagram.android", "com.whatsapp"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(sharing.getPackageManager()).installPackage(info);
        }
        // tv3 and tv4 must each start a video/mp4 ACTION_SEND with a stream, addressed to its
        // app's package.
        for (int id : new int[]{R.id.tv3, R.id.tv4}) {
            sharing.findViewById(id).performClick();
            Intent share = shadowOf(sharing).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
            assertEquals("video/mp4", share.getType());
            assertEquals(id == R.id.tv3 ? "com.instagram.android" : "com.whatsapp", share.getPackage());
        }
        // The general share button wraps a video/mp4 send in a chooser.
        sharing.findViewById(R.id.tv5).performClick();
        Intent chooser = shadowOf(sharing).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("video/mp4", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // The game icon must open a web page, checked by its exact data string.
        sharing.findViewById(R.id.game_ic).performClick();
        assertEquals("https://www.gamezop.com/?id=YOUR_GAMEZOP_ID", shadowOf(sharing).getNextStartedActivity().getDataString());
    }

    /** My Creations opened from the start screen's button. */
    private static MyCreations open(StartActivity start) throws Exception {
        start.findViewById(R.id.creation_image).performClick();
        // Waits 1500 ms through TestSupport.idle before the started activity is read.
        TestSupport.idle(1500);
        final MyCreations creations = TestSupport.next(start, MyCreations.class);
        // Waits until the progress view turns INVISIBLE, with 10000 as the limit, then 300 ms more
        // before rows are read.
        TestSupport.until(() -> creations.findViewById(R.id.progress).getVisibility() == View.INVISIBLE, 10000);
        TestSupport.idle(300);
        return creations;
    }

    /** An .mp4 file in the video folder, last changed the given minutes ago. */
    private static File video(String name, int minutesAgo) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "PhotoVid");
        folder.mkdirs();
        File file = new File(folder, name);
        // An empty file is enough, since only the name and the modification time matter here.
        new FileOutputStream(file).close();
        // The long literal keeps the product in long; e.g. 30 minutes gives 1,800,000 ms earlier.
        file.setLastModified(System.currentTimeMillis() - minutesAgo * 60000L);
        return file;
    }

    private static void network(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** The file names the rows show; null for a row without one (an ad slot). */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.video_name);
            // A row without a video_name view, such as the ad slot, is recorded as null.
            names.add(name == null ? null : name.getText().toString());
        }
        return names;
    }

    private static String sharingPath(MyCreations creations) {
        Intent intent = shadowOf(creations).getNextStartedActivity();
        // Fails unless the next started activity is SharingActivity, and only then is the "path"
        // extra read.
        assertEquals(SharingActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("path");
    }
}
