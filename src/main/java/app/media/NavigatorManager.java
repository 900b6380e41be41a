package app.media;

import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.navigate.model.DiscoverNavigatorBean;
import com.talnenia.musically.network.navigate.model.NavigatorModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Knows which navigation service (host and path) serves a navigation key: the one being tried
 * while a fetch runs, otherwise the one the server's navigation config names. The service that
 * last answered for a key is remembered across starts.
 */
public class NavigatorManager {
    private static final String PREFS_NAME = "navigator_models";
    private static final NavigatorManager instance = new NavigatorManager();

    private final Map<String, NavigatorModel> trying = new ConcurrentHashMap<String, NavigatorModel>();
    private final ConcurrentHashMap<String, Object> keyLocks = new ConcurrentHashMap<String, Object>();

    private NavigatorManager() {
    }

    public static NavigatorManager getInstance() {
        return instance;
    }

    /**
     * The navigate service that the last navigation config names, or null when there is no
     * config or it names none.
     */
    public NavigatorModel getDefaultModel() {
        return getConfiguredModel("api-navigate");
    }

    /**
     * The service that last answered for the key, or defaultModel when none has.
     */
    public static NavigatorModel getCachedModel(NavigatorModel defaultModel, String key) {
        SharedPreferences prefs = AppGlobals.getPrefs(PREFS_NAME);
        String host = prefs.getString(key + ".host", null);
        String path = prefs.getString(key + ".path", null);
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(path)) {
            return defaultModel;
        }
        return new NavigatorModel(host, path);
    }

    /**
     * Runs the task against each candidate in turn until one gives data, and remembers that
     * candidate for the key. Returns null when none does.
     */
    public Object getData(String key, NavigatorFetchTask<NavigatorModel> task) {
        Object lock = new Object();
        Object existing = keyLocks.putIfAbsent(key, lock);
        synchronized (existing != null ? existing : lock) {
            for (NavigatorModel candidate : task.getCandidates()) {
                trying.put(key, candidate);
                try {
                    Object data = task.fetch();
                    if (data != null) {
                        AppGlobals.getPrefs(PREFS_NAME).edit()
                                .putString(key + ".host", candidate.getHost())
                                .putString(key + ".path", candidate.getPath())
                                .apply();
                        return data;
                    }
                } finally {
                    trying.remove(key);
                }
            }
            return null;
        }
    }

    /**
     * Stores a newly fetched navigation config, so later lookups use it.
     */
    public void updateConfig(DiscoverNavigatorBean config) {
        NavigatorCache.getInstance().setNavigatorBean(config);
    }

    /**
     * The service for a navigation key: the candidate being tried for it, else the one the
     * navigation config names; null when neither is known.
     */
    public NavigatorModel getNavigatorModel(String key) {
        if (key == null) {
            return null;
        }
        NavigatorModel model = trying.get(key);
        return model != null ? model : getConfiguredModel(key);
    }

    private NavigatorModel getConfiguredModel(String key) {
        // Without a stored config nothing is looked up, so no config fetch is started from here.
        if (NavigatorCache.getInstance().getNavigatorBean() == null) {
            return null;
        }
        BaseNavigateResult result = DiscoverNavigator.findNavigateResult(key);
        if (BaseNavigateResult.isInvalid(result)) {
            return null;
        }
        String host = Uri.parse(result.getBaseUrl()).getHost();
        return TextUtils.isEmpty(host) ? null : new NavigatorModel(host, result.getPath());
    }
}
