/*
 * Enlarges a view to 1.25 scale in the first half and holds it there, so the view ends the
 * animation enlarged.
 */
package app.media;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

public class ScaleUpAnimator extends BaseViewAnimator {

    @Override
    protected void prepare(View target) {
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "scaleY", 1f, 1.25f, 1.25f)
                , ObjectAnimator.ofFloat(target, "scaleX", 1f, 1.25f, 1.25f));
    }
}
