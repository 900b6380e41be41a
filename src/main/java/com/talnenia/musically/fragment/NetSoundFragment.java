/*
 * Shows a grid of music category tags with a search field, and shows search results in an overlaid
 * result view. Tags are first read from a local DAO off the main thread, then fetched page by page
 * from the network, and each page is appended to the same list; tapping a tag opens that tag's
 * tracks. Focus changes, the search action and text edits in the field move the result view
 * between its OVERLAY, HIDDEN and BG states and start searches. fromSource is read from the
 * arguments on attach and passed both to the result view and to tag navigation.
 */
package com.talnenia.musically.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.NetLocalActivity;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.adapter.TrackTag_Adapter;
import com.talnenia.musically.fragment.base.MusFragment;
import com.talnenia.musically.musservice.domain.TrackTag;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshGridView;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.search.view.SearchSongResultView;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;
import com.talnenia.musically.uikit.widget.MusSearchView;

import java.util.LinkedList;
import java.util.List;

import app.media.AppGlobals;
import app.media.DaoFactory;
import app.media.UmengEventTracker;
import app.media.AppNavigator;
import app.media.SimpleSubscriber;
import app.media.StringUtils2;
import app.media.TrackTagRepository;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Display all the tracks's categories or search the result.
 */
public class NetSoundFragment extends MusFragment implements SearchSongResultView.BgClickListener {

  /**
   * These four views are assigned by NetSoundFragment_ViewBinding and are null after unbind.
   */
  @BindView(R.id.track_list) PullToRefreshGridView mTrackList;
  @BindView(R.id.search_view) MusSearchView mSearchView;

  @BindView(R.id.result_view) SearchSongResultView mResultView;

  @BindView(R.id.tag_loading_view) MuseCommonLoadingView mLoadingView;

  private TrackTag_Adapter trackAdapter;

  private String fromSource;

  /**
   * Starts empty. initData replaces it with the DAO result, and each network page is appended to
   * whichever list is current at that moment.
   */
  private List<TrackTag> tagList = new LinkedList<>();
  private BaseNavigateResult navigateResult;

  private EditText searchEditText;

  public String action;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setPage(SPage.PAGE_PICK_MUSIC);
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_track_tags;
  }

  @Override public void onPause() {
    super.onPause();
    if (mResultView != null){
      mResultView.finishAdapterLoading();
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // Requires arguments on the fragment; if getArguments() returns null this line throws.
    fromSource = getArguments().getString(NetLocalActivity.captionTag);
  }

  @Override
  public void initViews() {
    super.initViews();

    trackAdapter = new TrackTag_Adapter(getActivity());
    // Pull-to-refresh is off, so the grid fills only through refreshTags and loadPage.
    mTrackList.setMode(PullToRefreshBase.Mode.DISABLED);
    mTrackList.getRefreshableView().invalidate();
    mTrackList.setAdapter(trackAdapter);

    mResultView.setBgClickListener(this);
    mResultView.initAdapter(fromSource,false);

    searchEditText = mSearchView.getSearchView();

    searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      // Gaining focus can show the overlay; losing focus can hide it, and also dismisses the
      // keyboard.
      @Override
      public void onFocusChange(View view, boolean b) {
        if (b) {
          showSearchOverlay();
        } else {
          invokeLoadData();
        }
      }
    });

    searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // A search starts only for the search action with non-empty text. Returning false leaves
        // the event unconsumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(textView.getText())) {
          startSearch(textView.getText().toString());
          hideKeyboard();
        }

        return false;
      }
    });

    searchEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Clearing the field drops shown results and returns to the empty OVERLAY state.
        if (StringUtils2.isEmptyText(editable)) {
          doLoad();
        }
      }
    });
  }

  @Override public void initData() {

    action = getActivity().getIntent().getStringExtra("KEY_ACTION");

    // The DAO lookup runs on the io scheduler and refreshTags runs on the main thread. refreshTags
    // is also called on error, so the network fetch starts even if the local lookup fails.
    Observable.create(new Observable.OnSubscribe<Object>() {
      @Override public void call(Subscriber<? super Object> subscriber) {

        // If the activity is already gone when the io thread runs, tagList keeps its current
        // value.
        if (getActivity() != null){
          tagList =
              DaoFactory.getTextureDao().findByRegion(AppGlobals.getPlatformId(getActivity()));
        }
        subscriber.onNext(null);
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
      @Override public void call(Object o) {
        refreshTags();
      }
    }, new Action1<Throwable>() {
      @Override public void call(Throwable throwable) {
        refreshTags();
      }
    });
  }

  /**
   * Shows the local tags, starts the paged network fetch from the path given by tagsNavigate, and
   * installs the click handler. That handler indexes tagList by grid position, so the list and the
   * adapter must keep the same order.
   */
  private void refreshTags() {
    if (mTrackList != null && getActivity() != null) {
      // The DAO can return null; an empty list is put in its place so loadPage has something to
      // append to.
      if (tagList == null) {
        tagList = new LinkedList<>();
      }
      if (tagList != null) {
        trackAdapter.setTags(tagList);
      }

      trackAdapter.notifyDataSetChanged();

      navigateResult = TrackTagRepository.tagsNavigate();
      loadPage(navigateResult);

      mTrackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          UmengEventTracker.getInstance().trackPickMusicCategoryClick(getActivity());
          // The analytics event is sent only when the host is a BaseFragmentActivity; navigation
          // happens in every case.
          if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).createUserEvent("USER_CLICK",
                (Object) "PICK_MUSIC_CLICK_CATEGORY")
                .putData("song_category_id",
                    tagList.get(position).getDisplayName())
                .send();
          }

          AppNavigator.openTracksByTag(getActivity(), tagList.get(position).getTagId(),
              tagList.get(position).getDisplayName(), fromSource);
        }
      });
    }
  }

  @Override
  public void onBgClick() {
    invokeLoadData();
  }

  private void showSearchOverlay() {

    // The overlay is shown only for an empty field; existing text leaves the result view as it is.
    if (TextUtils.isEmpty(searchEditText.getText())) {
      mResultView.setViewStatus(SearchSongResultView.STATUS.OVERLAY);
    }
    UmengEventTracker.getInstance().trackMusicSearchFocus(getActivity());
  }

  /**
   * Hides the result view only when the field is empty, so shown results stay visible. It then
   * moves focus to the decor view and hides the keyboard.
   */
  private void invokeLoadData() {

    if (TextUtils.isEmpty(searchEditText.getText())) {
      mResultView.setViewStatus(SearchSongResultView.STATUS.HIDDEN);
    }

    getActivity().getWindow().getDecorView().requestFocus();
    hideKeyboard();
  }

  /**
   * Switches the result view to its list, on a white background in BG state, before sending the
   * keyword.
   */
  private void startSearch(String keyword) {
    mResultView.showResultList();
    mResultView.setBackgroundColor(getResources().getColor(R.color.white));
    mResultView.setViewStatus(SearchSongResultView.STATUS.BG);
    mResultView.search(keyword);
  }

  private void doLoad() {
    mResultView.clearResults();
    mResultView.setViewStatus(SearchSongResultView.STATUS.OVERLAY);
  }

  /**
   * Fetches one page of tags for result's current path. In doOnNext, which runs before the switch
   * to the main thread, a page that has a next link rewrites result's path and calls loadPage
   * again, so the pages are requested as a chain. Example: three pages, with next links on the
   * first two, lead to three requests and three appends.
   */
  private void loadPage(final BaseNavigateResult result) {
    // Every chained page calls showLoading again; any page's onNext or onError hides the spinner.
    mLoadingView.showLoading();
    addSubscription(TrackTagRepository.fetchAllTags(result)
        .doOnNext(new Action1<DiscoverPageBean<TrackTag>>() {
          @Override public void call(DiscoverPageBean<TrackTag> discoverPageBean) {
            if (discoverPageBean.isHasNext()) {
              result.setPath(discoverPageBean.getNext().getUrl());
              loadPage(result);
            }
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SimpleSubscriber<DiscoverPageBean<TrackTag>>() {
          @Override public void onNext(DiscoverPageBean<TrackTag> trackTags) {
            super.onNext(trackTags);
            // Appends rather than replaces, so tags from the local DAO stay at the front and
            // positions keep matching the adapter.
            tagList.addAll(trackTags.getList());
            trackAdapter.setTags(tagList);
            trackAdapter.notifyDataSetChanged();
            mLoadingView.hideLoading();
          }

          // On failure the spinner is hidden and tags already loaded stay in the grid.
          @Override public void onError(Throwable e) {
            super.onError(e);
            e.printStackTrace();
            mLoadingView.hideLoading();
          }
        }));
  }

  private void hideKeyboard() {

    InputMethodManager imm =
        (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);

    // The window token comes from the decor view, so the keyboard is hidden whichever view has
    // focus.
    if (imm != null) {

      imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }
  }

  /**
   * The focus listener is detached first, so focus changes during teardown no longer reach
   * showSearchOverlay or invokeLoadData.
   */
  @Override public void onDestroyView() {

    if (searchEditText != null) {
      searchEditText.setOnFocusChangeListener(null);
    }

    if (mResultView != null) {
      mResultView.clearResults();
    }

    super.onDestroyView();
  }

  /**
   * Stops the result adapter's loading; onPause only calls finishAdapterLoading.
   */
  @Override protected void releaseResources() {
    if (mResultView != null) {
      mResultView.stopAdapterLoading();
    }
  }

  /**
   * False when the views are unbound or when the search adapter has no items.
   */
  public boolean isResultShowing() {
    return mResultView != null && mResultView.hasAdapterItems();
  }
}
