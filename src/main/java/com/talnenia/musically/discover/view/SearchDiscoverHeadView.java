/*
 * Header of a discover screen. It holds an auto-scrolling pager of hot musicals with a page
 * indicator, entries for popular musicals, a top-users leaderboard and a song chart, and the
 * category row. initData wires the click targets, shows a cached leaderboard config, requests a
 * fresh one and loads the song chart cover. A valid leaderboard is stored as the tag of the
 * top-users entry, and its top-users href is used to fetch up to three avatars. The host drives
 * the lifecycle through stopAutoScroll and resumeAutoScroll, and resumeAutoScroll reloads the
 * leaderboard once the current date differs from the one recorded at the last load.
 */
package com.talnenia.musically.discover.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.TopUsersActivity;
import com.talnenia.musically.adapter.DiscoverHotMusicalAdapter;
import com.talnenia.musically.customview.DisAutoScrollViewPager;
import com.talnenia.musically.customview.IndicatorView;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.network.retrofitmodel.api.APIService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.media.AppGlobals;
import app.media.AppPrefs;
import app.media.ClickGuard;
import app.media.ConfigItem2;
import app.media.CollectionUtils;
import app.media.DaoFactory;
import app.media.DiscoverNavigator;
import app.media.FrescoImageHelper;
import com.google.gson.JsonObject;
import app.media.AppNavigator;
import app.media.SimpleSubscriber;
import app.media.StringUtils2;
import com.google.gson.reflect.TypeToken;
import app.media.UserDiscoverRepository;
import app.media.RetrofitApiClient;
import app.media.NumberConverter;

import net.torberen.mus.dto.MusLeaderBoardDTO;

public class SearchDiscoverHeadView extends LinearLayout implements View.OnClickListener {
    @BindView(R.id.search_popular_div)
    View searchPopularDiv;
    @BindView(R.id.search_topuser_div)
    View searchTopuserDiv;
    @BindView(R.id.tags_div)
    LinearLayout tagsDiv;
    @BindView(R.id.img_popular_now)
    ImageView imgPopularNow;
    @BindView(R.id.fimg_sencond)
    SimpleDraweeView fimgSencond;
    @BindView(R.id.fimg_first)
    SimpleDraweeView fimgFirst;
    @BindView(R.id.fimg_thrid)
    SimpleDraweeView fimgThrid;
    @BindView(R.id.song_chart_view)
    SimpleDraweeView mSongChart;
    @BindView(R.id.hotmusical_pager)
    DisAutoScrollViewPager hotmusicalPager;
    @BindView(R.id.tx_popular_now)
    TextView txPopularNow;
    @BindView(R.id.tx_leaderboard)
    TextView txLeaderboard;
    @BindView(R.id.tags_view)
    SearchDiscoverCategoryView categoryView;
    @BindView(R.id.smart_tab_layout)
    IndicatorView mIndicatorView;

    /**
     * Null until setHotMusicals runs; stopAutoScroll and resumeAutoScroll both check it first.
     */
    DiscoverHotMusicalAdapter adapter;

    /**
     * Set by initData and after each non-blank leaderboard response. refreshLeaderboardIfChanged
     * dereferences it, so initData must run before resumeAutoScroll can reach that check.
     */
    private String lastRefreshDate;

    public SearchDiscoverHeadView(Context context) {
        super(context);
        initView();
    }

    public SearchDiscoverHeadView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_discover_head, this);

        // The bind comes after the inflate, so every required view already exists when ButterKnife
        // looks it up.
        ButterKnife.bind(this);
    }

    public void initData() {
        lastRefreshDate = AppGlobals.getCurrentDate();
        searchPopularDiv.setOnClickListener(this);
        searchTopuserDiv.setOnClickListener(this);

        ConfigItem2 configItem = DaoFactory.getBeautyDao().getEntry(
                MusLeaderBoardDTO.CONFIG_KEY_LEADERBOARD);
        // The cached entry is shown first so the avatars appear before the network reply arrives.
        // Blank content is skipped rather than parsed.
        if (configItem != null && StringUtils2.isNotBlank(configItem.getContent())) {
            showLeaderboard(configItem);
        }
        loadLeaderboard();
        loadSongChartImage();
    }

    public void loadSongChartImage() {
        String uri = AppPrefs.getInstance().getSongChartCover();
        // A blank cover URI leaves the song chart image unchanged.
        if (StringUtils2.isNotBlank(uri)) {
            FrescoImageHelper.loadCircleImageKeepHierarchy(uri, this.mSongChart);
        }
    }

    private void loadLeaderboard() {
        RetrofitApiClient.getInstance().createService(APIService.class).getLeaderBoardInformation()
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onLeaderboardInfo((JsonObject) o);
                    }

                    public void onLeaderboardInfo(JsonObject leaderBoardInfo) {
                        super.onNext(leaderBoardInfo);
                        // The raw JSON is passed to createAndSave under the same key that initData
                        // reads, and is then shown. A blank body or an error leaves
                        // lastRefreshDate unchanged, so a later resume on a different date tries
                        // again.
                        String jsonValue = leaderBoardInfo.toString();
                        if (!StringUtils2.isBlank(jsonValue)) {
                            ConfigItem2 item = ConfigItem2.createAndSave(jsonValue,
                                    MusLeaderBoardDTO.CONFIG_KEY_LEADERBOARD);
                            showLeaderboard(item);
                            lastRefreshDate = AppGlobals.getCurrentDate();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    public void refreshLeaderboardIfChanged() {
        // A reload happens only when the stored date string differs from the current one, for
        // example after the current date has changed while the screen was paused.
        if (!this.lastRefreshDate.equals(AppGlobals.getCurrentDate())) {
            loadLeaderboard();
        }
    }

    public void showLeaderboard(ConfigItem2 configItem) {
        if (configItem != null && getContext() != null) {
            MusLeaderBoardDTO dto = null;
            try {
                dto = configItem
                        .parseAs(new TypeToken<MusLeaderBoardDTO>() {
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A parse failure leaves dto null, which is handled like an invalid result. Only a
            // successful result with a non-null list sets the avatars and the tag, and that tag is
            // what lets a top-users click open TopUsersActivity.
            if ((dto != null) && (dto.getResult() != null) && (dto.isSuccess())) {
                setUserIcons(dto);
                this.searchTopuserDiv.setTag(dto);
            }
        }
    }

    private void setUserIcons(MusLeaderBoardDTO bean) {
        String href = "";
        // Every entry is scanned and the last top-users entry wins: for entries [top, other, top],
        // the third entry's href is used. If no entry matches, href stays blank and nothing is
        // fetched.
        for (MusLeaderBoardDTO.ResultEntity e : bean.getResult()) {
            if (e.isTopUsers()) {
                href = e.getHref();
            }
        }
        if (!StringUtils2.isBlank(href)) {
            UserDiscoverRepository.fetchLeaderBoard(href)
                    .subscribe(new SimpleSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            onUsersLoaded((List) o);
                        }

                        public void onUsersLoaded(List<User> users) {
                            super.onNext(users);
                            if (users != null) {
                                loadTopUserAvatars(users);
                            }
                        }
                    });
        }
    }

    public void setHotMusicals(List<Map> hotMusicals) {
        List<DiscoverHotMusicalAdapter.DiscoverItem> hotMusicalItems = new ArrayList();
        int imagesSize = hotMusicals.size();
        for (int i = 0; i < imagesSize; i++) {
            Map map = hotMusicals.get(i);
            DiscoverHotMusicalAdapter.DiscoverItem item = new DiscoverHotMusicalAdapter.DiscoverItem();
            // Each map value is cast directly, so imageUri, tag, videoUri and videoCoverUri must
            // hold strings and inContest a Boolean. A missing inContest means false, and missing
            // video keys leave those fields unset.
            item.imageUrl = ((String) map.get("imageUri"));
            item.tag = ((String) map.get("tag"));
            item.displayType = NumberConverter.toInteger(map.get("displayType"));
            item.inContest = (map.containsKey("inContest") ? ((Boolean) map.get("inContest"))
                    .booleanValue() : false);
            hotMusicalItems.add(item);
            if (map.containsKey("videoUri")) {
                item.videoUrl = ((String) map.get("videoUri"));
            }
            if (map.containsKey("videoCoverUri")) {
                item.videoCoverUrl = ((String) map.get("videoCoverUri"));
            }
        }
        // The start position is the item count times 5000, which places it far from index 0. For
        // example, 4 items start at 20000, and an empty list starts at 0.
        int iteratorCount = hotMusicalItems.size() * 5000;

        this.mIndicatorView.setCount(hotMusicalItems.size());

        this.adapter = new DiscoverHotMusicalAdapter(getContext(), hotMusicalItems);
        this.hotmusicalPager.setAdapter(this.adapter);
        this.hotmusicalPager.setOffscreenPageLimit(1);

        this.mIndicatorView.setViewPager(this.hotmusicalPager);
        this.hotmusicalPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // The adapter is told about a page only when a scroll settles exactly on it with
                // zero offset; onPageSelected is left empty.
                if ((positionOffset == 0.0D) && (positionOffsetPixels == 0)) {
                    adapter.onPageSelected(position);
                }
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
        // The current item is set after the adapter is attached, and auto scroll starts only after
        // that.
        this.hotmusicalPager.setCurrentItem(iteratorCount);
        this.hotmusicalPager.startAutoScroll();
    }

    @Override
    public void onClick(View clickedView) {
        if (!ClickGuard.isFastClick()) {
            switch (clickedView.getId()) {
                case R.id.search_popular_div:
                    openPopularMusicals();
                    MusicallyApplication.getInstance().getPageStackTracker()
                            .newUserEvent("USER_CLICK", (Object) "CLICK_POPULAR").send();
                    break;
                case R.id.search_topuser_div:
                    // With no tag there is no valid leaderboard yet, so the click retries the load
                    // instead of navigating and logs nothing.
                    if (this.searchTopuserDiv.getTag() == null) {
                        loadLeaderboard();
                        break;
                    } else {
                        if (this.searchTopuserDiv.getTag() != null) {
                            Intent intent = new Intent(getContext(), TopUsersActivity.class);
                            getContext().startActivity(intent);
                        }
                        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK",
                                (Object) "CLICK_LEADERBOARD").send();
                    }
                    break;
            }
        }
    }

    public void stopAutoScroll() {
        if (this.adapter != null) {
            this.adapter.onPause();
        }
        if (this.hotmusicalPager != null) {
            this.hotmusicalPager.stopAutoScroll();
        }
    }

    public void resumeAutoScroll() {
        if (this.adapter != null) {
            // The leaderboard date check runs only once setHotMusicals has created the adapter.
            refreshLeaderboardIfChanged();
            this.adapter.onResume();
        }
        if (this.hotmusicalPager != null) {
            this.hotmusicalPager.startAutoScroll();
        }
    }

    private void openPopularMusicals() {
        // Opens playback with no preloaded list, at index 0, using the featured-musicals path.
        AppNavigator.openMusicalPlay(getContext(), (ArrayList) null, 0,
                DiscoverNavigator.getFeaturedMusicalsResult().getPath());
    }

    private void loadTopUserAvatars(List<User> users) {
        if ((this.fimgFirst != null) && (!CollectionUtils.isEmpty(users))) {
            try {
                // At most three avatars are loaded: five users load three, and two users load two.
                // Slots without a user keep their previous image, and any exception during loading
                // is only logged.
                int maxLoadingSize = users.size() <= 3 ? users.size() : 3;
                for (int i = 0; i < maxLoadingSize; i++) {
                    switch (i) {
                        case 0:
                            FrescoImageHelper.loadCircleImageKeepHierarchy(
                                    users.get(0).getIconURL(), this.fimgFirst);
                            break;
                        case 1:
                            FrescoImageHelper.loadCircleImageKeepHierarchy(
                                    users.get(1).getIconURL(), this.fimgSencond);
                            break;
                        case 2:
                            FrescoImageHelper.loadCircleImageKeepHierarchy(
                                    users.get(2).getIconURL(), this.fimgThrid);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick(R.id.song_chart_layout)
    public void clickSongChart() {
        // Besides ButterKnife's debouncing listener, the fast-click guard here also drops rapid
        // repeat taps before the song chart opens and the click is logged.
        if (!ClickGuard.isFastClick()) {
            AppNavigator.openSongChart(getContext());
            MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "CLICK_SONGCHART").send();
        }
    }
}
