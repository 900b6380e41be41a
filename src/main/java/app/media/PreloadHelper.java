/*
 * Singleton that forwards preload requests to CoinsManager with the application context; the like
 * and follow variants run only when the matching server config flag is on, read with a default of
 * false.
 */
package app.media;

public class PreloadHelper {
	private static PreloadHelper instance = new PreloadHelper();
	
	public static PreloadHelper getInstance() {
		if (instance == null) {
			instance = new PreloadHelper();
		}
		return instance;
	}

	public void preload() {
		CoinsManager.getInstance().preload(AppGlobals.getContext());
	}
	
	public void preloadIfEnabled() {
		if (ServerConfigCache.getAfEventLike(false)) {
			CoinsManager.getInstance().preloadLike(AppGlobals.getContext());
		}
	}
	
	public void preloadIfAllowed() {
		if (ServerConfigCache.getAfEventFollow(false)) {
			CoinsManager.getInstance().preloadFollow(AppGlobals.getContext());
		}
	}
	
	/**
	 * Uses the same follow flag as preloadIfAllowed and passes eventCount through.
	 */
	public void preloadAt(int eventCount) {
		if (ServerConfigCache.getAfEventFollow(false)) {
			CoinsManager.getInstance().preloadFollowAt(AppGlobals.getContext(), eventCount);
		}
	}
}
