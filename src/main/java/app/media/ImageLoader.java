package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * FrescoImageHelper under the names the live screens use.
 */
public class ImageLoader extends FrescoImageHelper {

    /**
     * Receives a bitmap fetched without a view.
     */
    public interface BitmapListener {
        void onLoaded(Bitmap bitmap);

        void onCancel();

        void onFailed(Throwable e);

        void onProgress(float progress);
    }

    public static Uri toUri(String url) {
        return parseUri(url);
    }

    public static void load(String url, SimpleDraweeView draweeView) {
        loadImage(url, draweeView);
    }

    public static void load(String url, SimpleDraweeView draweeView, ControllerListener listener) {
        loadUriWithListener(parseUri(url), draweeView, listener);
    }

    public static void load(int resourceId, SimpleDraweeView draweeView) {
        loadResourceId(resourceId, draweeView);
    }

    public static void display(String url, SimpleDraweeView draweeView) {
        loadImage(url, draweeView);
    }

    public static void displayImage(String url, SimpleDraweeView draweeView) {
        loadImage(url, draweeView);
    }

    public static void displayCircleImage(String url, SimpleDraweeView draweeView, int borderColor, int borderWidth) {
        loadCircleImage(url, draweeView, borderColor, borderWidth);
    }

    public static void loadBitmap(Uri uri, Context context, final BitmapListener listener) {
        fetchBitmap(uri, context, new ImageFetchCallback() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                listener.onLoaded(bitmap);
            }

            @Override
            public void onCancelled() {
                listener.onCancel();
            }

            @Override
            public void onError(Throwable throwable) {
                listener.onFailed(throwable);
            }

            @Override
            public void onProgress(float progress) {
                listener.onProgress(progress);
            }
        }, null);
    }
}
