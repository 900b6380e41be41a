// Stand-in for the ad SDK's NativeAnimationAd: the creative of an animated native ad; the animation player is not part of the project, so it shows nothing.
package app.media;

import android.content.Context;

import com.elderix.sdk.model.c_2;
import com.elderix.sdk.model.l;

public class NativeAnimationAd extends com.elderix.sdk.ui.view.c.a {

    public NativeAnimationAd(Context context, l adInfo, c_2 slotConfig, AdViewFactory.AdEventCallback callback) {
        super(context, adInfo, slotConfig, callback);
    }

    public static class NativeAnimationAdFactory implements AdViewFactory {
        @Override
        public com.elderix.sdk.ui.view.c.a create(Context context, l adInfo, c_2 slotConfig, AdEventCallback callback) {
            return new NativeAnimationAd(context, adInfo, slotConfig, callback);
        }
    }
}
