/*
 * Shows a vertically paged feed of Musical videos for a user who is not signed in, built on one
 * musicalList that the pager adapter, the network fetch, the file cache and event-bus updates all
 * read or change. onLoadPrepared first restores the ids that onPause saved, then either shows them
 * or calls fetchFeeds. A refresh in fetchFeeds puts new items first and rebuilds the adapter
 * around a new video view, while paging appends items once the pager nears the end. A shared timer
 * runs a FeaturedRefreshTask every three minutes; cancelRefresh stops it and sets pendingTimer so
 * the next fetch result schedules it again.
 */
package com.talnenia.musically.unlogin.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.adapter.SimpleVideoViewpagerAdapter;
import com.talnenia.musically.customview.VerticalViewPager;
import com.talnenia.musically.customview.video.MusVideoView;
import com.talnenia.musically.fragment.base.MusFragment;
import com.talnenia.musically.muscenter.api.data.MusicalPage;
import com.talnenia.musically.musicalshow.view.MusicallyVideoView;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.media.AppGlobals;
import app.media.AppPrefs;
import app.media.BackgroundTask;
import app.media.ClickGuard;
import app.media.ClickPosition;
import app.media.CollectionUtils;
import app.media.DeviceInfoUtils;
import app.media.DiscoverApi;
import app.media.EventBus;
import app.media.FeaturedRefreshTask;
import app.media.FileListStore;
import app.media.GradientRectDrawable;
import app.media.NavigateManager;
import app.media.OrientationUtils;
import app.media.SimpleSubscriber;
import app.media.StringUtils2;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Listens to clicks on the track label and on the new-items text, and to page changes of the
 * vertical pager, which drive paging and the saved current item.
 */
public class UnLoginFeedsFeatureFragment extends MusFragment implements
		View.OnClickListener,
		VerticalViewPager.OnPageChangeListener
{

	private ViewGroup tabLayout;
	private View categoryBackground;;
	private SimpleDraweeView categoryIcon;
	private SimpleDraweeView musicalIcon;
	private ViewGroup trackDiv;
	private SimpleDraweeView trackAlbumImage;
	private VerticalViewPager viewPager;
	public View freshTextView;
	/**
	 * Path or next-page URL passed to the feed request: set from the navigate result on a refresh
	 * and moved forward to each non-blank next URL from a page.
	 */
	private String cursor;
	private MuseCommonLoadingView loadingView;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Player handed to the adapter; a successful refresh replaces it with a new MusVideoView
	 * before initAdapter runs, so the rebuilt adapter wraps the new instance.
	 */
	private MusVideoView videoView;
	private MusicallyVideoView.UnLoginListener clickListener;
	private SimpleVideoViewpagerAdapter adapter;
	/**
	 * The feed in display order; the adapter is given this same list through setMusicalList, and
	 * it is changed on io threads by the cache read and event-bus updates and on the main thread
	 * by fetches.
	 */
	private ArrayList<Musical> musicalList = new ArrayList<Musical>();
	private Animation rotateAnimation;
	private ImageView adGoButton;
	private View songZone;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Set by cancelRefresh; while true, the next fetch result, success or error, schedules the
	 * refresh timer again and clears the flag.
	 */
	private boolean pendingTimer;

	Subscription subscription;

	/**
	 * Keeps pager-triggered fetches to one at a time; set by fetchFeeds and the pager callbacks,
	 * cleared by invokeLoadData or an invalid navigate result.
	 */
	private boolean loading = false;
	/**
	 * Pager position of the current item, or -1 before any item is known; onResume re-saves that
	 * item's id only when the index falls inside the list.
	 */
	private int currentIndex = -1;
	/**
	 * Remembers that landscape hid the new-items text, or that cancelRefresh asked to show it
	 * while in landscape, so the return to portrait shows it.
	 */
	private boolean freshTextHidden = false;

    /**
     * Set this before loadData builds the adapter: initAdapter passes the current listener to it,
     * while onClick reads the field directly.
     */
    public void setClickListener(MusicallyVideoView.UnLoginListener clickListener)
    {
        this.clickListener = clickListener;
    }

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setPage(SPage.PAGE_WITHOUT_LOGIN_FEEDS);
	}

	@Override
	public void onLoadPrepared()
	{
		// The timer is taken from AppGlobals once per view; onDestroyView nulls it, so a later
		// preparation takes it again and schedules a new task.
		if (timer == null)
		{
			timer = AppGlobals.getTimer();
			scheduleRefreshTimer();
		}
		
		// The cache read runs on the io thread, and the main-thread callback then chooses between
		// showing the cache and fetching; that callback uses the adapter and pager that loadData
		// sets.
		addSubscription(Observable.create(new Observable.OnSubscribe<Object>() {
			@Override
			public void call(Subscriber<? super Object> subscriber)
			{
				// When the list is empty, reads the ids saved in onPause (at most 100) on the io
				// thread. If any load, the first becomes the current item.
				if (musicalList.isEmpty())
				{
					musicalList.addAll(readCachedMusicals());
				}

				if (!CollectionUtils.isEmpty(musicalList))
				{
					currentIndex = 0;
					AppPrefs.getInstance().setUnloginCurrentPlayMusicalId(musicalList.get(0).getMusicalId());
				}

				subscriber.onNext(null);
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
			@Override
			public void call(Object o)
			{
				// Nothing cached: fetchFeeds(true, true) asks for a refresh without turning on the
				// swipe spinner.
				if (musicalList.isEmpty())
				{
					fetchFeeds(true, true);
				}
				else
				{
					long lastRefreshTime = AppPrefs.getInstance().getUnloginFeedsSolidLastRefreshTime();
					// For example, a refresh saved at 1,000,000 ms and a now of 1,200,000 ms gives
					// 200,000, which is at least 180,000, so the feed is fetched again.
					long nowInMillis = new Date().getTime();
					// cached feeds older than three minutes are fetched again
					if (nowInMillis - lastRefreshTime >= 180000L)
					{
						fetchFeeds(true, true);
					}
					else
					{
						// The cache is fresh enough, so it is shown without a request, and
						// invokeLoadData stops the loading view.
						adapter.setMusicalList(musicalList);
						viewPager.setAdapter(adapter);

						// A hidden fragment clears and mutes the player instead of starting the
						// album spin.
						if (!isVisibleToUser())
						{
							resetVideo();
						}
						else
						{
							startAlbumSpin();
						}

						invokeLoadData();
					}
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable)
			{
				// On a cache read error the loading state is cleared first, and then a full reload
				// is requested.
				invokeLoadData();
				fetchFeeds(true, true);
			}
		}));
		
		subscribeMusicalUpdates();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// The check skips an index still at -1 or one past the end before re-saving the current
		// id.
		if (currentIndex >= 0 && !CollectionUtils.isEmpty(musicalList) && currentIndex < musicalList.size())
		{
			AppPrefs.getInstance().setUnloginCurrentPlayMusicalId(musicalList.get(currentIndex).getMusicalId());
		}

		if (isVisibleToUser())
		{
			if(adapter != null)
	        {
	            adapter.resetStoryView();
	        }
			
			showLoading6();
			startAlbumSpin();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// Resets and pauses the player before the adapter pauses its current view.
		onPageLoad();

		if (adapter != null)
		{
			adapter.pauseCurrentView();
		}

		stopAlbumSpin();

		// Only the first 100 ids are copied, on the main thread. The background write uses that
		// copy, so later list changes do not reach it.
		if (musicalList != null && musicalList.size() > 0)
		{
			final ArrayList<Long> ids = new ArrayList<>();

			for (int i = 0; i < musicalList.size() && i < 100; i++)
			{
				ids.add(musicalList.get(i).getId());
			}

			BackgroundTask.execute(new Runnable() {
				@Override
				public void run()
				{
					if (ids != null && ids.size() > 0)
					{
						// Same key that readCachedMusicals loads in onLoadPrepared.
						FileListStore.saveLongList("UnLoginSolidFeatured", ids);
					}
				}
			});
		}
	}

	@Override
	public void onDestroyView()
	{
		if (adapter != null)
		{
			adapter.reportStart();

			adapter.reportPause();
		}

		// This call and the ones below use the pager, views and adapter without null checks, so
		// they rely on loadData having run.
		viewPager.setAdapter(null);

		freshTextView.setOnClickListener(null);

		trackDiv.setOnClickListener(null);

		viewPager.setOnPageChangeListener(null);

		adapter.release();

		if (videoView != null)
		{
			videoView.setVideoURI(null);
			videoView.setVideoMuted(true);
			videoView.pause();
		}

		if (timerTask != null)
		{
			timerTask.cancel();
		}
		timer = null;
		super.onDestroyView();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (subscription != null)
		{
			subscription.unsubscribe();
		}
	}
	
	@Override
	public int getLayoutId()
	{
		return R.layout.fragment_homepage_tab;
	}

	/**
	 * Binds the views, builds the rotate animation, wires the swipe, click and page listeners, and
	 * creates the adapter.
	 */
	@Override
	public void loadData()
	{

		// findViews;
		tabLayout = (ViewGroup) findView(R.id.homepage_tab_layout);
		trackDiv = (ViewGroup) findView(R.id.homepage_trackdiv);
		loadingView = (MuseCommonLoadingView) findView(R.id.feeds_loading_view);
		loadingView.startLoading();
		trackAlbumImage = (SimpleDraweeView) findView(R.id.img_track_album);
		viewPager = (VerticalViewPager) findView(R.id.verViewPager);
		freshTextView = findView(R.id.newFreshText);
		swipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.swip);
		musicalIcon = (SimpleDraweeView) findView(R.id.musical_icon);
		categoryBackground = findView(R.id.musical_category_bg);
		categoryIcon = (SimpleDraweeView) findView(R.id.musical_category_icon);
		// The player is inflated on its own, not attached to the fragment layout; the adapter
		// receives it in initAdapter.
		videoView = (MusVideoView) ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.layout_videoplayers, null);
		adGoButton = (ImageView) findView(R.id.btn_ad_go);
		songZone = findView(R.id.song_zone);

		tabLayout.setBackground(new GradientRectDrawable());

		doLoad();

		// A pull to refresh hides the new-items text and calls fetchFeeds(true, false), which
		// turns the spinner on itself.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh()
			{
				freshTextView.setVisibility(View.INVISIBLE);

				fetchFeeds(true, false);

				MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_SLIDE", (Object) "REFRESH").send();
			}
		});

		freshTextView.setOnClickListener(this);
		trackDiv.setOnClickListener(this);

		viewPager.setOnPageChangeListener(this);

		initAdapter();

		viewPager.setAdapter(adapter);
	}

	private void doLoad()
	{
		// Loaded once per view and reused by startAlbumSpin; the linear interpolator keeps the
		// rotation speed constant.
		rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_circle);
		rotateAnimation.setInterpolator(new LinearInterpolator());
	}

	@Override
	public void onInvisible()
	{
		// Once loaded, hiding the page pauses playback and stops the album spin.
		if (isLoaded())
		{
			adapter.pausePlayback();
			stopAlbumSpin();
		}
	}

	private void stopAlbumSpin()
	{
		ClickGuard.guard(trackAlbumImage, 500);
	}

	private void startAlbumSpin()
	{
		// Starts the spin only while the track label is shown and no animation is attached, so
		// repeated calls from onResume, onVisible and fetch results do not restart it.
		if (trackDiv.getVisibility() == View.VISIBLE && trackAlbumImage.getAnimation() == null)
		{
			trackAlbumImage.startAnimation(rotateAnimation);
		}
	}

	private void initAdapter()
	{
		// Built around the current videoView with start position 1 and the label and ad views;
		// each successful refresh calls this again after making a new player.
		adapter = new SimpleVideoViewpagerAdapter(videoView, null, this);
        adapter.setUnLoginListener(clickListener);
        adapter.setStartPosition(1);
		adapter.setLabelViews(trackDiv, trackAlbumImage, musicalIcon, categoryIcon, categoryBackground);
		adapter.setAdViews(adGoButton, songZone);

		viewPager.setAdapter(adapter);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		if (adapter != null)
		{
			// Landscape hides the track label, locks paging and restores the aspect ratio; a
			// visible new-items text is hidden and remembered in freshTextHidden so portrait can
			// show it again.
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				adapter.onPageDragged();

				trackDiv.setVisibility(View.INVISIBLE);

				viewPager.setCanScroll(false);

				adapter.restoreAspectRatio();

				if (freshTextView.getVisibility() == View.VISIBLE)
				{
					freshTextHidden = true;
					freshTextView.setVisibility(View.INVISIBLE);
				}
				else
				{
					freshTextHidden = false;
				}
			}
			else
			{
				adapter.onScrollEnd();

				trackDiv.setVisibility(View.VISIBLE);

				viewPager.setCanScroll(true);

				adapter.applyVideoSize();

				if (freshTextHidden)
				{
					freshTextHidden = false;
					freshTextView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * With refresh, the request starts from the navigate path and its items go first; without it,
	 * the request uses cursor and its items are appended. reload marks a first load, which shows
	 * no spinner and still hands the list to the adapter on error.
	 */
	private void fetchFeeds(final boolean refresh, final boolean reload)
	{
		loading = true;

		BaseNavigateResult navigate = NavigateManager.featuredMusicalsNavigate();

		// Without a valid navigate result nothing is requested, and both the loading flag and the
		// spinner are cleared.
		if (BaseNavigateResult.isInvalid(navigate))
		{
			loading = false;
			swipeRefreshLayout.setRefreshing(false);
			return;
		}

		if (refresh)
		{
			cursor = navigate.getPath();
		}

        if(refresh && !reload)
        {
            swipeRefreshLayout.setRefreshing(true);
        }

		addSubscription(DiscoverApi.loadUnLoginMusicals(navigate.getBaseUrl(), cursor, DeviceInfoUtils.getDeviceId(getActivity())).observeOn(AndroidSchedulers.mainThread()).flatMap(new Func1<MusicalPage, Observable<MusicalPage>>() {
			@Override
			public Observable<MusicalPage> call(MusicalPage feedPage)
			{
				// This merge and list update run after observeOn, so they happen on the main
				// thread. A refresh puts new items at the front, and paging
				// appends them.
				List<Musical> filteredMusicals = Musical.mergeMusicals(musicalList, feedPage.getMusicalList());

				if (refresh)
				{
					musicalList.addAll(0, filteredMusicals);
				}
				else
				{
					musicalList.addAll(filteredMusicals);
				}

				// After any successful page that leaves the list non-empty, the saved current item
				// is reset to the first entry.
				if (!musicalList.isEmpty())
				{
					currentIndex = 0;
					AppPrefs.getInstance().setUnloginCurrentPlayMusicalId(musicalList.get(0).getMusicalId());
				}

				if (refresh)
				{
					// Only refreshes update the time stamp that onLoadPrepared compares against
					// three minutes.
					AppPrefs.getInstance().setUnloginFeedsSolidLastRefreshTime(new Date().getTime());
				}

				return rx.Observable.just(feedPage);
			}
		}).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<MusicalPage>() {
			@Override
			public void onNext(MusicalPage feedPage)
			{
				// If the fragment has no activity, only the loading flag is cleared; the pager,
				// spinner and timer are left as they are.
				if (getActivity() == null)
				{
					loading = false;
				}
				else
				{
					if (adapter != null && feedPage != null)
					{
						if (refresh)
						{
							// A refresh stops the old player, detaches and releases the old
							// adapter, and builds a new player and adapter around the merged list.
							resetVideo();

							viewPager.setAdapter(null);
							adapter.release();

							// reset the viewPager
							videoView = new MusVideoView(getActivity(), 2);
							initAdapter();
							adapter.setMusicalList(musicalList);
							viewPager.setAdapter(adapter);
						}
						else
						{
							adapter.setMusicalList(musicalList);
							adapter.notifyDataSetChanged();
						}

						// A blank next URL keeps the old cursor for the next page request.
						if (StringUtils2.isNotBlank(feedPage.getNextUrl()))
						{
							cursor = feedPage.getNextUrl();
						}

						if (!isVisibleToUser())
						{
							resetVideo();
						}
						else
						{
							startAlbumSpin();
						}
					}

					invokeLoadData();

					// A pendingTimer set by cancelRefresh re-arms the timer once this fetch
					// finishes.
					if (pendingTimer)
					{
						scheduleRefreshTimer();
					}
				}
			}

			@Override
			public void onError(Throwable e)
			{
				// After a failed first load the adapter still receives whatever the list holds,
				// which may be nothing.
				if (reload)
				{
					adapter.setMusicalList(musicalList);
					viewPager.setAdapter(adapter);
				}

				if (!isVisibleToUser())
				{
					resetVideo();
				}

				invokeLoadData();

				if (pendingTimer)
				{
					scheduleRefreshTimer();
				}
			}
		}));
	}

	public ArrayList<Musical> getMusicalList()
	{
		return musicalList;
	}

	public Boolean isFreshTextShown()
	{
		// Reports true while the view does not exist yet.
		return freshTextView == null ? true : freshTextView.getVisibility() == View.VISIBLE;
	}

	private void scheduleRefreshTimer()
	{
		if (timer != null)
		{
			timerTask = new FeaturedRefreshTask(this);
			// The first run comes after 180,000 ms (three minutes) and then repeats at that
			// period. With no timer, nothing is scheduled and pendingTimer keeps its value.
			timer.schedule(timerTask, 180000L, 180000L);

			pendingTimer = false;
		}
	}

	/**
	 * Stops the periodic task and shows the new-items text, or in landscape defers it through
	 * freshTextHidden until portrait; pendingTimer then makes the next fetch result reschedule. It
	 * calls timerTask.cancel() directly, so a task must have been scheduled first.
	 */
	public void cancelRefresh()
	{
		if (OrientationUtils.isActivityLandscape(getActivity()))
		{
			freshTextHidden = true;
		}
		else
		{
			freshTextView.setVisibility(View.VISIBLE);
		}

		timerTask.cancel();
		pendingTimer = true;
	}
	/**
	 * Resumes the adapter only when a player exists, and spins the album art once loaded.
	 */
	@Override
	public void showLoading6()
	{
		if (videoView != null)
		{
			adapter.onResume();
			if (isLoaded())
			{
				startAlbumSpin();
			}
		}
	}
	@Override
	public void onPageLoad()
	{
		if (adapter != null)
		{
			adapter.resetPlayer();
			adapter.pausePlayback();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.homepage_trackdiv:

				MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "CLICK_WITHOUT_LOGIN_ICON").putData("position_code", ClickPosition.UNLOGIN_FEEDS).send();

				if (clickListener != null)
				{
					clickListener.onUnLogin();
				}
				break;
			case R.id.newFreshText:
				// The new-items text refreshes only when something is already listed; the click
				// event is sent either way.
				if (musicalList.size() > 0 && freshTextView != null)
				{
					freshTextView.setVisibility(View.INVISIBLE);
					swipeRefreshLayout.setRefreshing(true);
					fetchFeeds(true, false);
				}
				MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "CLICK_NEW").send();
				break;
		}
	}

	@Override
	public void onPageSelected(int position)
	{
		currentIndex = position;
		adapter.setCurrentIndex(position);

		AppPrefs.getInstance().setUnloginCurrentPlayMusicalId(musicalList.get(position).getMusicalId());

		// Pull to refresh is enabled only on the first page, where refreshed items are inserted.
		if (position != 0)
		{
			swipeRefreshLayout.setEnabled(false);
		}
		else
		{
			swipeRefreshLayout.setEnabled(true);
		}

		// Prefetch threshold: with 20 items, selecting position 15 leaves 5, which is under 6, so
		// the next page loads if no fetch is already running.
		if (musicalList.size() - position < 6 && !musicalList.isEmpty())
		{
			if (!loading)
			{
				loading = true;
				fetchFeeds(false, false);
			}
		}

		adapter.getSimilarPageListener().onPageSelected(position);
	}

	@Override
	public void onPageScrolled(int position, final float positionOffset, int positionOffsetPixels)
	{
		// Same rules as onPageSelected, checked on each scroll callback, so paging can start
		// before a page settles.
		if (position != 0)
		{
			swipeRefreshLayout.setEnabled(false);
		}
		else
		{
			swipeRefreshLayout.setEnabled(true);
		}

		if (musicalList.size() - position < 6 && !musicalList.isEmpty())
		{
			if (!loading)
			{
				loading = true;
				fetchFeeds(false, false);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		adapter.getSimilarPageListener().onPageScrollStateChanged(state);
	}

	/**
	 * Clears and mutes the player, then stops and resets the adapter's playback; each part is
	 * skipped when its object is null.
	 */
	public void resetVideo()
	{
		if (videoView != null)
		{
			videoView.setVideoURI(null);
			videoView.setVideoMuted(true);
		}
		if(adapter != null)
		{
			adapter.stopPlayback();
			adapter.resetPlayer();
		}
	}

	private List<Musical> readCachedMusicals()
	{
		// Reads the ids saved by onPause under the same key and maps them to Musical objects.
		return Musical.loadValidByIds((Collection) FileListStore.loadLongList("UnLoginSolidFeatured"));
	}

	/**
	 * Common end of the load paths: clears the loading flag and stops both the swipe spinner and
	 * the loading view.
	 */
	protected void invokeLoadData()
	{
        loading = false;

        if(swipeRefreshLayout != null)
        {
            swipeRefreshLayout.setRefreshing(false);
        }

		if (loadingView != null)
		{
			loadingView.stopLoading();
		}
	}

	/**
	 * Each Musical posted on the event bus replaces the list entry with the same musical id; the
	 * search runs on io and the adapter is refreshed on the main thread.
	 */
	private void subscribeMusicalUpdates()
	{
		addSubscription(EventBus.getInstance().toObservable(Musical.class).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SimpleSubscriber<Musical>() {
					@Override
					public void onNext(final Musical musical)
					{
						if (musical == null || musicalList == null || musicalList.size() == 0)
						{
							return;
						}

						Subscription updateSubscription = Observable.create(new Observable.OnSubscribe<Integer>() {
							@Override
							public void call(Subscriber<? super Integer> subscriber)
							{
								for (int i = 0; i < musicalList.size(); i++)
								{
									if (musicalList.get(i).getMusicalId().equals(musical.getMusicalId()))
									{
										musicalList.set(i, musical);
										subscriber.onNext(i);
										break;
									}
								}

								// After a match, both the index and this -1 are emitted; the check
								// in the callback drops the -1.
								subscriber.onNext(-1);
							}
						}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
									@Override
									public void call(Integer integer)
									{
										// A negative value means no entry matched, so the adapter
										// is left as it is.
										if (integer == null || integer < 0 || adapter == null)
										{
											return;
										}

										adapter.setMusicalList(musicalList);
										adapter.notifyDataSetChanged();
									}
								}, new Action1<Throwable>() {
									@Override
									public void call(Throwable throwable)
									{

									}
								});

						addSubscription(updateSubscription);

					}
				}));
	}

	/**
	 * Restarts the album spin when the page becomes visible after loading.
	 */
	@Override
	public void onVisible() {
        if (isLoaded()) {
            startAlbumSpin();
        }
    }
}
