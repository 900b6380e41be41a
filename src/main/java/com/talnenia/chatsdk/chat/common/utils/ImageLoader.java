/*
 * Loads images into ImageView targets through Glide, and each public loader first skips the
 * request when the target's context is null or a finishing Activity. The loaders differ only in
 * the request options they add: centre crop, a bordered circle, a fixed or screen-relative size,
 * or a chat-bubble shape. Every request caches all variants on disk.
 */
package com.talnenia.chatsdk.chat.common.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.talnenia.chatsdk.R;
import com.talnenia.chatsdk.chat.ChatAccountManager;
import com.talnenia.chatsdk.chat.common.utils.shape.ChatBubbleTransformation;
import com.talnenia.lively.common.util.DeviceDimens;
import com.talnenia.lively.common.util.LiveStringUtils;
import com.talnenia.lively.common.glidtransform.GlideCircleTransform;

public class ImageLoader {

    private static String filterDefaultIcon(String icon) {
        // Icon paths containing the marker text are replaced with an empty string before the path
        // is handed to Glide.
        if (LiveStringUtils.isNotBlank(icon) && icon.contains("default_user_icon")) {
            icon = "";
        }

        return icon;
    }

    public static void loadCropped(String resource, int placeholder, ImageView imgView) {

        // This check runs before the cast below, so a null context returns early instead of
        // failing.
        if (isContextDestroyed(imgView.getContext())) {
            return;
        }

        Context context = imgView.getContext();

        // The view's context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        Glide.with((Activity)context)
                .load(resource)
                .transform(new BitmapTransformation[]{new CenterCrop(context)})
                .placeholder(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgView);
    }

    public static void loadPlain(String resource, int placeholder, ImageView imgView) {

        if (isContextDestroyed(imgView.getContext())) {
            return;
        }

        Context context = imgView.getContext();

        Glide.with((Activity)context)
                .load(resource)
                .placeholder(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgView);
    }

    public static void loadResized(String resource, int placeholder, ImageView imgView,
                                   int width, int height) {

        if (isContextDestroyed(imgView.getContext())) {
            return;
        }

        Context context = imgView.getContext();

        Glide.with((Activity)context)
                .load(resource)
                .override(width, height)
                .placeholder(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgView);
    }

    public static void loadImage (String resource, ImageView imgView) {

        if (isContextDestroyed(imgView.getContext())) {
            return;
        }

        Context context = imgView.getContext();

        Glide.with((Activity)context)
                .load(resource)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgView);
    }

    public static void loadCircle(String resource, int placeholder, ImageView imgView) {

        if (isContextDestroyed(imgView.getContext())) {
            return;
        }

        Context context = imgView.getContext();
        Glide.with((Activity)context)
                .load(filterDefaultIcon(resource))
                .transform(new BitmapTransformation[]{new CenterCrop(context),
                        new GlideCircleTransform(context,1
                                , ChatAccountManager.getInstance().getContext().getResources().getColor(R.color.chat_im_line))})
                .placeholder(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgView);
    }

    public static void loadScaled(String resource, ImageView imgView, float scale_x, float scale_y, boolean isInverted, int placeholder) {

        if (isContextDestroyed(imgView.getContext())) {
            return;
        }

        Context context = imgView.getContext();

        // Both target sizes are scaled from the screen width, not the height. For example, width
        // 1080 with scales 0.5 and 0.4 gives 540 by 432.
        int screenWidth = DeviceDimens.getScreenWidth();
        int target_x = (int) (screenWidth * scale_x);
        int target_y = (int) (screenWidth * scale_y);

        Glide.with((Activity)context)
                .load(resource)
                .override( target_x, target_y)
                .transform(new BitmapTransformation[]{new CenterCrop(context)
                        , new ChatBubbleTransformation(context, isInverted)})
                .placeholder(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgView);
    }

    public static void loadSimple(String resource, ImageView imgView) {

        if (isContextDestroyed(imgView.getContext())) {
            return;
        }

        Context context = imgView.getContext();

        Glide.with((Activity)context)
                .load(resource)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgView);
    }

    public static void loadDrawable(int resId, Context context, ImageView imgView) {

        if (isContextDestroyed(context)) {
            return;
        }

        // Unlike the other loaders, this one passes the context straight to Glide without casting
        // it to Activity.
        Glide.with(context)
                .load(resId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgView);
    }

    public static boolean isContextDestroyed(Context context) {

        // Contexts that are not Activities are never treated as destroyed.
        if (null == context || ((context instanceof  Activity) && ((Activity)context).isFinishing()))
            return true;

        return false;
    }



}
