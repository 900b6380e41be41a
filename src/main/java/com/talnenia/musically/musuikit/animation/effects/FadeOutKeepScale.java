package com.talnenia.musically.musuikit.animation.effects;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

/**
 * 淡出 - 保持缩放比率
 * After animation, scale = 1.0f, so we should not set dynamic scale before.
 */
public class FadeOutKeepScale extends BaseViewAnimator {
    @Override
    protected void prepare(View target) {
        // Every scale keyframe is 1, so the scale is forced to 1.0 for the whole run. Any scale
        // set beforehand is overwritten. Alpha fades over the first half.
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 1, 0, 0),
                ObjectAnimator.ofFloat(target, "scaleX", 1, 1, 1),
                ObjectAnimator.ofFloat(target, "scaleY", 1, 1, 1)
        );
    }
}
