// Stand-in for androidx.appcompat's AppCompatActivity, which no registry here serves as a jar:
// just a plain Activity, as the app uses nothing beyond it.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
