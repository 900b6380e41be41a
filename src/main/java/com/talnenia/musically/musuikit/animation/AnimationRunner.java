/*
 * Runs a view animation from a fluent builder. The static with method picks the technique, the
 * Builder collects duration and listeners, and into sets the target view and starts the animation
 * at once. A private AnimationRunner copies the builder's settings, obtains a BaseViewAnimator
 * from the technique, applies the target, timing and listeners, and calls animate. The started
 * animator comes back wrapped with its view in an AnimationHolder.
 */
package com.talnenia.musically.musuikit.animation;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Interpolator;

import com.daimajia.androidanimations.library.BaseViewAnimator;

import java.util.ArrayList;
import java.util.List;

public class AnimationRunner {

    private MusicalTechniques technique;
    private long duration;
    private long startDelay;
    private Interpolator interpolator;
    private List<Animator.AnimatorListener> listeners;
    private View target;

    private AnimationRunner(Builder builder) {
        this.technique = builder.technique;
        this.duration = builder.duration;
        this.startDelay = builder.delay;
        this.interpolator = builder.interpolator;
        this.listeners = builder.listeners;
        this.target = builder.view;
    }


    public static Builder with(MusicalTechniques technique){
        return new Builder(technique);
    }

    /**
     * The target is set first and then duration, interpolator and delay. Every collected listener
     * is attached before animate, so each one is registered before the animation starts.
     */
    private BaseViewAnimator startAnimation() {
        BaseViewAnimator animator = technique.getAnimator();
        animator.setTarget(target);
        animator.setDuration(duration).setInterpolator(interpolator).setStartDelay(startDelay);
        if (listeners.size() > 0) {
            for (Animator.AnimatorListener listener : listeners) {
                animator.addAnimatorListener(listener);
            }
        }
        animator.animate();
        return animator;
    }


    public static final class Builder {
        private MusicalTechniques technique;
        private long duration;
        private long delay;
        private Interpolator interpolator;
        private List<Animator.AnimatorListener> listeners;
        private View view;

        private Builder(MusicalTechniques technique) {
            this.listeners = new ArrayList<>();
            // Defaults are 1000 for duration and 0 for delay. The interpolator is never assigned
            // in this builder, so it stays null when passed on.
            this.duration = 1000; //默认动画时间
            this.delay = 0;
            this.technique = technique;
        }



        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        /**
         * Listeners are kept in insertion order and attached in that order.
         */
        public Builder addListener(Animator.AnimatorListener listener){
            this.listeners.add(listener);
            return this;
        }

        /**
         * Terminal call that starts the animation immediately, so setDuration and addListener must
         * come before it. Changes made to this Builder afterwards do not reach the running
         * animation.
         */
        public AnimationHolder into(View view){
            this.view = view;
            return new AnimationHolder(new AnimationRunner(this).startAnimation(), this.view);
        }
    }

    public static final class AnimationHolder{
        private BaseViewAnimator animator;
        private View view;

        private AnimationHolder(BaseViewAnimator animator, View view){
            this.view = view;
            this.animator = animator;
        }
    }
}
