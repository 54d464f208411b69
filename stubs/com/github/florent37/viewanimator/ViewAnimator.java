/*
 * Stand-in for the ViewAnimator library (com.github.florent37:viewanimator), which no registry here serves.
 * Only the members the app calls: animate(view).alpha/scale/backgroundColor/duration.start(), run with
 * the platform's ObjectAnimator.
 */
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {

    private final View view;
    private final List<Animator> animators = new ArrayList<>();
    private long duration = 300;

    private ViewAnimator(View view) {
        this.view = view;
    }

    /**
     * Returns this stub, which both builds and starts; the library's animate returns an
     * AnimationBuilder, whose further steps (thenAnimate, andAnimate) are absent here.
     */
    public static ViewAnimator animate(View view) {
        return new ViewAnimator(view);
    }

    public ViewAnimator alpha(float... values) {
        animators.add(ObjectAnimator.ofFloat(view, "alpha", values));
        return this;
    }

    public ViewAnimator scale(float... values) {
        animators.add(ObjectAnimator.ofFloat(view, "scaleX", values));
        animators.add(ObjectAnimator.ofFloat(view, "scaleY", values));
        return this;
    }

    public ViewAnimator backgroundColor(int... colors) {
        animators.add(ObjectAnimator.ofArgb(view, "backgroundColor", colors));
        return this;
    }

    public ViewAnimator duration(long duration) {
        this.duration = duration;
        return this;
    }

    public ViewAnimator start() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration);
        set.start();
        return this;
    }
}
