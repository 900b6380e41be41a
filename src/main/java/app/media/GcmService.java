/*
 * Service contract for registering push messaging against a navigate result and reading its token.
 */
package app.media;

import android.content.Context;

import com.talnenia.musically.network.navigate.BaseNavigateResult;

public interface GcmService extends ServiceBase
{
	void registerGcmService(Context context, BaseNavigateResult baseNavigateResult);

	String getGcmToken();
}
