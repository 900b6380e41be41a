/*
 * Fades a view out over the first half like FadeOutAnimator, while pinning scaleX and scaleY at 1
 * so any leftover scaling is reset.
 */
package app.media;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

public class FadeOutFlatAnimator extends BaseViewAnimator {
    @Override
    protected void prepare(View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 1, 0f, 0f),
                ObjectAnimator.ofFloat(target,"scaleX",1f,1f,1f),
                ObjectAnimator.ofFloat(target,"scaleY",1f,1f,1f)
        );
    }
}
