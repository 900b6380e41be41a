/*
 * Swells a view to 1.05 scale, then eases it back through 1.03 and 1.01 to 1.0, each step taking a
 * quarter of the run.
 */
package app.media;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

public class WobbleAnimator extends BaseViewAnimator {
    @Override
    protected void prepare(View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "scaleY", 1.0f, 1.05f, 1.03f, 1.01f, 1.0f),
                ObjectAnimator.ofFloat(target, "scaleX", 1.0f, 1.05f, 1.03f, 1.01f, 1.0f)
        );
    }
}
