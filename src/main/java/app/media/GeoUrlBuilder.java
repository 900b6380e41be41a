/*
 * Builds the geo endpoint URL from the config. When a device location is available, it is appended
 * as lat and long query parameters; otherwise the base URL is returned unchanged. The result is
 * null when the manager, its context, the config or the base URL is missing. Any URL that is built
 * is logged to the profile store.
 */
package app.media;

import com.elderix.sdk.event.SdkManager;
import com.elderix.sdk.util.Geo;

import java.util.Locale;

public class GeoUrlBuilder {

    public static String buildGeoUrl(SdkManager sdkMgr, AppConfig config)
    {
        String geoUrl = null;

        if (sdkMgr != null && sdkMgr.getContext() != null && config != null)
        {
            String baseUrl = config.getGeoUrl();
            if (baseUrl != null)
            {
                double[] loc = Geo.getLocation(sdkMgr.getContext());
                if (loc != null)
                {
                    // %f gives six decimals with a '.' separator (Locale.US), so 25.03 becomes 25.030000.
                    geoUrl = String.format(Locale.US, "%s?lat=%f&long=%f", baseUrl, loc[0], loc[1]);
                }
                else
                    geoUrl = baseUrl;

                if (sdkMgr != null && sdkMgr.getProfileStore() != null)
                    sdkMgr.getProfileStore().log(String.format("GeoEndpoint = %s", geoUrl));
            }
        }

        return geoUrl;
    }
}
