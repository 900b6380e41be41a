/*
 * Grows a view on both axes from 0.2 scale to 1.2 at the midpoint, then settles it at 1.
 */
package app.media;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

public class ScaleBounceAnimator extends BaseViewAnimator {
    @Override
    protected void prepare(View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "scaleY", 0.2f, 1.2f, 1f),
                ObjectAnimator.ofFloat(target, "scaleX", 0.2f, 1.2f, 1f));
    }
}
