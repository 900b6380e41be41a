/*
 * Loads a drawable by resource id through Context.getDrawable, which exists only from API level 21
 * (Lollipop).
 */
package app.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class DrawableLoaderApi21 {
    public static Drawable getDrawable(Context context, int resId){
        return context.getDrawable(resId);
    }
}
