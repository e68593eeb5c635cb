package android.support.v7.app;

import android.app.Activity;

/** Stand-in for the support library's AppCompatActivity (not served here): a plain Activity. */
public class AppCompatActivity extends Activity {
}
