/*
 * Turns a remotely supplied JSON layout config into two tab descriptions, one for home with its
 * child pages and one for discovery, and maps those descriptions to fragments and feed loaders.
 * init stores the application context and calls setupTabs, which loads the config, builds the home
 * children through createTab, picks the home switch type from the children's layouts and sets the
 * discovery layout. applyTab and findChildIndex share the last exit page and child data source
 * through AppPrefs, so the home tab can reopen on the child the user left. The static helpers map
 * data source numbers to navigate results and page observables.
 */
package com.talnenia.musically.init;

import android.content.Context;
import android.text.TextUtils;

import com.talnenia.musically.R;
import com.talnenia.musically.discover.DiscoverFragment;
import com.talnenia.musically.discover.ui.fragment.DiscoverForYouFragment;
import com.talnenia.musically.feeds.FeedsFeaturedFragment;
import com.talnenia.musically.feeds.FeedsFollowFragment;
import com.talnenia.musically.feeds.FeedsFullForYouFragment;
import com.talnenia.musically.feeds.FeedsListFragment;
import com.talnenia.musically.feeds.FeedsPageContainerFragment;
import com.talnenia.musically.feeds.FeedsSolidSuggestFragment;
import com.talnenia.musically.feeds.FeedsSuggestFragment;
import com.talnenia.musically.fragment.base.MusFragment;
import com.talnenia.musically.muscenter.api.data.MusicalPage;
import com.talnenia.musically.network.navigate.BaseNavigateResult;

import java.io.Serializable;

import app.media.AppPrefs;
import app.media.ConfigItem2;
import app.media.DaoFactory;
import app.media.DiscoverApi;
import app.media.DiscoverNavigator;
import app.media.FragmentInfo;
import app.media.GsonProvider;
import app.media.MusicalHelper;

import rx.Observable;

// Builds the home tab (with its pages) and the discovery tab from the info-architecture config.
// Page ids: 1000 home tab, 1001 discovery tab, 1002 page inside the home tab.
// Layout types: 10 container, 11 single page, 12 list page, 13 old discovery, 14 new discovery, 15 list with header.
// Data sources: 0 following, 1 featured, 2 for you, 3 for you (alternate).
public class MusInfoStructureManager {
    public static final String[] experimentKeys = {"follow_featured_old_discover", "follow_featured_new_discover", "follow_foryou_old_discover",
            "follow_grid_foryou_old_discover", "follow_foryou", "follow_Recommended"};

    public static final String[] abGroups = {"A", "B", "C", "D"};

    private static MusInfoStructureManager instance;

    private Context context;
    /**
     * Null until init runs. isNotFeatured dereferences it, so calling that first throws
     * NullPointerException.
     */
    private InfoConfig config;
    /**
     * Both tab objects live as long as the singleton; setupTabs refills the home children in place
     * rather than replacing the object.
     */
    private FragmentInfo homeTab = new FragmentInfo("Home", 1000);
    private FragmentInfo discoveryTab = new FragmentInfo("Discovery", 1001);
    /**
     * Gates applyTab: nothing is written to AppPrefs until setupTabs turns this on.
     */
    private boolean tabEventsEnabled = false;

    private MusInfoStructureManager() {
    }

    public boolean isNotFeatured() {
        // Compares against the configured second home entry, not the page actually built. A null
        // or unknown value that fell back to featured still counts as not featured.
        return !"featured".equals(config.getHomeTabSecondContent());
    }

    public static MusInfoStructureManager getInstance() {
        if (instance == null) {
            instance = new MusInfoStructureManager();
        }
        return instance;
    }

    public void init(Context context) {
        // Stores the application context, which outlives any activity passed in; createTab uses it
        // to read page names.
        this.context = context.getApplicationContext();
        setupTabs();
    }

    public InfoConfig loadConfig() {
        // A missing or empty JSON string keeps the defaults: following, featured and old
        // discovery.
        String json = MusicalHelper.getInfoArchitecture();
        InfoConfig config = new InfoConfig();
        if (!TextUtils.isEmpty(json)) {
            // Gson keeps the initializer values for fields absent from the JSON, because
            // InfoConfig has a no-argument constructor. A JSON null literal yields null, which is
            // handled below.
            config = GsonProvider.getGson().fromJson(json, InfoConfig.class);
            if (config == null) {
                config = new InfoConfig();
            }
        }
        return config;
    }

    private void setupTabs() {
        // createTab appends every built page to homeTab, so without this clear a second init would
        // duplicate the children.
        homeTab.clearChildren();

        setTabEventsEnabled(true);
        config = loadConfig();
        // Each entry falls back to its default page when the configured key is unknown or null.
        FragmentInfo firstContent = createTab(config.getHomeTabFirstContent(), InfoConfig.PAGE_FOLLOWING);
        // The two layouts pick the switch type. recommended_full (11) then featured_waterfall (12)
        // gives 102. following (11) then featured (11) matches neither layout pair and gives 101.
        // A hidden second entry gives 100.
        FragmentInfo seconedContent = createTab(config.getHomeTabSecondContent(), InfoConfig.PAGE_FEATURED);
        // children switch types: 100 none, 101 list pages, 102 single page followed by a list page
        if (firstContent != null && firstContent.getLayoutType() == 12
                && seconedContent != null && seconedContent.getLayoutType() == 12) {
            homeTab.setChildrenSwitchType(101);
        } else if (firstContent != null && firstContent.getLayoutType() == 11
                && seconedContent != null && seconedContent.getLayoutType() == 12) {
            homeTab.setChildrenSwitchType(102);
        } else if(seconedContent == null){
            homeTab.setChildrenSwitchType(100);
        } else {
            homeTab.setChildrenSwitchType(101);
        }
        // Only the header value also sets a data source (2). Other values change just the layout
        // type, and an unknown or null value gives old discovery (13).
        applyDiscoveryTab(config.getDiscoveryTab());

    }

    private void applyDiscoveryTab(String discoveryTab2) {
      if(InfoConfig.PAGE_RECOMMENDED_WATERFALL_WITH_HEADER.equals(discoveryTab2)){
          discoveryTab.setDataSource(2);
          discoveryTab.setLayoutType(15);
      }  else if(InfoConfig.PAGE_OLD_DISCOVER.equals(discoveryTab2)){
            discoveryTab.setLayoutType(13);
        } else if(InfoConfig.PAGE_NEW_DISCOVER.equals(discoveryTab2)){
            discoveryTab.setLayoutType(14);
        } else {
            discoveryTab.setLayoutType(13);
        }
    }

    private FragmentInfo createTab(String key, String defaultPage) {
        // Every home child uses page id 1002. Its data source is what applyTab stores and
        // findChildIndex matches.
        FragmentInfo page = new FragmentInfo(1002);
        if (InfoConfig.PAGE_FOLLOWING.equals(key)) {
            page.setName(context.getString(R.string.feeds_following));
            page.setDataSource(0);
            page.setLayoutType(11);
        } else if (InfoConfig.PAGE_FEATURED.equals(key)) {
            page.setName(context.getString(R.string.feeds_featured));
            page.setDataSource(1);
            page.setLayoutType(11);
        } else if (InfoConfig.PAGE_RECOMMENDED_FULL.equals(key)) {
            page.setName(context.getString(R.string.feeds_for_you));
            page.setDataSource(2);
            page.setLayoutType(11);
        } else if (InfoConfig.PAGE_RECOMMENDED_WATERFALL.equals(key)) {
            page.setName(context.getString(R.string.feeds_for_you));
            page.setDataSource(2);
            page.setLayoutType(12);
        } else if (InfoConfig.PAGE_FOLLOWING_WATERFALL.equals(key)) {
            page.setName(context.getString(R.string.feeds_following));
            page.setDataSource(0);
            page.setLayoutType(12);
        } else if (InfoConfig.PAGE_FEATURED_WATERFALL.equals(key)) {
            page.setName(context.getString(R.string.feeds_featured));
            page.setDataSource(1);
            page.setLayoutType(12);
        } else if (InfoConfig.PAGE_HIDDEN.equals(key)) {
            // A hidden entry returns null and adds no child, which setupTabs reads as no page in
            // that slot.
            page = null;
        } else {
            // Retries with the default as the key. Both defaults passed by setupTabs are handled
            // keys, so this recurses at most once.
            return createTab(defaultPage, defaultPage);
        }
        if(page!=null) {
            // Marks the page as a landing page so applyTab records it as the last exit page.
            page.setAsLandPage(true);
            homeTab.addChild(page);
        }
        return page;
    }

    public FragmentInfo getHomeTab() {
        return homeTab;
    }

    public boolean isHomeTabWaterfall(){
        // True only for switch type 102, a single page followed by a list page.
        return getHomeTab().getChildrenSwitchType()== 102;
    }

    public FragmentInfo getDiscoveryTab() {
        return discoveryTab;
    }

    public boolean isDiscoveryHeaderTab(){
        return getDiscoveryTab().getLayoutType()== 15;
    }

    public boolean isTabEventsEnabled() {
        return tabEventsEnabled;
    }

    public void setTabEventsEnabled(boolean enabled) {
        tabEventsEnabled = enabled;
    }

    public void refreshHomeTab() {
        applyTab(homeTab);
    }


    public void refreshDiscoveryTab() {
        applyTab(discoveryTab);
    }

    public void applyTab(FragmentInfo tab) {
        if(tabEventsEnabled) {
            // Only landing pages are recorded. A home child (1002) also records its data source,
            // for example 2 for a for-you page.
            if (tab.isAsLandPage()) {
                AppPrefs.getInstance().setLastExitPage(tab.getPage());
                if (tab.getPage() == 1002) {
                    AppPrefs.getInstance().setLastExitPageSonNumber(tab.getDataSource());
                }
            }
        }
    }

    public boolean isHomeTabSelected(){
        // Defaults to 1000 when nothing was stored, so with no saved value the home tab counts as
        // selected.
        int last = AppPrefs.getInstance().getLastExitPage(1000);
        return last == 1002 || last == 1000;
    }

    public int findChildIndex(FragmentInfo fragmentInfo) {

        if (fragmentInfo.getPage() == 1000) {
            // Matches children by the data source stored by applyTab. With a stored 2 and children
            // [following 0, for you 2], the result is 1. The default of -1 matches no data source
            // set here, so nothing stored returns -1, as does no match.
            int lastSonType = AppPrefs.getInstance().getLastExitPageSonNumber(-1);
            for (int i = 0; i < fragmentInfo.getChildren().size(); i++) {
                if (lastSonType == fragmentInfo.getChildren().get(i).getDataSource()) {
                    return i;
                }
            }
            return -1;
        }
        // Any tab other than home selects its first position.
        return 0;

    }

    public static MusFragment createFragment(FragmentInfo fragmentInfo) {
        MusFragment baseFragment = null;

        // The home tab is always a container, whatever its layout type.
        if (fragmentInfo.getPage() == 1000) {
            baseFragment = new FeedsPageContainerFragment();
        } else {
            switch (fragmentInfo.getLayoutType()) {
                case 10:
                    baseFragment = new FeedsPageContainerFragment();
                    break;
                case 11:

                    if (fragmentInfo.getDataSource() == 0) {
                        baseFragment = new FeedsFollowFragment();
                    } else if (fragmentInfo.getDataSource() == 1) {
                        // Data source 1 picks its fragment from the stored
                        // "second-feeds-tab-switch" entry; a missing entry gives "" and the
                        // default featured fragment.
                        String key = MusInfoStructureManager.getSecondFeedsSwitch();
                        if(InfoConfig.PAGE_FEATURED.equals(key)){
                            baseFragment = new FeedsSuggestFragment();
                        } else if("solid_feature_foryou".equals(key)){
                            baseFragment = new FeedsSolidSuggestFragment();
                        } else {
                            baseFragment = new FeedsFeaturedFragment();
                        }
                    } else if (fragmentInfo.getDataSource() == 2) {
                        baseFragment = FeedsFullForYouFragment.newInstance();
                    } else if (fragmentInfo.getDataSource() == 3) {
                        baseFragment = FeedsFullForYouFragment.newInstanceWithFlag();
                    }
                    break;
                case 12:
                    baseFragment = FeedsListFragment.newInstance(fragmentInfo.getDataSource());
                    break;
                case 13:
                    baseFragment = new DiscoverFragment();
                    break;
                case 14:
                    baseFragment = new DiscoverForYouFragment();
                    break;
                case 15:
                    boolean withHeader = true;
                    baseFragment = FeedsListFragment.newInstance(fragmentInfo.getDataSource(),withHeader);
                    break;
            }
        }
        // Stays null for any layout type or data source not handled above.
        return baseFragment;
    }

    private static String getSecondFeedsSwitch(){
        ConfigItem2 dbEntity = DaoFactory.getBeautyDao().getEntry("second-feeds-tab-switch");
        // Empty string when the database has no such entry.
        return dbEntity!=null?dbEntity.getContent():"";
    }

    public static BaseNavigateResult getNavigateResult(int type) {
        BaseNavigateResult result = null;
        // Handles types 0 to 2 only; any other type returns null.
        switch (type) {
            case 0:
                result = DiscoverNavigator.getFollowFeedResult();
                break;

            case 1:
                result = DiscoverNavigator.getWowMusicalsResult();
                break;
            case 2:
                result = DiscoverNavigator.getExploreDiscoveryResult();
                break;
        }
        return result;
    }

    public static Observable<MusicalPage> getMusicalPages(int type, BaseNavigateResult navigateResult) {
        Observable<MusicalPage> observable = null;

        // Types 0 and 1 read the base URL and path, so navigateResult must be non-null for them.
        // Type 2 hands over the whole navigate result, and other types return null.
        switch (type) {
            case 0:
                observable = DiscoverApi.loadFollowMusicalsByUrl(navigateResult.getBaseUrl(), navigateResult.getPath());
                break;

            case 1:
                observable = DiscoverApi.loadMusicalsByUrl(navigateResult.getBaseUrl(), navigateResult.getPath());
                break;
            case 2:
                observable = DiscoverApi.loadDiscoverByNavigate(navigateResult);
                break;

        }
        return observable;
    }


    /**
     * Gson target for the info-architecture JSON. Field names match the JSON keys, and the
     * initializers supply the defaults when a key is absent.
     */
    public static class InfoConfig implements Serializable{
        public static final String PAGE_FOLLOWING = "following";
        public static final String PAGE_FEATURED = "featured";
        public static final String PAGE_RECOMMENDED_FULL = "recommended_full";
        public static final String PAGE_RECOMMENDED_WATERFALL = "recommended_waterfall";
        public static final String PAGE_RECOMMENDED_WATERFALL_WITH_HEADER = "recommended_waterfall_header";
        public static final String PAGE_FOLLOWING_WATERFALL = "following_waterfall";
        public static final String PAGE_FEATURED_WATERFALL = "featured_waterfall";
        public static final String PAGE_NEW_DISCOVER = "new_discovery";
        public static final String PAGE_OLD_DISCOVER = "old_discovery";



        /**
         * Only createTab handles this value, and it removes that page from the home tab.
         */
        public static final String PAGE_HIDDEN = "hidden";

        private String home_tab_first_content = PAGE_FOLLOWING;
        private String home_tab_seconed_content = PAGE_FEATURED;
        private String discovery_tab = PAGE_OLD_DISCOVER;

        public String getHomeTabFirstContent() {
            return home_tab_first_content;
        }

        public String getHomeTabSecondContent() {
            return home_tab_seconed_content;
        }

        public String getDiscoveryTab() {
            return discovery_tab;
        }
    }
}
