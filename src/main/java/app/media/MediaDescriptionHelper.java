/*
 * Wraps the platform MediaDescription and its Builder behind static methods that take and return
 * Object, so callers can pass instances without naming the type. Each method casts its argument
 * and delegates to the matching platform call. Passing any other type throws ClassCastException.
 * The class targets Lollipop, the first API level with these types.
 */
package app.media;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.media.MediaDescription;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MediaDescriptionHelper {
    /**
     * A null argument casts without error but then throws NullPointerException on the getter call.
     * The same holds for every accessor here.
     */
    public static String getMediaId(Object mediaDescription) {
        return ((MediaDescription) mediaDescription).getMediaId();
    }

    public static CharSequence getTitle(Object mediaDescription) {
        return ((MediaDescription) mediaDescription).getTitle();
    }

    public static CharSequence getSubtitle(Object mediaDescription) {
        return ((MediaDescription) mediaDescription).getSubtitle();
    }

    public static CharSequence getDescription(Object mediaDescription) {
        return ((MediaDescription) mediaDescription).getDescription();
    }

    public static Bitmap getIconBitmap(Object mediaDescription) {
        return ((MediaDescription) mediaDescription).getIconBitmap();
    }

    public static Uri getIconUri(Object mediaDescription) {
        return ((MediaDescription) mediaDescription).getIconUri();
    }

    public static Bundle getExtras(Object mediaDescription) {
        return ((MediaDescription) mediaDescription).getExtras();
    }

    /**
     * The flags are passed through unchanged. The parcel written here is the form that
     * createFromParcel reads back.
     */
    public static void writeToParcel(Object mediaDescription, Parcel dest,
                               int flags) {
        ((MediaDescription) mediaDescription).writeToParcel(dest, flags);
    }

    /**
     * Reads through the platform CREATOR, so the parcel must hold a MediaDescription as written by
     * writeToParcel.
     */
    public static Object createFromParcel(Parcel in) {
        return MediaDescription.CREATOR.createFromParcel(in);
    }

    /**
     * createBuilder returns the platform builder as Object. The setters change that same object in
     * place, and build returns the finished MediaDescription.
     */
    public static class Builder {
        /**
         * Each call makes a new builder. Keep the returned object, pass it to the setters, then
         * call build on it.
         */
        public static Object createBuilder() {
            return new MediaDescription.Builder();
        }

        public static void setMediaId(Object builderObj, String mediaId) {
            ((MediaDescription.Builder) builderObj).setMediaId(mediaId);
        }

        public static void setTitle(Object builderObj, CharSequence title) {
            ((MediaDescription.Builder) builderObj).setTitle(title);
        }

        public static void setSubtitle(Object builderObj, CharSequence subtitle) {
            ((MediaDescription.Builder) builderObj).setSubtitle(subtitle);
        }

        public static void setDescription(Object builderObj, CharSequence description) {
            ((MediaDescription.Builder) builderObj).setDescription(description);
        }

        public static void setIconBitmap(Object builderObj, Bitmap icon) {
            ((MediaDescription.Builder) builderObj).setIconBitmap(icon);
        }

        public static void setIconUri(Object builderObj, Uri iconUri) {
            ((MediaDescription.Builder) builderObj).setIconUri(iconUri);
        }

        public static void setExtras(Object builderObj, Bundle extras) {
            ((MediaDescription.Builder) builderObj).setExtras(extras);
        }

        /**
         * The argument must be an object returned by createBuilder.
         */
        public static Object build(Object builderObj) {
            return ((MediaDescription.Builder) builderObj).build();
        }
    }
}
