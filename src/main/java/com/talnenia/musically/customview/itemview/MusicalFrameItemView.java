/*
 * Base for frame views whose image, possibly animated, is loaded through Fresco and can be paused
 * and resumed. Each constructor creates one controller listener that subclasses pass with their
 * image requests. When the final image is set, its Animatable is kept and started only while
 * playing is true. pause and resume flip that flag and stop or start the kept animation, so a
 * pause before the image arrives still keeps it from starting.
 */
package com.talnenia.musically.customview.itemview;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import app.media.FrescoImageHelper;

public class MusicalFrameItemView extends RelativeLayout {

    protected ControllerListener controllerListener;
    protected Animatable animatable;
    /**
     * Starts true so animations begin as soon as they arrive; only pause sets it false.
     */
    protected boolean playing = true;


    public MusicalFrameItemView(Context context) {
        super(context);
        initListener();
    }

    public MusicalFrameItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListener();
    }

    public MusicalFrameItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initListener();
    }

    private void initListener() {
        controllerListener = new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                // Fresco reports the image info as Object here, so it is cast to ImageInfo before
                // being handed on.
                onImageReady(id, (ImageInfo) imageInfo, anim);
            }

            public void onImageReady(String id, ImageInfo imageInfo, Animatable anim) {
                if (anim != null) {
                    // Each new final image replaces the kept Animatable, so pause and resume act
                    // on the most recent one; images without animation leave the old reference in
                    // place.
                    animatable = anim;
                    if(playing){
                        anim.start();
                    }
                }
            }
        };
    }

    public void pause() {
        if (animatable != null) {
            animatable.stop();
        }
        playing = false;
    }

    public void resume() {
        if (animatable != null) {
            // The isRunning check avoids restarting an animation that is already playing.
            if (!animatable.isRunning()) {
                animatable.start();
            }
        }
        playing = true;
    }

    // Waits for the first layout pass so the view's measured size can be used for the request
    protected void loadImageInto(final SimpleDraweeView view, final String url) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                FrescoImageHelper.loadImageFull(url, view, view.getMeasuredWidth(), view.getMeasuredHeight(), false, controllerListener);
                return false;
            }
        });
    }

}
