package com.elnorix.PhotoVid;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: the app from its launcher, and a PNG of the screen it then shows. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        Activity shown = TestSupport.launch();
        TestSupport.idle(1000);
        TestSupport.screenshot(shown, "start");
        System.out.println("Shown: " + shown.getClass().getName() + " (screenshot target/start.png)");
    }
}
