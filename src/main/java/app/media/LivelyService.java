/*
 * Service contract for the live-streaming module: one-time setup through initLively, login and
 * logout, looking up live URLs and rooms, joining, playing and leaving them, and returning
 * asynchronous results through LiveResultCallback.
 */
package app.media;

import android.app.Application;
import android.content.Context;

import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.navigate.model.DiscoverNavigatorBean;

public interface LivelyService extends ServiceBase
{
	/**
	 * Takes every setup value in one call, including log, database and encryption settings and an
	 * int debug flag.
	 */
	void initLively(final Application application, boolean openLog, final String luid, final String appKey,
			final String secretKey, final String liveDatabase, final String logFilePath, final String logEncryptKey,
			final String jsonHavanaConfig, final int debugLive);

	BaseNavigateResult getLiveUrl(String userId);

	void createLiveCategoryView(Context context, String userId);

	/**
	 * checkChannel and joinLive both take a live id and a Context.
	 */
	void checkChannel(Context context, long liveId);

	void joinLive(Context context, long liveId);

	/**
	 * LiveResultCallback is raw here and in joinAndPlayLive and fetchLiveStream, so their result types are
	 * unchecked. Only updateLiveMessage fixes its result as Boolean.
	 */
	void getUserLatestLiveOrChannel(long userId, LiveResultCallback callback);

	void updateLiveMessage(String command, LiveResultCallback<Boolean> callback);

	void setNavigateBean(DiscoverNavigatorBean bean);

	void joinAndPlayLive(Musical musical, LiveResultCallback callback);

	void fetchLiveStream(long liveId, LiveResultCallback callback);

	void addToDownload(String liveId);

	void login();

	void logout();

	/**
	 * Takes a room id, where the other methods take a live id.
	 */
	void leaveLive(long roomId);
}
