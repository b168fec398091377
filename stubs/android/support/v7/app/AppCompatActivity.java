// Stand-in for the Android support library's AppCompatActivity, which no registry here serves:
// the app's screens draw their own title rows, so a plain framework Activity does the work.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
