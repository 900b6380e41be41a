/*
 * Maps each supported ad view type to the factory that builds its view. A static initializer fills
 * the map once, keyed by the enum constant's ordinal. getFactory looks a type up by that ordinal,
 * and getSupportedTypes exposes the same keys as true flags.
 */
package app.media;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

public class AdViewFactoryRegistry {
    private static SparseArray<AdViewFactory> factories = null;
    private static SparseBooleanArray supportedTypes = null;

    static {
        // initialize factories
        factories = new SparseArray<AdViewFactory>();
        factories.put(com.elderix.sdk.model.c.b.NATIVE_VIDEO.ordinal(), new BaseNativeAdView.NativeVideoAdFactory());
        factories.put(com.elderix.sdk.model.c.b.NATIVE_IMAGE.ordinal(), new NativeImageAd.NativeImageAdFactory());
        factories.put(com.elderix.sdk.model.c.b.NATIVE_ANIMATION.ordinal(), new NativeAnimationAd.NativeAnimationAdFactory());
        factories.put(com.elderix.sdk.model.c.b.NATIVE_VIDEO_VPAID.ordinal(), new NativeVideoVpaidAd.NativeVideoVpaidAdFactory());

        // construct supported ad view type
        supportedTypes = new SparseBooleanArray();
        // Copies every key from factories, so the four types put above are the ones marked true,
        // and a factory added above marks its type as well.
        for (int i = 0 ; i < factories.size() ; i++) {
            supportedTypes.put(factories.keyAt(i), true);
        }
    }

    /**
     * Returns null for a type with no registered factory, since SparseArray.get yields null for a
     * missing key.
     */
    public static AdViewFactory getFactory(com.elderix.sdk.model.c.b adViewType) {
        return factories.get(adViewType.ordinal());
    }

    public static SparseBooleanArray getSupportedTypes() {
        return supportedTypes;
    }
}
