/*
 * Stand-in for the old support library's FragmentActivity (see Fragment beside it): Glide 3 names this type
 * in one of its with(...) overloads and in an instanceof check; the app's screens are androidx ones.
 */
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
