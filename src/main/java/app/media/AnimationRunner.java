/*
 * Starts a view animation through a fluent builder. with(technique) picks the animation,
 * setDuration and addListener tune it, and into(view) copies the settings into a runner and starts
 * it at once. The runner takes the technique's BaseViewAnimator and applies target, duration,
 * interpolator, start delay and listeners. It then calls animate and returns the animator, which
 * comes back with the target inside an AnimationHandle.
 */
package app.media;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Interpolator;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.talnenia.musically.musuikit.animation.MusicalTechniques;

import java.util.ArrayList;
import java.util.List;

public class AnimationRunner {


    public static final class AnimationHandle {
        private View target;
        private BaseViewAnimator animator;

        private AnimationHandle(BaseViewAnimator animator, View target) {
            this.target = target;
            this.animator = animator;
        }
    }

    public static final class Builder {
        private MusicalTechniques technique;
        private List<Animator.AnimatorListener> listeners = new ArrayList<Animator.AnimatorListener>();
        /**
         * Milliseconds, used when setDuration is never called.
         */
        private long duration = 1000L;
        /**
         * Builder has no setter for startDelay or interpolator, so the runner receives 0 and null
         * for them.
         */
        private long startDelay = 0;
        private Interpolator interpolator;
        private View target;

        private Builder(MusicalTechniques technique) {
            this.technique = technique;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder addListener(Animator.AnimatorListener listener) {
            listeners.add(listener);
            return this;
        }

        /**
         * All settings must be made before this call, because the animation starts inside it
         * before the handle is returned.
         */
        public AnimationHandle into(View target) {
            this.target = target;
            return new AnimationHandle(new AnimationRunner(this).startAnimation(), this.target);
        }
    }

    public static Builder with(MusicalTechniques technique) {
        return new Builder(technique);
    }

    private MusicalTechniques technique;
    private long duration;
    private long startDelay;
    private Interpolator interpolator;
    private List<Animator.AnimatorListener> listeners;
    private View target;

    private AnimationRunner(Builder builder) {
        this.technique = builder.technique;
        this.duration = builder.duration;
        this.startDelay = builder.startDelay;
        this.interpolator = builder.interpolator;
        // The runner shares the builder's listener list rather than copying it.
        this.listeners = builder.listeners;
        this.target = builder.target;
    }

    private BaseViewAnimator startAnimation() {
        BaseViewAnimator animator = this.technique.getAnimator();
        // The target is set before animate, which prepares the animator set on that view and
        // starts it.
        animator.setTarget(target);
        animator.setDuration(duration)
                .setInterpolator(interpolator)
                .setStartDelay(startDelay);

        if (this.listeners.size() > 0) {
            for (Animator.AnimatorListener listener : this.listeners) {
                animator.addAnimatorListener(listener);
            }
        }

        animator.animate();
        return animator;
    }
}
