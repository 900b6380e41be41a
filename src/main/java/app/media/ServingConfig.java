/*
 * Declares read-only access to a serving configuration: app and placement identity, enable and
 * test flags, server endpoint and expiry, request headers, timeout, cache limit and free-form JSON
 * extras.
 */
package app.media;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface ServingConfig {
    String getAppId();

    String getPlacementId();

    List<String> getPlacementIds();

    String getSdkVersion();

    boolean isEnabled();

    boolean isTestMode();

    String getToken();

    String getServerUrl();

    long getExpireTime();

    int getPriority();

    int getVersion();

    Map<String, String> getHeaders();

    int getTimeoutSeconds();

    int getMaxCacheSize();

    JSONObject getExtras();
}
