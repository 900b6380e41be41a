/*
 * Drives one leaderboard tab. loadPage fetches a 20-row page from the endpoint that boardType
 * selects and hands it to the fragment, replacing the list for page 1 and appending for later
 * pages. The static createBoardAdapter builds the empty section layout for the board. Through the
 * event bus the presenter also reacts to row taps: a streamer tap joins the live and either opens
 * the audience room or falls back to the host's profile, and a user tap goes straight to the
 * profile lookup. Event handlers act only while the fragment is visible, and API callbacks touch
 * it only while it is still added.
 */
package app.media;

import com.talnenia.lively.R;
import com.talnenia.lively.leaderboard.view.BoardFragment;
import com.talnenia.lively.service.dto.BoardGiftsDTO;
import com.talnenia.lively.service.dto.BoardHeartsDTO;
import com.talnenia.lively.service.storage.domain.Live;
import com.talnenia.lively.service.storage.domain.LiveUser;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

public class BoardPresenter extends EventBusListener {
    private LiveApi liveApi;
    private LiveUserManager giftsApi;
    private BoardFragment fragment;
    private int boardType;

    // Board types: 1 top contributors, 2 emoji love, 0 revenue
    public static LeaderboardAdapter createBoardAdapter(int type) {
        // Sections use the view types listed on LeaderboardAdapter: a type-1 title item goes
        // first, then empty ranked sections, then a trailing type-5 loading item. A type other
        // than 0, 1 or 2 returns an empty adapter.
        LeaderboardAdapter groupedAdapter = new LeaderboardAdapter();

        if (type == 1) {
            groupedAdapter.addItemWithSpan(StringUtils2.getResourceString(R.string.live_top_contributors_b),
                    1, 2);

            // Top contributors and revenue boards (types 1 and 0) share this layout of a
            // championship section 2 followed by a default section 3.
            groupedAdapter.setItems(Collections.EMPTY_LIST, 2);
            groupedAdapter.setItems(Collections.EMPTY_LIST, 3);

            groupedAdapter.addItem("", 5);
        } else if (type == 2) {

            groupedAdapter.addItemWithSpan(StringUtils2.getResourceString(R.string.lively_top_channels_by_emoji_love),
                    1, 2);
            // The emoji board uses only section 4 for its rows.
            groupedAdapter.setItems(Collections.EMPTY_LIST, 4);
            groupedAdapter.addItem("", 5);
        } else if (type == 0) {

            groupedAdapter.addItemWithSpan(StringUtils2.getResourceString(R.string.lively_top_channels_by_revenue),
                    1, 2);

            groupedAdapter.setItems(Collections.EMPTY_LIST, 2);
            groupedAdapter.setItems(Collections.EMPTY_LIST, 3);

            groupedAdapter.addItem("", 5);

        }
        return groupedAdapter;
    }


    /**
     * register() runs last, so events are delivered only after every field the handlers use is
     * set.
     */
    public BoardPresenter(int boardType, BoardFragment userFragmentLive) {
        this.fragment = userFragmentLive;
        this.boardType = boardType;
        this.liveApi = new LiveApi();
        this.giftsApi = new LiveUserManager();
        register();
    }

    /**
     * Runs on the main thread because it shows loading and may start navigation. A presenter whose
     * fragment is not currently visible ignores the event, so only the tab on screen reacts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCheckStreamer(CountHolder objectHolder) {
        if (fragment.getUserVisibleHint()) {
            fragment.showLoading();
            liveApi.joinLive(objectHolder.getValue(), new ApiCallback<Live>() {

                @Override
                public void onSuccess(Live live) {
                    if (fragment.isAdded()) {
                        fragment.hideLoading();
                        // A running live opens the audience room on the activity at the top of
                        // ActivityStack. Otherwise the host's profile is loaded instead.
                        if (live.isLiving()) {
                            Navigator.openAudienceRoom(ActivityStack.getInstance().top(), live, false);

                        } else {
                            loadUserProfile(live.getHostId());
                        }
                    }


                }

                @Override
                public void onFailure(ApiError error) {
                    // On failure it hides loading, logs the error and shows its code and message,
                    // again only while the fragment is attached.
                    if (fragment.isAdded()) {
                        fragment.hideLoading();
                        MusLogger.debugCaller(error.toString());
                        fragment.showError(error.getErrorCode(), error.getErrorMessage());
                    }
                }
            });
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCheckUserProfile(TotalHolder objectHolder) {
        // A user tap skips joinLive and goes straight to the profile lookup, under the same
        // visibility check.
        if (fragment.getUserVisibleHint()) {
            loadUserProfile(objectHolder.getValue());

        }

    }

    /**
     * A user already in LiveUserDao is reported at once, with no loading indicator and no network
     * call. Otherwise loading is shown and the profile is fetched: fetchMyProfile when the id is
     * the signed-in user's, fetchUserProfile for anyone else. profileCallback finishes the flow.
     */
    private void loadUserProfile(long userId) {
        LiveUser liveUser = LiveUserDao.getInstance().getById(userId);
        if (liveUser != null) {
            ProfileEvents.reportOtherProfileClick(liveUser.getUserId(), 1024);
        } else {
            fragment.showLoading();
            if (userId == UserPrefs.getInstance().getCurrentUserId()) {
                giftsApi.fetchMyProfile(profileCallback);
            } else {
                giftsApi.fetchUserProfile(userId, profileCallback);
            }
        }
    }

    /**
     * Shared by both fetch paths in loadUserProfile. Success hides loading and makes the same
     * report as the cached path, so both paths end the same way. Failure runs the base handler and
     * only hides loading.
     */
    private ApiCallback<LiveUser> profileCallback = new ApiCallback<LiveUser>() {
        @Override
        public void onSuccess(LiveUser user) {
            if (fragment.isAdded()) {
                fragment.hideLoading();
                ProfileEvents.reportOtherProfileClick(user.getUserId(), 1024);
            }
        }

        @Override
        public void onFailure(ApiError error) {
            super.onFailure(error);
            if (fragment.isAdded()) {
                fragment.hideLoading();
            }
        }
    };

    /**
     * Pages are requested 20 rows at a time. Pages above 1 append and pages of 1 or less replace,
     * so loadPage(1) resets the board and loadPage(2) adds to it. A boardType other than 0, 1 or 2
     * makes no request.
     */
    public void loadPage(final int page) {

        if (boardType == 1) {

            liveApi.fetchGiftBoard(page, 20l, new Callback<List<BoardGiftsDTO>>() {
                @Override
                public void onSuccess(List<BoardGiftsDTO> item) {
                    if (page > 1) {
                        fragment.appendItems(item, boardType);
                    } else {
                        fragment.setItems(item, boardType);
                    }
                }

                @Override
                public void onFailure(ApiError error) {
                    // Failure still calls the fragment, with an empty list. A failing page 1
                    // clears the board, and a failing later page appends nothing.
                    if (page > 1) {
                        fragment.appendItems(Collections.<BoardGiftsDTO>emptyList(), boardType);
                    } else {
                        fragment.setItems(Collections.<BoardGiftsDTO>emptyList(), boardType);
                    }
                }
            });
        } else if (boardType == 2) {
            // The emoji board follows the same page rule, with heart entries as rows.
            liveApi.fetchHearts(page, 20l, new Callback<List<BoardHeartsDTO>>() {
                @Override
                public void onSuccess(List<BoardHeartsDTO> item) {
                    if (page > 1) {
                        fragment.appendItems(item, boardType);
                    } else {
                        fragment.setItems(item, boardType);
                    }
                }

                @Override
                public void onFailure(ApiError error) {
                    if (page > 1) {
                        fragment.appendItems(Collections.<BoardHeartsDTO>emptyList(), boardType);
                    } else {
                        fragment.setItems(Collections.<BoardHeartsDTO>emptyList(), boardType);
                    }
                }
            });
        } else if (boardType == 0) {
            // The revenue board uses the record endpoint but keeps the gift row type and the same
            // page rule.
            liveApi.fetchGiftBoardRecord(page, 20l, new Callback<List<BoardGiftsDTO>>() {
                @Override
                public void onSuccess(List<BoardGiftsDTO> item) {
                    if (page > 1) {
                        fragment.appendItems(item, boardType);
                    } else {
                        fragment.setItems(item, boardType);
                    }
                }

                @Override
                public void onFailure(ApiError error) {
                    if (page > 1) {
                        fragment.appendItems(Collections.<BoardGiftsDTO>emptyList(), boardType);
                    } else {
                        fragment.setItems(Collections.<BoardGiftsDTO>emptyList(), boardType);
                    }
                }
            });
        }

    }

}
