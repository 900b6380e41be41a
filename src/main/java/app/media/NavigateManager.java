package app.media;

import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.navigate.DiscoverNavigateResult;
import com.talnenia.musically.network.navigate.model.DiscoverNavigatorBean;
import com.talnenia.musically.network.navigate.model.Entry;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.custom.SongChartSwitch;

import java.util.List;

/**
 * Holds the action-to-endpoint map used before login. Each lookup reads the map, and any lookup
 * that finds no map starts a fetch.
 */
public class NavigateManager {

    /**
     * Stays null until the cached copy parses or a fetch succeeds. While it is null, every lookup
     * returns an empty result and starts a new fetch.
     */
    private static DiscoverNavigatorBean navigatorBean = null;
    private static double defaultLatitude = 90d, defaultLongitude = 0d;

    static {
        // Restores the last saved map when the class loads, so lookups can answer before the first
        // network response.
        loadCachedNavigate();
    }

    /**
     * Fetches the map using the fixed default coordinates. When monitorKey is not blank, it is
     * posted on EventBus after a successful fetch so waiting callers can retry. A failed fetch
     * changes nothing.
     */
    public static void fetchNavigate(final String monitorKey) {
        RetrofitApiClient.getInstance().createService(APIService.class)
                .getUnLoginDiscoverNavigate(defaultLongitude, defaultLatitude,
                        AppGlobals.getTimeZoneOffset(), System.currentTimeMillis())
                .subscribe(new SimpleSubscriber() {

                    @Override
                    public void onNext(Object o) {
                        handleResponse((MusResponse) o);
                    }

                    public void handleResponse(MusResponse<DiscoverNavigatorBean> response) {
                        if (response.isSuccess()) {
                            // The map is replaced before the steps below, because
                            // syncLeaderboardSwitch and any retrying listeners look actions up
                            // again in it.
                            navigatorBean = response.getResult();
                            // Saved so the static initializer can restore it on the next start.
                            saveNavigateBean(navigatorBean);
                            syncLeaderboardSwitch();
                            if (StringUtils2.isNotBlank(monitorKey)) {
                                // Listeners compare this key with their own to rerun the call that
                                // found no map, as ContactVerifier.watchSmsProviderEvent does.
                                EventBus.getInstance().post(new NavigateLoadedEvent(monitorKey));
                            }

                            // The placeholder event is posted only when the new map contains a
                            // discovery_people entry.
                            BaseNavigateResult result = NavigateManager.findNavigate("discovery_people");
                            if (!BaseNavigateResult.isInvalid(result)) {
                                EventBus.getInstance().post(new EmptyPlaceholder());
                            }

                            ServiceRegistry.getLivelyService().setNavigateBean(navigatorBean);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Any parse failure leaves the map null, so the first lookup fetches again instead of using
     * the cached copy.
     */
    private static void loadCachedNavigate() {
        try {
            JsonHelper jsonHelper = new JsonHelper();
            String str = AppPrefs.getInstance().getUnloginDiscoverNavigate();
            if (StringUtils2.isNotBlank(str)) {
                navigatorBean = jsonHelper.fromJson(str, DiscoverNavigatorBean.class);
            }

        } catch (Exception e) {
            navigatorBean = null;
        }
    }


    public static BaseNavigateResult userDetailNavigate() {
        return resolveNavigate(null, "user_detail_vo_nonlogin");
    }

    public static BaseNavigateResult userDetailByHandleNavigate() {
        return resolveNavigate(null, "user_detail_vo_by_handle_nonlogin");
    }

    public static BaseNavigateResult ownedMusicalsNavigate() {
        return resolveNavigate(null, "musicals_owned_nonlogin");
    }

    public static BaseNavigateResult featuredMusicalsNavigate() {
        return resolveNavigate(null, "musicals_featured_nonlogin");
    }

    public static BaseNavigateResult bindDeviceNavigate() {
        return resolveNavigate(null, "bind_device_not_login");
    }

    public static BaseNavigateResult likedMusicalsNavigate() {
        return resolveNavigate(null, "list_musicals_like_nonlogin");
    }

    /**
     * The wrappers that pass a monitor key also get a retry event on EventBus when a fetch started by
     * a miss succeeds.
     */
    public static BaseNavigateResult smsProviderNavigate() {
        return resolveNavigate("monitor_key_sms_verification_provider", "get_sms_verification_provider");
    }

    public static BaseNavigateResult bindByPhoneNavigate() {
        return resolveNavigate("monitor_key_bind_by_phone_with_no_login", "do_bind_by_phone_nologin");
    }

    public static BaseNavigateResult bindTokenNavigate() {
        return resolveNavigate("monitor_key_gen_bind_token", "gen_bind_token");
    }

    public static BaseNavigateResult sendSmsNavigate() {
        return resolveNavigate("monitor_key_send_sms_code", "send_sms_verification_code");
    }

    public static BaseNavigateResult verifySmsNavigate() {
        return resolveNavigate(null, "verify_sms_verification_code");
    }

    public static BaseNavigateResult unloginHotsNavigate() {
        return resolveNavigate("monitor_key_get_unlogin_hots", "preload_musical");
    }

    /**
     * Never returns null. It uses the first domain that lists the action, and that entry's URL and
     * first host. With no map loaded, it starts a fetch and returns an empty result at once, so
     * callers must check BaseNavigateResult.isInvalid.
     */
    public static BaseNavigateResult resolveNavigate(String monitorKey, final String action) {
        DiscoverNavigateResult result = new DiscoverNavigateResult();

        if (navigatorBean != null) {
            List<DiscoverNavigatorBean.ActionEntry> actionEntries = null;
            if (CollectionUtils.isNotEmpty(navigatorBean.getDiscovered())) {
                for (DiscoverNavigatorBean.DomainEntry domainEntry : navigatorBean.getDiscovered()) {
                    // The first matching domain wins, and later domains with the same action are
                    // ignored.
                    actionEntries = domainEntry.getBusiness().get(action);
                    if (actionEntries != null) {
                        break;
                    }
                }
            }

            if (CollectionUtils.isNotEmpty(actionEntries)) {
                DiscoverNavigatorBean.ActionEntry actionEntry = actionEntries.get(0);
                String path = actionEntry.getEntry().getUrl();
                List<Entry.Host> hosts = actionEntry.getEntry().getHosts();
                result.setPath(path);
                // With no hosts the path is still set but the host is null.
                result.setHost(hosts != null && !hosts.isEmpty() ? hosts.get(0).getHost() : null);
            }

        } else {
            // The fetch is asynchronous, so the result returned here is still empty.
            fetchNavigate(monitorKey);
        }
        return result;
    }

    /**
     * Copies the server's song chart flags into AppPrefs. Returns without doing anything when the
     * map has no usable track_leader_switch entry.
     */
    private static void syncLeaderboardSwitch() {
        BaseNavigateResult navigatorResult = findNavigate("track_leader_switch");
        if (BaseNavigateResult.isInvalid(navigatorResult)) {
            return;
        }

        // The base URL comes from the map entry, not from the client's default.
        RetrofitApiClient.getInstance().createService(APIService.class, navigatorResult.getBaseUrl())
                .getLeaderboardSwitch(navigatorResult.getPath()).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResponse((MusResponse) o);
            }

            public void handleResponse(MusResponse<SongChartSwitch> response) {
                super.onNext(response);

                if (response.isSuccess()) {
                    SongChartSwitch songChartSwitch = response.getResult();

                    AppPrefs.getInstance().setSongChartHasGlobal(songChartSwitch.isHasGlobal());
                    AppPrefs.getInstance().setSongChartHasLocal(songChartSwitch.isHasLocal());
                    AppPrefs.getInstance().setSongChartLocalName(songChartSwitch.getLocalName());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    private static void saveNavigateBean(DiscoverNavigatorBean navigatorBean) {
        JsonHelper jsonHelper = new JsonHelper();
        String json = jsonHelper.toJson(navigatorBean);
        // Blank JSON leaves the earlier cached copy in place.
        if (StringUtils2.isNotBlank(json)) {
            AppPrefs.getInstance().setUnloginDiscoverNavigate(json);
        }

        // A null bean stores an empty string, which replaces any clusters saved before.
        String abTestClusters = navigatorBean == null ? "" : navigatorBean.getAbTestClusters();
        AppPrefs.getInstance().setAbTestClusters(abTestClusters);
    }

    /**
     * Same lookup as resolveNavigate. On a miss it fetches without a monitor key, so no retry
     * event is posted afterwards.
     */
    public static BaseNavigateResult findNavigate(final String action) {
        DiscoverNavigateResult result = new DiscoverNavigateResult();
        if (navigatorBean != null) {
            List<DiscoverNavigatorBean.ActionEntry> actionEntries = null;
            if (CollectionUtils.isNotEmpty(navigatorBean.getDiscovered())) {
                for (DiscoverNavigatorBean.DomainEntry domainEntry : navigatorBean.getDiscovered()) {
                    actionEntries = domainEntry.getBusiness().get(action);
                    if (actionEntries != null) {
                        break;
                    }
                }
            }

            if (CollectionUtils.isNotEmpty(actionEntries)) {
                DiscoverNavigatorBean.ActionEntry actionEntry = actionEntries.get(0);
                result.setPath(actionEntry.getEntry().getUrl());
                List<Entry.Host> hosts = actionEntry.getEntry().getHosts();
                result.setHost(hosts != null && !hosts.isEmpty() ? hosts.get(0).getHost() : null);
            }
        } else {
            fetchNavigate(null);
        }
        return result;
    }

}
