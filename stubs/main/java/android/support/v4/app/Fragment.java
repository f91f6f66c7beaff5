// Stand-in for the support library's v4 Fragment: empty, only so that Glide 3.7.0 links; the app uses android.app.Fragment.
package android.support.v4.app;

public class Fragment {
}
