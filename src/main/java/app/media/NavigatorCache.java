package app.media;

import android.content.SharedPreferences;

import com.talnenia.musically.network.navigate.model.DiscoverNavigatorBean;

/**
 * Holds the navigation map of the logged-in API (action name to path and hosts). The last map is
 * kept in memory and saved as JSON, so lookups can answer on the next start before any fetch.
 */
public class NavigatorCache {

    private static final String PREFS_NAME = "discover_navigate";
    private static final String KEY_BEAN = "navigator_bean";

    private static final NavigatorCache instance = new NavigatorCache();

    private DiscoverNavigatorBean navigatorBean;
    private boolean restored;

    public static NavigatorCache getInstance() {
        return instance;
    }

    /**
     * The map in memory; on the first call the saved copy is read. Null while no map was ever
     * stored; this never fetches.
     */
    public synchronized DiscoverNavigatorBean getNavigatorBean() {
        if (navigatorBean == null && !restored) {
            restored = true;
            try {
                String json = AppGlobals.getPrefs(PREFS_NAME).getString(KEY_BEAN, "");
                if (StringUtils2.isNotBlank(json)) {
                    navigatorBean = new JsonHelper().fromJson(json, DiscoverNavigatorBean.class);
                }
            } catch (Exception e) {
                navigatorBean = null;
            }
        }
        return navigatorBean;
    }

    /**
     * Replaces the map in memory and on disk. A null map changes nothing.
     */
    public synchronized void setNavigatorBean(DiscoverNavigatorBean bean) {
        if (bean == null) {
            return;
        }
        navigatorBean = bean;
        restored = true;
        String json = new JsonHelper().toJson(bean);
        if (StringUtils2.isNotBlank(json)) {
            SharedPreferences.Editor editor = AppGlobals.getPrefs(PREFS_NAME).edit();
            editor.putString(KEY_BEAN, json);
            editor.apply();
        }
    }

    /**
     * Fetches the map again on a background thread; the map held so far stays in use until a new
     * one arrives, and a failed fetch keeps it.
     */
    public void refresh() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                setNavigatorBean(NavigatorClient.getInstance().getDiscoverNavigator());
            }
        }, "navigator-refresh").start();
    }
}
