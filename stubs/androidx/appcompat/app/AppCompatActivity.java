// Stand-in for androidx.appcompat.app.AppCompatActivity (AndroidX AppCompat, not served):
// the app uses nothing beyond a plain platform Activity.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
