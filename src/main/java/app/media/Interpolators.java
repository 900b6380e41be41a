package app.media;

import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;

/**
 * The interpolator the snackbar animations share, and an animation listener whose callbacks do
 * nothing, for callers that need only some of them.
 */
public class Interpolators {
    private static final Interpolator FAST_OUT_SLOW_IN = new FastOutSlowInInterpolator();

    protected Interpolators() {
    }

    public static Interpolator getInterpolator() {
        return FAST_OUT_SLOW_IN;
    }

    public static class SimpleAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
