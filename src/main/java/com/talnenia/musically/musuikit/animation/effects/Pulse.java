/*
 * Briefly swells a view. Both scales run 1, 1.05, 1.03, 1.01, 1 in quarter steps, peaking a
 * quarter of the way through and ending at normal size.
 */
package com.talnenia.musically.musuikit.animation.effects;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

public class Pulse extends BaseViewAnimator {
    @Override
    protected void prepare(View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target,"scaleY",1,1.05f,1.03f,1.01f,1),
                ObjectAnimator.ofFloat(target,"scaleX",1,1.05f,1.03f,1.01f,1)
        );
    }
}
