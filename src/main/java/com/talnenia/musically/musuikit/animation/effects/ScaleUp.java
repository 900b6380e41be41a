/*
 * Enlarges a view by a quarter. Both scales reach 1.25 halfway through and then hold, so the view
 * stays enlarged after the animation ends.
 */
package com.talnenia.musically.musuikit.animation.effects;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

/**
 * 放大动画
 */
public class ScaleUp extends BaseViewAnimator{
    @Override
    protected void prepare(View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "scaleY", 1, 1.25f, 1.25f),
                ObjectAnimator.ofFloat(target, "scaleX", 1, 1.25f, 1.25f));
    }
}
