/*
 * Service contract for a message module with an init step and navigation hooks; ServiceRegistry
 * calls init whenever isInitialized returns false.
 */
package app.media;

import android.content.Context;

import com.talnenia.musically.network.navigate.BaseNavigateResult;

public interface MessageService extends ServiceBase
{
	void init(Context context);
	boolean isInitialized();
	String getMessageTag();
	void onNavigate(BaseNavigateResult baseNavigateResult);
	void handleNavigate(BaseNavigateResult navigateResult);

}
