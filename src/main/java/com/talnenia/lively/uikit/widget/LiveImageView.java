/*
 * Image view on the Fresco pipeline that builds its own drawee controllers and hands the previous
 * controller to the builder on each load. String URIs are logged and normalized first, so an empty
 * value or one naming the default user icon is passed on as an empty string.
 */
package com.talnenia.lively.uikit.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.SimpleDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import app.media.LiveLogger;
import com.talnenia.lively.common.util.LiveStringUtils;

/**
 * fresco视图
 */

public class LiveImageView extends SimpleDraweeView {
    public LiveImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public LiveImageView(Context context) {
        super(context);
    }

    public LiveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LiveImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Uses the inherited builder only when it is a pipeline builder, because setImageURI needs the
     * pipeline type. Otherwise a new builder comes from Fresco, which requires Fresco to have been
     * initialized.
     */
    @Override
    public PipelineDraweeControllerBuilder getControllerBuilder() {
        SimpleDraweeControllerBuilder draweeController = super.getControllerBuilder();
        PipelineDraweeControllerBuilder controllerBuilder = null;
        if (draweeController != null && draweeController instanceof PipelineDraweeControllerBuilder) {
            controllerBuilder = (PipelineDraweeControllerBuilder) draweeController;
        }
        if (controllerBuilder == null) {
            controllerBuilder = Fresco.newDraweeControllerBuilder();
        }
        return controllerBuilder;
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        PipelineDraweeControllerBuilder builder = getControllerBuilder();
        DraweeController controller = builder
                .setCallerContext(callerContext)
                .setUri(uri)
                .setOldController(getController())
                .build();
        setController(controller);
    }

    @Override
    public void setImageURI(String uriString) {
        LiveLogger.log("LiveImageView", "uri:" + uriString);
        uriString = normalizeUri(uriString);
        // Continues through the inherited two-argument overload with a null caller context.
        setImageURI(uriString, null);
    }

    /**
     * Maps an empty string, or any string containing default_user_icon, to an empty string. For
     * example, a URL ending in default_user_icon.png becomes empty; every other value is returned
     * unchanged.
     */
    private static String normalizeUri(String uriString) {
        if (LiveStringUtils.isEmpty(uriString) || (LiveStringUtils.isNotEmpty(uriString) && uriString.contains("default_user_icon"))) {
            return "";
        } else {
            return uriString;
        }
    }
}
