/*
 * Pops a view in. Alpha runs 0, 1, 1, 1 and both scales run 0.3, 1.2, 0.9, 1 on evenly spaced
 * keyframes, so with a duration of 1000 the 1.2 overshoot lands at about 333.
 */
package com.talnenia.musically.musuikit.animation.effects;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

public class BounceIn extends BaseViewAnimator {
    @Override
    public void prepare(View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 0, 1, 1, 1),
                ObjectAnimator.ofFloat(target, "scaleX", 0.3f, 1.2f, 0.9f, 1f),
                ObjectAnimator.ofFloat(target, "scaleY", 0.3f, 1.2f, 0.9f, 1f)
        );
    }
}
