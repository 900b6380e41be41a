/*
 * Service contract for resolving navigate results by key, with a separate lookup for logged-out
 * screen paths, plus opening a profile and handling a received push message.
 */
package app.media;

import android.content.Context;
import android.os.Bundle;

import com.talnenia.musically.network.navigate.BaseNavigateResult;

public interface NavigateService extends ServiceBase
{
	BaseNavigateResult getNavigateResult(String navigateKey);

	BaseNavigateResult getUnLoginNavigateResult(String screenPath);

	void showUserProfile(Context context, long userId);

	void handleGcmMessageReceived(Context context, String message, Bundle data);
}
