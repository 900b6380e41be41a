package app.media;

import android.content.Context;

import java.util.Map;

/**
 * Supplies network readiness, host and request headers.
 */
public interface NetworkConfig {
	boolean isNetworkReady(final Context context);

	String getHost();

	Map<String, String> getHeaders();
}
