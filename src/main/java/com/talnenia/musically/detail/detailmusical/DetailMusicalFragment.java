/*
 * Shows a three-column grid of musicals for the page type, tab and page object passed in
 * arguments, loaded through a MusicalPagePresenter that calls back showPage, appendPage, showError
 * and showNextPageError. When prepared, it either shows a page handed in through arguments after a
 * 200 ms delay, or shows the spinner and asks the presenter to load. After the first page arrives
 * it requests the next one, and the scroll listener requests more, both gated by isLoadingMore.
 * MusicalFrameItemView children are paused or resumed as they attach, detach and scroll, and as
 * the fragment is shown, hidden, paused or resumed. On the "recent" tab, bus events prepend or
 * remove musicals.
 */
package com.talnenia.musically.detail.detailmusical;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.customview.itemview.MusicalFrameItemView;
import com.talnenia.musically.fragment.base.MusFragment;
import com.talnenia.musically.muscenter.api.data.MusicalPage;
import com.talnenia.musically.musservice.domain.Category;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musuikit.layoutmanager.NpaGridLayoutManager;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.media.BusMessages;
import app.media.ClickGuard;
import app.media.CollectionUtils;
import app.media.EventBus;
import app.media.UmengEventTracker;
import app.media.MusicalListAdapter;
import app.media.MusicalPageContract;
import app.media.MusicalPagePresenter;
import app.media.AppNavigator;
import app.media.PreLoadScrollListener;
import app.media.ScreenUtils;
import app.media.SimpleSubscriber;
import app.media.StringUtils2;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class DetailMusicalFragment extends MusFragment
    implements MusicalPageContract.View2, MusicalListAdapter.OnItemClickListener
{
  /**
   * musicalPage is stored only when non-null. The lazy-load flag goes in as a boxed Boolean via
   * putSerializable, which getBoolean can read back.
   */
  public static DetailMusicalFragment newInstance(
      int pageType, Serializable pageObject, String tabName, String tabTitle, MusicalPage musicalPage,
      boolean needLazyLoad, String pageHost)
  {
    Bundle args = new Bundle();
    args.putString("key_page_host", pageHost);
    args.putInt("key_page_type", pageType);
    args.putString("key_tab_name", tabName);
    args.putString("key_tab_title", tabTitle);
    if (musicalPage != null)
    {
      args.putParcelable("key_musicals", musicalPage);
    }
    args.putSerializable("key_page_object", pageObject);
    args.putSerializable("key_need_lazy_load", needLazyLoad);

    DetailMusicalFragment fragment = new DetailMusicalFragment();
    fragment.setArguments(args);

    return fragment;
  }

  @BindView(R.id.rvw_musical_container) RecyclerView mRvwMusicalContainer;
  @BindView(R.id.view_loading) MuseCommonLoadingView mLoadingView;

  /**
   * Reused by isItemOutOfView so each visibility check avoids allocating a Rect.
   */
  private Rect visibleRect = new Rect();

  private int pageType;
  private Serializable pageObject;
  private String tabName;
  private boolean needLazyLoad;
  private String pageHost;

  private MusicalPageContract.Presenter presenter;
  private MusicalPage musicalPage;

  private MusicalListAdapter adapter;
  private GridLayoutManager layoutManager;
  private SpacingDecoration spacingDecoration;

  /**
   * True from requestLoadMore until appendPage or showNextPageError, so scrolling cannot start a
   * second next-page request meanwhile.
   */
  private boolean isLoadingMore;

  private int spacing;
  private int halfSpacing;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setPresenter(new MusicalPagePresenter());
    // Spacing is forced even so halfSpacing splits it exactly: a 3 px result becomes 4 with half
    // 2, while 2 px stays 2 with half 1.
    spacing = ScreenUtils.dpToPxInContext(getContext(), 1.0F);
    if (spacing % 2 != 0)
    {
      spacing = spacing + 1;
    }
    halfSpacing = spacing / 2;
  }

  @Override
  public int getLayoutId()
  {
    return R.layout.fragment_detail_musical;
  }

  @Override
  public void loadData()
  {
    super.loadData();
    adapter = new MusicalListAdapter(getContext(), null);
    adapter.setSpacing(spacing);
    layoutManager = new NpaGridLayoutManager(getContext(), 3);
    // Span sizes come from the adapter per position, so a row can occupy more than one of the
    // three columns.
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
    {
      @Override
      public int getSpanSize(int position)
      {
        return adapter.getSpanSize(position);
      }
    });
    spacingDecoration = new SpacingDecoration();
    mRvwMusicalContainer.setLayoutManager(layoutManager);
    mRvwMusicalContainer.addItemDecoration(spacingDecoration);
    mRvwMusicalContainer.setAdapter(adapter);
    mRvwMusicalContainer.addOnScrollListener(scrollListener);
    adapter.setOnItemClickListener(this);
    mRvwMusicalContainer.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener()
    {
      @Override
      public void onChildViewAttachedToWindow(View child)
      {
        if (child instanceof MusicalFrameItemView)
        {
          // Posting defers the visibility check instead of running it while the child is being
          // attached; only children still in view resume.
          child.post(new Runnable()
          {
            @Override
            public void run()
            {
              if (!isItemOutOfView(child))
              {
                ((MusicalFrameItemView) child).resume();
              }
            }
          });
        }
      }

      @Override
      public void onChildViewDetachedFromWindow(View view)
      {
        if (view instanceof MusicalFrameItemView)
        {
          ((MusicalFrameItemView) view).pause();
        }
      }
    });
  }

  /**
   * Also caches needLazyLoad; without arguments lazy loading is off.
   */
  @Override
  public boolean isLazyLoad()
  {
    Bundle arguments = getArguments();
    if (arguments != null)
    {
      needLazyLoad = arguments.getBoolean("key_need_lazy_load", false);
      return needLazyLoad;
    }
    return false;
  }

  @Override
  public void onLoadPrepared()
  {
    super.onLoadPrepared();
    // Arguments are dereferenced directly, so the fragment must be created through newInstance or
    // otherwise given arguments.
    Bundle arguments = getArguments();
    pageType = arguments.getInt("key_page_type");
    tabName = arguments.getString("key_tab_name");
    pageObject = arguments.getSerializable("key_page_object");
    needLazyLoad = arguments.getBoolean("key_need_lazy_load", false);
    pageHost = arguments.getString("key_page_host");

    musicalPage = arguments.getParcelable("key_musicals");
    // Removing the preloaded page after reading it means a later onLoadPrepared on the same
    // arguments takes the presenter loading path instead of rebinding it.
    arguments.remove("key_musicals");

    // A blank tab name becomes "", which never equals "recent" or "popular".
    if (StringUtils2.isBlank(tabName))
    {
      tabName = "";
    }

    if (StringUtils2.isNotBlank(tabName) && "recent".equals(tabName))
    {
      subscribeMusicalEvents();
    }

    if (musicalPage != null && musicalPage.getMusicalList() != null && !musicalPage.getMusicalList().isEmpty())
    {
      // When a non-empty page was passed in, it is bound to the presenter after 200 ms so
      // next-page loading continues from it, then shown.
      Observable.timer(200, TimeUnit.MILLISECONDS)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new SimpleSubscriber(){
            @Override
            public void onNext(Object o)
            {
              onTimer((Long) o);
            }

            public void onTimer(Long aLong)
            {
              presenter.bindPage(musicalPage, pageHost);
              showPage(musicalPage);
            }
          });
    }
    else
    {
      showLoading();
      presenter.loadByType(pageType, pageObject, tabName);
    }
  }

  public void showLoading()
  {
    if (mLoadingView != null)
    {
      mLoadingView.showLoading();
    }
  }

  /**
   * Only hides the spinner; both showPage and showError go through it.
   */
  public void loadIfReady()
  {
    if (mLoadingView != null)
    {
      mLoadingView.hideLoading();
    }
  }

  public void setPresenter(MusicalPageContract.Presenter presenter)
  {
    this.presenter = presenter;
    this.presenter.attachView(this);
  }

  @Override
  public void showNextPageError()
  {
    isLoadingMore = false;
  }

  @Override
  public void showPage(MusicalPage page)
  {
    loadIfReady();
    if (page != null)
    {
      musicalPage = page;
      // Item details appear only on the "popular" tab of pages whose type is not 1.
      adapter.setShowDetails(pageType != 1
          && "popular".equals(tabName));
      adapter.setPage(musicalPage);
      // Half a second after a full page is shown, the next page is requested, subject to the
      // isLoadingMore guard.
      rootView.postDelayed(new Runnable()
      {
        @Override
        public void run()
        {
          requestLoadMore();
        }
      }, 500);
    }
  }

  @Override
  public void showError()
  {
    loadIfReady();
  }

  @Override
  public void appendPage(MusicalPage page)
  {
    // The guard is cleared even when the page is null, so scrolling can retry.
    isLoadingMore = false;

    if (page != null)
    {
      musicalPage = page;
      adapter.appendPage(musicalPage);
    }
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // Playback changes on resume and pause only for a fragment visible to the user, so hidden tabs
    // stay paused.
    if (isVisibleToUser())
    {
      updatePlaybackState(false);
    }
  }

  @Override
  public void onPause()
  {
    if (isVisibleToUser())
    {
      updatePlaybackState(true);
    }
    super.onPause();
  }

  @Override
  public void onVisible()
  {
    super.onVisible();
    updatePlaybackState(false);
  }

  @Override
  public void onInvisible()
  {
    super.onInvisible();
    updatePlaybackState(true);
  }

  @Override
  public void onItemClick(int position)
  {
    if (ClickGuard.isFastClick())
    {
      return;
    }
    // Page types 1, 2 and 3 log a page view under different names; other types log none.
    switch (pageType)
    {
      case 1:
        UmengEventTracker.getInstance().logPageView(getContext(), "SongDetail");
        break;
      case 2:
        UmengEventTracker.getInstance().logPageView(getContext(), "Tag");
        break;
      case 3:
        UmengEventTracker.getInstance().logPageView(getContext(), "Explore");
        break;
      default:
        break;
    }

    // The player receives the ids of every loaded item plus the next-page URL, with the tapped
    // position as the start index.
    ArrayList<Musical> list = adapter.getItems();
    ArrayList<Long> musicalIds = new ArrayList<Long>();
    for (Musical musical : list)
    {
      musicalIds.add(musical.getId());
    }
    AppNavigator.openMusicalPlay(getContext(), musicalIds, position, musicalPage.getNextUrl());

    // Bounds-checks the position before reading the tapped item for the click event.
    if (CollectionUtils.isNotEmpty(list) && position < list.size())
    {
      Musical musical = list.get(position);
      if (musical != null)
      {
        MusicallyApplication.getInstance()
            .getPageStackTracker()
            .newUserEvent("USER_CLICK", (Object) "CLICK_THUMBNAIL")
            .putData("musical_id", musical.getMusicalId())
            .putData("scm", musical.getScm())
            .send();
      }
    }
  }

  /**
   * Any scroll pauses every frame item; when scrolling stops, items in view resume. loadMore is
   * gated by canLoadMore, which reads isLoadingMore.
   */
  private RecyclerView.OnScrollListener scrollListener = new PreLoadScrollListener()
  {

    @Override
    public void onScrollStateChanged(RecyclerView rv, int newState)
    {
      super.onScrollStateChanged(rv, newState);
      if (newState == RecyclerView.SCROLL_STATE_IDLE)
      {
        updatePlaybackState(false);
      }
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy)
    {
      super.onScrolled(view, dx, dy);
      updatePlaybackState(true);
    }

    @Override
    public void loadMore()
    {
      requestLoadMore();
    }

    @Override
    public void onPreload()
    {
      super.onPreload();
    }

    @Override
    public boolean canLoadMore()
    {
      return !isLoadingMore;
    }
  };

  /**
   * Type 1 events carry a Musical to prepend and type 0 events carry a Long id to remove; other
   * types and stream errors are ignored.
   */
  protected void subscribeMusicalEvents()
  {
    addSubscription(EventBus.getInstance()
        .toObservable(BusMessages.ActionResultEvent.class)
        .subscribe(new Action1<Object>()
        {
          @Override
          public void call(Object o)
          {
            handleEvent((BusMessages.ActionResultEvent) o);
          }

          public void handleEvent(BusMessages.ActionResultEvent event)
          {
            if (event != null)
            {
              if (event.getType() == 1)
              {
                Musical item = (Musical) event.getData();
                updateMusical(item);
              }
              else if (event.getType() == 0)
              {
                Long musicalId = (Long) event.getData();
                removeMusical(musicalId);
              }
            }
          }
        }, new Action1<Throwable>()
        {
          @Override
          public void call(Throwable o)
          {
            handleError(o);
          }

          public void handleError(Throwable error)
          {

          }
        }));
  }

  /**
   * A musical is prepended only when it belongs to this page: for type 2 the page object is cast
   * to Track and the foreign track ids must match, and for type 3 it is cast to Category and the
   * category ids must match. Other page types ignore updates.
   */
  protected void updateMusical(Musical musical)
  {
    if (pageObject == null || musical == null)
    {
      return;
    }
    switch (pageType)
    {
      case 2:
        if (((Track) pageObject).getForeignTrackId().equals(musical.getForeignTrackId()))
        {
          adapter.prependItem(musical);
        }
        break;
      case 3:
        if (((Category) pageObject).getCategoryId() == musical.getCategoryId())
        {
          adapter.prependItem(musical);
        }
        break;
      default:
        break;
    }
  }

  protected void removeMusical(Long musicId)
  {
    adapter.removeItem(musicId);
  }

  /**
   * With isPause true every attached frame item pauses; otherwise each resumes or pauses by
   * isItemOutOfView. Only children currently attached to the RecyclerView are visited.
   */
  public void updatePlaybackState(boolean isPause)
  {
    if (mRvwMusicalContainer == null)
    {
      return;
    }
    int childCount = mRvwMusicalContainer.getChildCount();
    for (int i = 0; i < childCount; i++)
    {
      View child = mRvwMusicalContainer.getChildAt(i);
      if (child instanceof MusicalFrameItemView)
      {
        if (isPause)
        {
          ((MusicalFrameItemView) child).pause();
        }
        else
        {
          if (isItemOutOfView(child))
          {
            ((MusicalFrameItemView) child).pause();
          }
          else
          {
            ((MusicalFrameItemView) child).resume();
          }
        }
      }
    }
  }

  // A child counts as out of view once a third of its height lies beyond the visible area.
  private boolean isItemOutOfView(View child)
  {
    boolean outOfView = false;
    if (mRvwMusicalContainer != null)
    {
      // The visible rect is in the RecyclerView's own coordinates, the same space as child.getTop
      // and getBottom.
      mRvwMusicalContainer.getLocalVisibleRect(visibleRect);
      int recyclerViewTop = visibleRect.top;
      int recyclerViewBottom = visibleRect.bottom;

      int top = child.getTop();
      int bottom = child.getBottom();
      // For a 300 px child h is 100. With a visible top of 0, a child top of -100 gives 0 <= 0,
      // which is out of view, while -99 gives 1, which stays in view.
      int h = child.getMeasuredHeight() / 3;

      if (top + h <= recyclerViewTop || bottom - h >= recyclerViewBottom)
      {
        outOfView = true;
      }
    }
    return outOfView;
  }

  /**
   * Sets the guard before calling the presenter, so a second call made before the reply returns
   * immediately.
   */
  public void requestLoadMore()
  {
    if (isLoadingMore)
    {
      return;
    }

    isLoadingMore = true;
    presenter.loadNextPage();
  }

  /**
   * The column is taken as adapter position modulo 3. With spacing 2 and halfSpacing 1, column 0
   * gets left 0 and right 1, column 1 gets 1 and 1, and column 2 gets 1 and 0. Positions 0 to 2
   * also get a top gap and every item gets a bottom gap.
   */
  class SpacingDecoration extends RecyclerView.ItemDecoration
  {
    @Override
    public void getItemOffsets(
        Rect outRect, View view,
        RecyclerView parent, RecyclerView.State state)
    {
      int pos = parent.getChildAdapterPosition(view);

      outRect.bottom = spacing;
      outRect.left = halfSpacing;
      outRect.right = halfSpacing;
      if (pos % 3 == 0)
      {
        outRect.left = 0;
      }
      else if (pos % 3 == 2)
      {
        outRect.right = 0;
      }
      if (pos < 3)
      {
        outRect.top = spacing;
      }
    }
  }

  /**
   * Returns null when the adapter is not created yet or holds no items.
   */
  public Musical getFirstMusical()
  {
    Musical musical = null;
    if (adapter != null)
    {
      ArrayList<Musical> list = adapter.getItems();
      if (list != null && !list.isEmpty())
      {
        musical = list.get(0);
      }
    }
    return musical;
  }

  /**
   * Collects up to three non-empty first-frame URLs in list order. It returns an empty list when
   * there are fewer than three items, and fewer than three URLs when some items are null or lack a
   * URL.
   */
  public List<String> getMusicalNames()
  {
    List<String> list = new LinkedList<>();
    if (adapter != null)
    {
      List<Musical> items = adapter.getItems();
      if (items == null || items.size() < 3)
      {
        return list;
      }
      for (Musical item : items)
      {
        if (item == null || TextUtils.isEmpty(item.getFirstFrameUrl()))
        {
          continue;
        }
        list.add(item.getFirstFrameUrl());
        if (list.size() >= 3)
        {
          break;
        }
      }
    }
    return list;
  }
}
