package app.media;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * FrescoImageHelper under the names the live screens use.
 */
public class ImageLoader extends FrescoImageHelper {

    public static Uri toUri(String url) {
        return parseUri(url);
    }

    public static void displayImage(String url, SimpleDraweeView draweeView) {
        loadImage(url, draweeView);
    }

    public static void displayCircleImage(String url, SimpleDraweeView draweeView, int borderColor, int borderWidth) {
        loadCircleImage(url, draweeView, borderColor, borderWidth);
    }
}
