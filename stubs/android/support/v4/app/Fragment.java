/*
 * Stand-in for the old support library's Fragment. The real com.android.support:support-fragment 28 needs
 * android.arch.* classes that no registry here serves. Glide 3 names this type in one of its with(...)
 * overloads; the app never passes one.
 */
package android.support.v4.app;

public class Fragment {
}
