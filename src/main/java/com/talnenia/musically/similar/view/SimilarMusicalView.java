/*
 * Shows a horizontal strip of similar musicals under a title, with an empty-list tip and an
 * optional bottom divider. loadSimilarList first checks SimilarPageCache by musical id. On a miss
 * it requests the list through DiscoverApi and handles the answer on the main thread. refreshList
 * then either shows the tip or hands the data to the adapter. The trigger id and scm kept by a
 * load stay until reportShowUp sends a show-up event and clears them. At most one request is
 * pending, because every load or reset first cancels the previous subscription.
 */
package com.talnenia.musically.similar.view;

import android.view.Gravity;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.muscenter.api.data.SimilarPageData;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SEvent;
import com.talnenia.musically.musuikit.layoutmanager.WrapContentLinearLayoutManager;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;

import java.util.Iterator;

import app.media.ScreenUtils;
import app.media.MusLogger;
import app.media.DiscoverNavigator;
import app.media.DiscoverApi;
import app.media.SimilarPageCache;
import app.media.SimilarMusicalAdapter;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SimilarMusicalView extends LinearLayout
{
  @BindView(R.id.iv_bottom_divider)
  ImageView mIvDivider;
  @BindView(R.id.rl_container)
  View mRlContainer;
  @BindView(R.id.rc_similar_container)
  RecyclerView mRcSimilarContainer;
  @BindView(R.id.tv_empty_tip)
  TextView mTvEmptyTip;
  @BindView(R.id.tv_similar_title)
  TextView mTvTitle;
  /**
   * All sizes are given for a 360-wide screen and scaled by dp. These initializers run before the
   * constructor body, so they use the screen width stored at construction time.
   */
  private int paddingEdge = dp(10);
  private int paddingInner = dp(5);
  private int itemWidth = dp(95);
  private int itemHeight = dp(140);
  private int containerMinHeight = dp(160);
  SimilarMusicalAdapter adapter;
  WrapContentLinearLayoutManager layoutManager;
  /**
   * -1 means no trigger; reportShowUp and the adapter resets also use -1.
   */
  private long triggerMusicalId = -1L;
  private String scm = null;
  private boolean showDivider;
  /**
   * Passed unchanged to the adapter on every setData call, including resets.
   */
  private int reference = 0;
  SimilarPageData similarPageData;
  private Subscription similarSubscription;

  public SimilarMusicalView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimilarMusicalView);
    // Index 0 is the first attribute of the SimilarMusicalView styleable. It is read before
    // initView, which uses showDivider to hide the divider.
    this.showDivider = typedArray.getBoolean(0, false);
    typedArray.recycle();
    initView(context);
  }

  public void setTitle(String title)
  {
    this.mTvTitle.setText(title);
  }

  private void initView(Context context)
  {
    LayoutInflater.from(context).inflate(R.layout.layout_similar_musical, this);
    setGravity(Gravity.BOTTOM);
    setOrientation(LinearLayout.VERTICAL);
    // Binding must follow inflation, since the bound ids only exist once the layout is attached.
    // The lines below use the bound fields.
    ButterKnife.bind(this);
    this.adapter = new SimilarMusicalAdapter(this.mRcSimilarContainer);
    this.adapter.setItemSize(this.itemWidth, this.itemHeight);
    this.layoutManager = new WrapContentLinearLayoutManager(getContext());
    this.layoutManager.setOrientation(WrapContentLinearLayoutManager.HORIZONTAL);
    this.mRcSimilarContainer.setLayoutManager(this.layoutManager);
    // SpacingDecoration reads adapter.getItemCount, so the adapter must be created before any
    // layout pass.
    this.mRcSimilarContainer.addItemDecoration(new SpacingDecoration());
    this.mRcSimilarContainer.setAdapter(this.adapter);
    this.mRlContainer.setMinimumHeight(this.containerMinHeight);
    if (!this.showDivider) {
      this.mIvDivider.setVisibility(View.GONE);
    }
  }

  public void setReference(int reference)
  {
    this.reference = reference;
  }

  public long getTriggerMusicalId()
  {
    return this.triggerMusicalId;
  }

  public SimilarPageData getSimilarList()
  {
    return this.similarPageData;
  }

  /**
   * Calling this again for another id before the answer arrives drops the earlier request, so a
   * late reply cannot overwrite the newer list.
   */
  public void loadSimilarList(final long musicalId, String scm)
  {
    cancelPendingLoad();
    this.triggerMusicalId = musicalId;
    this.scm = scm;
    this.similarPageData = SimilarPageCache.getInstance().get(Long.valueOf(musicalId));
    if (this.similarPageData != null)
    {
      // A cache hit is shown at once, with no network call.
      refreshList();
    }
    else
    {
      // The tip is hidden while loading, so an old "empty" tip does not show over the new request.
      this.mTvEmptyTip.setVisibility(View.GONE);
      BaseNavigateResult navigateResult = DiscoverNavigator.getSimilarMusicalResult();
      // With an invalid navigate result no request is made and similarPageData stays null.
      if (!BaseNavigateResult.isInvalid(navigateResult)) {
        // observeOn moves the result to the main thread, where refreshList changes views.
        this.similarSubscription = DiscoverApi.loadSimilarMusicals(navigateResult.getBaseUrl(), navigateResult.getPath(), musicalId).observeOn(AndroidSchedulers.mainThread()).subscribe(new MusCommonSubscriber()
        {
          @Override
          public void onNext(Object object)
          {
            handleResult((SimilarPageData)object);
          }

          public void handleResult(SimilarPageData pageData)
          {
            super.onNext(pageData);
            SimilarMusicalView.this.similarPageData = pageData;
            // Only non-empty lists are cached, so an empty answer is fetched again next time but
            // is still shown through refreshList.
            if ((SimilarMusicalView.this.similarPageData.getDataList() != null) && (!SimilarMusicalView.this.similarPageData.getDataList().isEmpty())) {
              SimilarPageCache.getInstance().put(Long.valueOf(musicalId), pageData);
            }
            SimilarMusicalView.this.refreshList();
          }

          @Override
          public void onError(Throwable throwable)
          {
            super.onError(throwable);
            // Errors are only logged; the tip stays hidden and the list keeps its old content.
            MusLogger.errorCaller("LJTAG", new Object[] { "onError " + throwable.getMessage() });
          }
        });
      }
    }
  }

  /**
   * similarPageData must be non-null here. The tip appears only for a list that exists and is
   * empty. A null list goes to the adapter like a full one.
   */
  public void refreshList()
  {
    if ((this.similarPageData.getDataList() != null) && (this.similarPageData.getDataList().isEmpty()))
    {
      this.mTvEmptyTip.setVisibility(View.VISIBLE);
    }
    else
    {
      this.mTvEmptyTip.setVisibility(View.GONE);
      this.adapter.setData(this.similarPageData, this.scm, this.triggerMusicalId, this.reference);
    }
  }

  public void setOnItemClickListener(OnItemClickListener listener)
  {
    this.adapter.setClickListener(listener);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event)
  {
    // a touch that starts above the list container is not handled
    if ((event.getAction() == MotionEvent.ACTION_DOWN) && (event.getY() < this.mRlContainer.getTop())) {
      return false;
    }
    // Asks ancestors not to intercept the rest of this gesture, so they do not take over touches
    // this view handles.
    requestDisallowInterceptTouchEvent(true);
    return super.dispatchTouchEvent(event);
  }

  public void slideUp()
  {
    // Only the title is animated, not the list.
    Animator animator = AnimatorInflater.loadAnimator(getContext(), R.animator.slide_up);
    animator.setTarget(this.mTvTitle);
    animator.start();
  }

  /**
   * Pauses every item and drops the loaded list, so a released feed keeps no similar data.
   */
  public void release()
  {
    this.adapter.updatePlayback(true);
    this.similarPageData = null;
    this.adapter.setData(null, null, -1L, this.reference);
  }

  public void setVisibilityAndReset(int visibility, boolean reset)
  {
    // The playback flag is true for GONE and false otherwise.
    super.setVisibility(visibility);
    // Only GONE passes true; INVISIBLE is treated like VISIBLE here.
    if (visibility == View.GONE) {
      this.adapter.updatePlayback(true);
    } else {
      this.adapter.updatePlayback(false);
    }
    if (reset)
    {
      // reportShowUp runs before the data is cleared, because it sends nothing once
      // similarPageData is null.
      reportShowUp();
      cancelPendingLoad();
      this.mTvEmptyTip.setVisibility(View.GONE);
      this.similarPageData = null;
      // The RecyclerView children are removed directly as well as through the adapter reset below.
      this.mRcSimilarContainer.removeAllViews();
      this.adapter.setData(null, null, -1L, this.reference);
    }
  }

  public void reportShowUp()
  {
    // Skipped when no list is loaded, so a second reset does not send the event again.
    if (this.similarPageData != null)
    {
      SEvent event = MusicallyApplication.getInstance().getPageStackTracker()
              .newUserEvent("SYS_RESPONSE", "SIMILAR_VIDEO_SHOW_UP")
              .putData("musical_id", Long.valueOf(this.triggerMusicalId))
              .putData("scm", this.scm);
      StringBuilder builder = new StringBuilder();
      if ((this.similarPageData.getMusicalIds() != null) && (!this.similarPageData.getMusicalIds().isEmpty()))
      {
        // Each entry is written as position:value, counting from 1. For ids 42 and 7 the result is
        // "1:42,2:7". A null or empty list sends an empty string.
        int i = 1;
        boolean notFirst = false;
        Iterator idIterator = this.similarPageData.getMusicalIds().iterator();
        while (idIterator.hasNext())
        {
          Long l = (Long)idIterator.next();
          if (notFirst) {
            builder.append(",");
          }
          builder.append(i).append(":").append(l);
          i++;
          notFirst = true;
        }
      }
      event.putData("item_list", builder.toString());

      // The builder is reused for the scm list, so it is emptied first.
      builder.setLength(0);
      if ((this.similarPageData.getMusicalScms() != null) && (!this.similarPageData.getMusicalScms().isEmpty()))
      {
        int j = 1;
        boolean notFirst = false;
        Object scmIterator = this.similarPageData.getMusicalScms().iterator();
        while (((Iterator)scmIterator).hasNext())
        {
          String str = (String)((Iterator)scmIterator).next();
          if (notFirst) {
            builder.append(",");
          }
          builder.append(j).append(":").append(str);
          j++;
          notFirst = true;
        }
      }
      event.putData("scms", builder.toString());
      event.send();
      // Clearing the trigger makes getTriggerMusicalId return -1 until the next load.
      this.triggerMusicalId = -1L;
      this.scm = null;
    }
  }

  private void cancelPendingLoad()
  {
    if (this.similarSubscription != null)
    {
      this.similarSubscription.unsubscribe();
      this.similarSubscription = null;
    }
  }

  // scales a size given for a 360-wide screen to the stored screen width
  private int dp(int size)
  {
    // On a 1080-wide screen, dp(10) is 1080 * 10 / 360 = 30 px, and dp(95) is 285 px.
    return (int)(ScreenUtils.getStoredScreenWidth() * size / 360.0D);
  }

  class SpacingDecoration extends RecyclerView.ItemDecoration
  {
    SpacingDecoration() {}

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
      // The first item gets the edge padding on the left and the last item gets it on the right.
      // Every other right side gets paddingInner, which sets the gap between items. With a single
      // item, the position-0 branch wins, so its right side gets paddingInner.
      int position = parent.getChildAdapterPosition(view);
      if (position == 0) {
        outRect.set(SimilarMusicalView.this.paddingEdge, SimilarMusicalView.this.paddingEdge, SimilarMusicalView.this.paddingInner, SimilarMusicalView.this.paddingEdge);
      } else if (position == SimilarMusicalView.this.adapter.getItemCount() - 1) {
        outRect.set(0, SimilarMusicalView.this.paddingEdge, SimilarMusicalView.this.paddingEdge, SimilarMusicalView.this.paddingEdge);
      } else {
        outRect.set(0, SimilarMusicalView.this.paddingEdge, SimilarMusicalView.this.paddingInner, SimilarMusicalView.this.paddingEdge);
      }
    }
  }

  /**
   * The listener is passed to the adapter through setOnItemClickListener.
   */
  public static interface OnItemClickListener
  {
    public void onItemClick(View view, int position);
  }
}
