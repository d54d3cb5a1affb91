/*
 * Splash screen that records display size for the rest of the app and moves on to StartActivity
 * after 4 seconds. It sets static fields that other classes read: a screen-width bound in
 * MyApplication, the screen dimensions, and a fifth of the height. A 30-second timer keeps
 * countdownFinished false while it runs and sets it true when it ends. Back presses only show a
 * toast.
 */
package com.elnorix.PhotoVid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.Toast;

public class SplashActivity extends Activity {

    /**
     * Set false on every 50 ms tick and true after 30 seconds, so it stays true only once the full
     * countdown has passed.
     */
    public static boolean countdownFinished;

    public static float heightFraction;
    public static int screenHeight;
    public static int screenWidth;

    @Override
    public void onBackPressed() {
        Toast.makeText(getApplicationContext(), "App is Loading...", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        new CountDownTimer(30000, 50) {

            @Override
            public void onFinish() {
                countdownFinished = true;
            }

            @Override
            public void onTick(long millisUntilFinished) {
                countdownFinished = false;
            }
        }.start();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        // Both bounds use the width, rounded down to an even value, e.g. 1081 becomes 1080.
        if (screenWidth % 2 == 0) {
            MyApplication.maxHeight = screenWidth;
            MyApplication.maxWidth = screenWidth;
        } else {
            MyApplication.maxHeight = screenWidth - 1;
            MyApplication.maxWidth = screenWidth - 1;
        }
        // A fifth of the height in pixels, e.g. 1920 gives 384.
        heightFraction = screenHeight / 5.0f;
        // After 4000 ms the splash finishes itself so it is not left on the back stack.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashActivity.this.startActivity(new Intent(SplashActivity.this.getApplicationContext(), StartActivity.class));
                SplashActivity.this.finish();
                SplashActivity.this.overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
            }
        }, 4000);
    }
}
