/*
 * Fades a view in during the first third of the run, while both scales grow from 0.3, overshoot to
 * 1.2, dip to 0.9 and settle at 1.0.
 */
package app.media;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

public class FadeInBounceAnimator extends BaseViewAnimator {
    @Override
    public void prepare(View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 0, 1f, 1f, 1f),
                ObjectAnimator.ofFloat(target, "scaleX", 0.3f, 1.2f, 0.9f, 1.0f),
                ObjectAnimator.ofFloat(target, "scaleY", 0.3f, 1.2f, 0.9f, 1f)
        );
    }
}
