package com.talnenia.musically.musuikit.animation;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.zooming_entrances.ZoomInDownAnimator;
import com.talnenia.musically.musuikit.animation.effects.BounceIn;
import com.talnenia.musically.musuikit.animation.effects.FadeOut;
import com.talnenia.musically.musuikit.animation.effects.FadeOutKeepScale;
import com.talnenia.musically.musuikit.animation.effects.Pulse;
import com.talnenia.musically.musuikit.animation.effects.ScaleUp;

/**
 * The app's view animations, each naming the animator class it plays. getAnimator() gives a new
 * animator every call, so one technique can run on several views at once.
 */
public enum MusicalTechniques {

    /** The "new feeds" tip drops in from above. */
    ZoomInDown(ZoomInDownAnimator.class),
    /** A countdown digit fades out at its normal size. */
    MusicalHandFreeAlpha(FadeOutKeepScale.class),
    /** The capture flash fades out. */
    LIVEMOMENTFLASH(FadeOut.class),
    /** The cover image slowly grows while the video starts. */
    ZoomContraction(ScaleUp.class),
    /** The similar-videos button pops in. */
    SIMILARSHOW(BounceIn.class),
    /** The like icon pulses once. */
    LIKEDUANG(Pulse.class);

    private final Class<? extends BaseViewAnimator> animatorClass;

    MusicalTechniques(Class<? extends BaseViewAnimator> animatorClass) {
        this.animatorClass = animatorClass;
    }

    public BaseViewAnimator getAnimator() {
        try {
            return animatorClass.newInstance();
        } catch (Exception e) {
            throw new Error("Can not init animatorClazz instance", e);
        }
    }
}
