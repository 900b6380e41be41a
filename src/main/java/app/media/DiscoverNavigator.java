/*
 * Resolves named server actions to endpoint paths and hosts using a navigation bean held in
 * NavigatorCache. Every lookup reads the cached bean. When none is cached, it calls loadNavigate
 * and returns an unfilled result or null, so callers get nothing usable until a later call. A
 * fetch runs on a new thread, then on the main thread stores a non-null bean, requests the
 * leaderboard switch, posts NavigateLoadedEvent for a non-blank feature tag, may post
 * EmptyPlaceholder and hands the bean to the lively service. Lookups take the first discovered
 * domain holding the action key, then that list's first entry's url and first host.
 */
package app.media;

import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.navigate.DiscoverNavigateResult;
import com.talnenia.musically.network.navigate.model.DiscoverNavigatorBean;
import com.talnenia.musically.network.navigate.model.DiscoverNavigatorBean.ActionEntry;
import com.talnenia.musically.network.navigate.model.DiscoverNavigatorBean.DomainEntry;
import com.talnenia.musically.network.navigate.model.DomainType;
import com.talnenia.musically.network.navigate.model.Entry.Host;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.custom.SongChartSwitch;
import com.talnenia.musically.network.retrofitmodel.response.discover.ActionType;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Keeps no state of its own: the bean lives in NavigatorCache, and every member is static.
 */
public class DiscoverNavigator {
	
	public static void refreshNavigate() {
		NavigatorCache.getInstance().refresh();
	}
	
	static{
		// Runs once when the class is loaded, asking the cache for its bean before any lookup; the
		// returned value is discarded.
		initNavigate();
	}
	
	/**
	 * feature comes back in NavigateLoadedEvent after a successful fetch; a null or blank feature
	 * posts nothing.
	 */
	private static void fetchNavigateBean(final String feature) {
		// The emitter calls onNext once with whatever the client returns, possibly null, and never
		// calls onCompleted.
		Observable.create(new Observable.OnSubscribe<DiscoverNavigatorBean>() {

			@Override
			public void call(Subscriber<? super DiscoverNavigatorBean> t) {
				DiscoverNavigatorBean entry = NavigatorClient.getInstance().getDiscoverNavigator();
				t.onNext(entry);
			}
		}).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DiscoverNavigatorBean>(){

			@Override
			public void onNext(DiscoverNavigatorBean t) {
				handleBean(t);
			}
			
			public void handleBean(DiscoverNavigatorBean discoverNavigatorBean){
				// A null bean is ignored, so the cache stays as it was and, if it was empty, the
				// next lookup fetches again.
				if(discoverNavigatorBean != null){
				  // fetchLeaderSwitch and the lookup below read the bean from NavigatorCache, so it
				  // is stored there first.
				  NavigatorCache.getInstance().setNavigatorBean(discoverNavigatorBean);
				  // Sends its own request for track_leader_switch, which it finds in the bean just
				  // cached.
				  fetchLeaderSwitch();
				  if(StringUtils2.isNotBlank(feature)){
				   // For example, getCategoryTagsResult called with nothing cached gets
				   // monitor_key_category back here.
				   EventBus.getInstance().post(new NavigateLoadedEvent(feature));
				  }
				  // The placeholder is posted only when the bean holds a usable discovery_people
				  // entry.
				  if(!BaseNavigateResult.isInvalid(findNavigateResult("discovery_people"))){
					  EventBus.getInstance().post(new EmptyPlaceholder());
				  }
				  
				  ServiceRegistry.getLivelyService().setNavigateBean(discoverNavigatorBean);
				}
			}

			@Override
			public void onCompleted() {
			}

			// A failed fetch changes nothing; while no bean is cached, each lookup starts another
			// fetch.
			@Override
			public void onError(Throwable e) {
			}
			
		});
	}
	
	/**
	 * Each call starts a new fetch; calls made while one is already running are not merged.
	 */
	public static void loadNavigate(String feature) {
		fetchNavigateBean(feature);
	}

	private static void initNavigate() {
		NavigatorCache.getInstance().getNavigatorBean();
	}

    /**
     * Returns at once when the bean gives no usable track_leader_switch entry, including when
     * nothing is cached yet.
     */
    private static void fetchLeaderSwitch() {
        final BaseNavigateResult baseNavigateResult = DiscoverNavigator.findNavigateResult("track_leader_switch");
        if (BaseNavigateResult.isInvalid(baseNavigateResult)) {
            return;
        }

        // The service is built per call against the entry's base URL, and the path is passed to
        // the request.
        APIService apiService = RetrofitApiClient.getInstance().create(APIService.class, baseNavigateResult.getBaseUrl());
        apiService.getLeaderboardSwitch(baseNavigateResult.getPath())
                .subscribe(new SimpleSubscriber<MusResponse>() {
            @Override
            public void onNext(MusResponse musResponse) {
                // The raw MusResponse is passed on and read as MusResponse<SongChartSwitch>, so
                // its result is taken to be a SongChartSwitch.
                handleSwitchResponse(musResponse);
            }

            public void handleSwitchResponse(MusResponse<SongChartSwitch> musResponse) {
                super.onNext(musResponse);
                // Only a successful response writes the three chart prefs; otherwise they keep
                // their earlier values.
                if (musResponse.isSuccess()) {
                    SongChartSwitch songChartSwitch = musResponse.getResult();
                    AppPrefs.getInstance().setSongChartHasGlobal(songChartSwitch.isHasGlobal());
                    AppPrefs.getInstance().setSongChartHasLocal(songChartSwitch.isHasLocal());
                    AppPrefs.getInstance().setSongChartLocalName(songChartSwitch.getLocalName());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    /**
     * Same search as findNavigateResult(tag, action) but with no tag, so a fetch it starts posts
     * no NavigateLoadedEvent.
     */
    public static BaseNavigateResult findNavigateResult(String action){
    	List<ActionEntry> target = null;
    	BaseNavigateResult result = new DiscoverNavigateResult();
    	// The bean is read once per call, so a fetch that finishes meanwhile does not change this
    	// result.
    	DiscoverNavigatorBean discoverNavigatorBean = NavigatorCache.getInstance().getNavigatorBean();
    	if(discoverNavigatorBean == null){
    		loadNavigate(null);
    	}else{
    		if(CollectionUtils.isNotEmpty(discoverNavigatorBean.getDiscovered())){
    			// The first domain whose map holds the key ends the search, even if its list is
    			// empty.
    			for (DomainEntry domainEntry : discoverNavigatorBean.getDiscovered()) {
					target = domainEntry.getBusiness().get(action);
					if(target != null){
						break;
					}
				}
    		}
    		if(CollectionUtils.isNotEmpty(target)){
    			// Only the first entry is used. Its entry must have an Entry, or this throws.
    			ActionEntry actionEntry = target.get(0);
    			String path = actionEntry.getEntry().getUrl();
                result.setPath(path);
    			List<Host> hosts = actionEntry.getEntry().getHosts();
                // Only the first host is taken; with no hosts, host is null while the path is
                // still set.
                result.setHost(hosts != null && !hosts.isEmpty() ? hosts.get(0).getHost() : null);
    		}
    	}
    	return result;
    }
    
    /**
     * Searches only the USER domain and picks by action type rather than position; an entry
     * without an Entry leaves the result unfilled instead of throwing.
     */
    public static BaseNavigateResult findActionResult(Object businessAction, ActionType actionType){
    	BaseNavigateResult result = new DiscoverNavigateResult();
    	ActionEntry actionEntry = findActionEntry(businessAction, actionType);
    	if(actionEntry != null){
    		if(actionEntry.getEntry() != null){
    			result.setPath(actionEntry.getEntry().getUrl());
    			List<Host> hosts = actionEntry.getEntry().getHosts();
                // Same first-host rule as the lookups.
                result.setHost(hosts != null && !hosts.isEmpty() ? hosts.get(0).getHost() : null);
    		}    		
    	}
    	return result;
    }
    
    /**
     * Returns the first entry under businessAction whose action type string equals actionType's,
     * or null when there is none, no USER domain, or no bean.
     */
    private static ActionEntry findActionEntry(Object businessAction, ActionType actionType) {
    	DomainEntry domainEntry = findDomainEntry();
    	if(domainEntry != null){
    		List<ActionEntry> actionEntrys = domainEntry.getBusiness().get(businessAction);
    		if(CollectionUtils.isNotEmpty(actionEntrys)){
    			for (ActionEntry actionEntry : actionEntrys) {
					// The entry's action type must not be null, since equals is called on it.
					if(actionEntry.getActionType().equals(actionType.getActionType())){
						return actionEntry;
					}
				}
    		}
    	}
		return null;
	}

	/**
	 * When nothing is cached, it starts a tagless fetch and returns null.
	 */
	private static DomainEntry findDomainEntry(){
    	DiscoverNavigatorBean discoverNavigatorBean = NavigatorCache.getInstance().getNavigatorBean();
    	if(discoverNavigatorBean == null){
    		loadNavigate(null);
    	}else{
    		if(CollectionUtils.isNotEmpty(discoverNavigatorBean.getDiscovered())){
    			for (DomainEntry domainEntry : discoverNavigatorBean.getDiscovered()) {
					// Domains of other types are passed over; the first USER domain wins.
					if(domainEntry.getDomainType() == DomainType.USER){
						return domainEntry;
					}
				}
    		}
    	}
		return null;
    }
    
    /**
     * Each getter below wraps one fixed action key. Those passing a monitor_key tag get it posted
     * once a fetch they started finishes; those passing null post nothing.
     */
    public static BaseNavigateResult getDiscoverRecommendResult(){
    	return findNavigateResult(null, "mus_discover_recommend");
    }
    
    public static BaseNavigateResult getCategoryTagsResult(){
    	return findNavigateResult("monitor_key_category", "tags_category_musically");
    }
    
    public static BaseNavigateResult getLeaderBoardCategoryResult(){
    	return findNavigateResult("monitor_key_category", "tags_category_for_leader_board");
    }
    
    public static BaseNavigateResult getActivityConfigResult(){
    	return findNavigateResult("monitor_key_activity", "event_activity_config");
    }
    
    public static BaseNavigateResult getLiveCategoryResult(){
    	return findNavigateResult(null, "live_category");
    }
    
    public static BaseNavigateResult getCategoryLandingResult(){
    	return findNavigateResult(null, "category_landing");
    }
    
    public static BaseNavigateResult getTagLandingResult(){
    	return findNavigateResult(null, "tag_landing");
    }
    
    public static BaseNavigateResult getBindTagResult(){
    	return findNavigateResult(null, "bind_tag_to_musical");
    }
    
    public static BaseNavigateResult getTrackLandingResult(){
    	return findNavigateResult(null, "track_landing");
    }
    
    public static BaseNavigateResult getRecentQuestionResult(){
    	return findNavigateResult(null, "musicals_question_recent");
    }
    
    public static BaseNavigateResult getPopularQuestionResult(){
    	return findNavigateResult(null, "musicals_question_popular");
    }
    
    public static BaseNavigateResult getTopMusicalsResult(){
    	return findNavigateResult(null, "musicals_top");
    }
    
    public static BaseNavigateResult getLikedMusicalsResult(){
    	return findNavigateResult(null, "musicals_muser_liked_v2");
    }
    
    public static BaseNavigateResult getSingleMusicalsResult(){
    	return findNavigateResult(null, "musicals_single");
    }
    
    public static BaseNavigateResult getFeaturedMusicalsResult(){
    	// This is also the action whose meta getFeaturedTitle reads.
    	return findNavigateResult("monitor_key_popular", "musicals_featured");
    }
    
    public static BaseNavigateResult getFollowFeedResult(){
    	return findNavigateResult("monitor_key_follow", "feeds_follow");
    }
    
    public static BaseNavigateResult getWowMusicalsResult(){
    	return findNavigateResult("monitor_key_suggest_url", "musicals_wow_v2");
    }
    
    
    public static BaseNavigateResult getFollowUnreadCountResult(){
    	return findNavigateResult(null, "feeds_follow_unread_count");
    }
    
    public static BaseNavigateResult getOwnedMusicalsResult(){
    	return findNavigateResult("monitor_key_profile_musical", "musicals_owned");
    }
    
    public static BaseNavigateResult getDotUserResult(){
    	return findNavigateResult(null, "checked_my_profile_user_with_dot");
    }
    
    public static BaseNavigateResult getUserListResult(){
    	return findNavigateResult(null, "checked_my_profile_userlist");
    }
    
    public static BaseNavigateResult getRecentShowListResult(){
    	return findNavigateResult(null, "recent_show_list");
    }
    
    public static BaseNavigateResult getShowMusicalsResult(){
    	return findNavigateResult(null, "musicals_of_show");
    }
    
    public static BaseNavigateResult getBindDeviceResult(){
    	return findNavigateResult(null, "bind_device");
    }
    
    public static BaseNavigateResult getUploadFriendsResult(){
    	return findNavigateResult(null, "social_friends_upload");
    }
    
    public static BaseNavigateResult getSocialFriendsResult(){
    	return findNavigateResult(null, "social_friends");
    }
    
    public static BaseNavigateResult getSocialFriendsCountResult(){
    	return findNavigateResult("monitor_key_social_friends_count", "social_friends_count_and_head");
    }
    
    /**
     * Reads capitalized_title from the musicals_featured entry's meta; null when nothing is cached
     * or the key is absent.
     */
    public static String getFeaturedTitle(){
    	return getActionParam("musicals_featured", "capitalized_title");
    }
    
    /**
     * Unlike the lookups, a missing bean returns null without starting a fetch. It uses the same
     * first-domain, first-entry rule; an empty list gives null, and a missing Entry throws.
     */
    public static Map<String, String> getActionParams(String action){
    	DiscoverNavigatorBean discoverNavigatorBean = NavigatorCache.getInstance().getNavigatorBean();
    	List<ActionEntry> target = null;
    	if(discoverNavigatorBean != null){
    		if(CollectionUtils.isNotEmpty(discoverNavigatorBean.getDiscovered())){
    			for (DomainEntry domainEntry : discoverNavigatorBean.getDiscovered()) {
					target = domainEntry.getBusiness().get(action);
					if(target != null){
						break;
					}
				}
    		}
    	}
    	// target stays null when nothing is cached or no domain holds the action, which gives null
    	// here.
    	return CollectionUtils.isNotEmpty(target) ? target.get(0).getEntry().getMeta() : null;
    }
    
    public static String getActionParam(String action, String key){
    	Map<String, String> params = getActionParams(action);
    	// An empty map gives null just as a missing one does.
    	return params != null && !params.isEmpty() ? params.get(key) : null;
    }
    
    /**
     * These three category_leader keys are separate from track_leader_switch, which
     * fetchLeaderSwitch reads itself.
     */
    public static BaseNavigateResult getLeaderSwitchResult(){
    	return findNavigateResult(null, "category_leader_switch");
    }
    
    public static BaseNavigateResult getLeaderGlobalResult(){
    	return findNavigateResult(null, "category_leader_global");
    }
    
    public static BaseNavigateResult getLeaderLocalResult(){
    	return findNavigateResult(null, "category_leader_local");
    }
    
    public static BaseNavigateResult findUserResult(){
    	return findNavigateResult(null, "find_user");
    }
    
    public static BaseNavigateResult getNotifySettingsResult(){
    	return findNavigateResult(null, "get_notify_settings");
    }
    
    public static BaseNavigateResult putNotifySettingsResult(){
    	return findNavigateResult(null, "put_notify_settings");
    }
    
    public static BaseNavigateResult getSimilarMusicalResult(){
    	return findNavigateResult(null, "similar_musical");
    }
    
    public static BaseNavigateResult bindWeiboResult(){
    	return findNavigateResult(null, "bind_sinaweibo");
    }
    
    public static BaseNavigateResult unbindWeiboResult(){
    	return findNavigateResult(null, "unbind_sinaweibo");
    }
    
    public static BaseNavigateResult findCommentResult(){
    	return findNavigateResult(null, "find_comment_by_musical_id");
    }
    
    public static BaseNavigateResult deleteCommentResult(){
    	return findNavigateResult(null, "delete_comment");
    }
    
    public static BaseNavigateResult createCommentResult(){
    	return findNavigateResult(null, "create_comment");
    }
    
    public static BaseNavigateResult unfeatureCommentResult(){
    	return findNavigateResult(null, "unfeature_comment");
    }
    
    public static BaseNavigateResult featureCommentResult(){
    	return findNavigateResult(null, "feature_comment");
    }
    
    public static BaseNavigateResult unlikeCommentResult(){
    	return findNavigateResult(null, "unlike_comment");
    }
    
    public static BaseNavigateResult getFriendsYouMayKnowResult(){
    	return findNavigateResult(null, "find_friends_you_may_know_new");
    }
    
    public static BaseNavigateResult getPopularCountResult(){
    	return findNavigateResult(null, "musicals_popular_count");
    }
    
    public static BaseNavigateResult getNotificationListResult(){
    	return findNavigateResult(null, "list_all_notification");
    }
    
    public static BaseNavigateResult getFindFriendsResult(){
    	return findNavigateResult(null, "find_friends_x");
    }
    
    public static BaseNavigateResult getTrackBySourceResult(){
    	return findNavigateResult(null, "find_track_by_source_and_foreignId");
    }
    
    public static BaseNavigateResult getDeleteMusicalResult(){
    	return findNavigateResult(null, "musical_delete");
    }
    
    /**
     * The tag is used only when nothing is cached: it goes to loadNavigate and returns in
     * NavigateLoadedEvent. With a bean cached, it is ignored.
     */
    public static BaseNavigateResult findNavigateResult(String tag, String action){
    	List<ActionEntry> target = null;
    	BaseNavigateResult result = new DiscoverNavigateResult();
    	DiscoverNavigatorBean discoverNavigatorBean = NavigatorCache.getInstance().getNavigatorBean();
    	if(discoverNavigatorBean == null){
    		loadNavigate(tag);
    	}else{
    		if(CollectionUtils.isNotEmpty(discoverNavigatorBean.getDiscovered())){
    			// For example, if the first domain maps the action to an empty list and a later
    			// one to a filled list, the search stops at the first and the result stays
    			// unfilled.
    			for (DomainEntry domainEntry : discoverNavigatorBean.getDiscovered()) {
					target = domainEntry.getBusiness().get(action);
					if(target != null){
						break;
					}
				}
    		}
    		if(CollectionUtils.isNotEmpty(target)){
    			// Only the first entry counts, and an entry without an Entry throws
    			// NullPointerException.
    			ActionEntry actionEntry = target.get(0);
    			String path = actionEntry.getEntry().getUrl();
    			List<Host> hosts = actionEntry.getEntry().getHosts();
                result.setPath(path);
                result.setHost(hosts != null && !hosts.isEmpty() ? hosts.get(0).getHost() : null);
    		}
    	}
    	return result;
    }
    
    public static BaseNavigateResult getVideoSignIconResult(){
    	return findNavigateResult(null, "video_icon_sign");
    }
    
    public static BaseNavigateResult getIconChangeResult(){
    	return findNavigateResult(null, "icon_change");
    }
    
    public static BaseNavigateResult getVideoMp4IconResult(){
    	return findNavigateResult(null, "video_icon_mp4");
    }
    
    public static BaseNavigateResult getUserEditResult(){
    	return findNavigateResult(null, "user_edit");
    }
    
    /**
     * monitor_key_for_you is the same tag that getRecommendedActions posts.
     */
    public static BaseNavigateResult getExploreDiscoveryResult(){
    	return findNavigateResult("monitor_key_for_you", "explore_discovery");
    }

    /**
     * The action entries of the for-you feed (explore_discovery), whose entry holds the feed's
     * first-page url and its title in meta. Null while no navigation is cached, which starts a
     * fetch that posts monitor_key_for_you, or when the server names no such action.
     */
    public static List<ActionEntry> getRecommendedActions(){
    	// Reads the cache directly rather than through findNavigateResult, so the whole list is
    	// returned, not just its first entry.
    	DiscoverNavigatorBean discoverNavigatorBean = NavigatorCache.getInstance().getNavigatorBean();
    	if(discoverNavigatorBean == null){
    		// The tag comes back in NavigateLoadedEvent once the bean is cached.
    		loadNavigate("monitor_key_for_you");
    		return null;
    	}
    	if(CollectionUtils.isNotEmpty(discoverNavigatorBean.getDiscovered())){
    		for (DomainEntry domainEntry : discoverNavigatorBean.getDiscovered()) {
    			// Unlike findNavigateResult, a domain with an empty list is passed over and the
    			// search moves on to the next domain.
    			List<ActionEntry> target = domainEntry.getBusiness().get("explore_discovery");
    			if(CollectionUtils.isNotEmpty(target)){
    				return target;
    			}
    		}
    	}
    	return null;
    }
    
    public static BaseNavigateResult getExploreSimilarResult(){
    	return findNavigateResult(null, "explore_similar");
    }
    
    public static BaseNavigateResult getRemoveVideoIconResult(){
    	return findNavigateResult(null, "remove_video_icon");
    }
    
    public static BaseNavigateResult getBindByPhoneResult(){
    	return findNavigateResult(null, "do_bind_by_phone");
    }

    /**
     * First-page path of a party's popular musicals; empty while no navigation is cached.
     */
    public static String getPartyPopularUrl(){
    	// Tagless lookup: a fetch it starts posts no event.
    	return findNavigateResult("musicals_party_popular").getPath();
    }

    /**
     * First-page path of a party's recent musicals.
     */
    public static String getPartyPopularMusicalsUrl(){
    	return findNavigateResult("musicals_party_recent").getPath();
    }

    /**
     * Path of the single-musical endpoint; the musical id is added by the caller.
     */
    public static String getSingleMusicalsUrl(){
    	// Goes through a tagless getter, so nothing is posted if a fetch starts.
    	return getSingleMusicalsResult().getPath();
    }

    /**
     * First-page path of a user's own musicals; the user id is added by the caller.
     */
    public static String getOwnedMusicalsUrl(){
    	// Goes through getOwnedMusicalsResult, so a fetch it starts posts
    	// monitor_key_profile_musical.
    	return getOwnedMusicalsResult().getPath();
    }

    /**
     * Path of the action the key names; empty while no navigation is cached.
     */
    public static String getActionUrl(String key){
    	// Uses the one-argument lookup, so a fetch started here posts no NavigateLoadedEvent.
    	return findNavigateResult(key).getPath();
    }

    public static String getFindUserUrl(){
    	return findUserResult().getPath();
    }

    /**
     * First-page path of a track's musicals; the tab is added by the caller.
     */
    public static String getTrackLandingUrl(){
    	return getTrackLandingResult().getPath();
    }

    /**
     * Path of the category tags list; empty while no navigation is cached.
     */
    public static String getTagsCategoryUrl(){
    	// Goes through getCategoryTagsResult, so a fetch it starts posts monitor_key_category.
    	return getCategoryTagsResult().getPath();
    }
}
