// Stand-in for the support library's v4 FragmentActivity: an empty Activity, only so that Glide 3.7.0 links and
// verifies; no activity of the app is one.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
