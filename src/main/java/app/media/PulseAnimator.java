/*
 * Scales a view up to 1.3 on both axes at the midpoint and back to 1, so it ends at its normal
 * size.
 */
package app.media;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

public class PulseAnimator extends BaseViewAnimator {

    @Override
    public void prepare(View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "scaleY", 1f, 1.3f, 1f),
                ObjectAnimator.ofFloat(target, "scaleX", 1f, 1.3f, 1f)
        );
    }
}
