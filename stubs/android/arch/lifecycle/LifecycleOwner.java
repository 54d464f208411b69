/*
 * Stand-in for android.arch.lifecycle.LifecycleOwner (android.arch.lifecycle:common 1.1.1, not served here).
 * The old support library's Fragment and SupportActivity name it as a super-interface, and Glide 3.7 loads
 * those classes when it picks a request manager; nothing here calls its members.
 */
package android.arch.lifecycle;

public interface LifecycleOwner {
}
