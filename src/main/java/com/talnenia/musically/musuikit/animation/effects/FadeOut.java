/*
 * Fades a view out. Alpha runs 1, 0, 0, so the view is fully transparent halfway through (at 500
 * of 1000) and then holds.
 */
package com.talnenia.musically.musuikit.animation.effects;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

public class FadeOut extends BaseViewAnimator{
    @Override
    protected void prepare(View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 1, 0, 0)
        );
    }
}
