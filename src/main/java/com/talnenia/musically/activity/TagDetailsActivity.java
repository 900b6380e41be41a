/*
 * Shows the posts for one tag in a grid, under a header whose segment buttons switch between
 * trending, popular and recent orderings. initState reads the tag and type from the intent and
 * builds the header. readArguments then starts loading with the popular sort key, and afterCreate
 * listens for the grid's results. Tab names from the grid fill the header's segment control, and
 * each loaded page either shows an empty message or moves a backdrop view below the header. The
 * header listener maps a selected segment index to a tab name and asks the grid to reload with the
 * matching sort key.
 */
package com.talnenia.musically.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.customview.gridview.TagDetail_HGridView;
import com.talnenia.musically.customview.itemview.TagDetailsHeadView;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;
import app.media.ServerConfigCache;

import java.util.List;

/**
 * 标签详情页
 */
public class TagDetailsActivity extends BaseFragmentActivity {

  @BindView(R.id.taggridView)
  TagDetail_HGridView tagGridView;
  @BindView(R.id.message_titlediv_tx)
  AvenirTextView messageTitledivTx;
  @BindView(R.id.tag_title_div)
  RelativeLayout tagTitleDiv;
  @BindView(R.id.loadingview)
  LoadingView loadingView;
  @BindView(R.id.blackview)
  View blackview;
  @BindView(R.id.closeIcon)
  View closeIcon;
  /**
   * Defaults to 1 when the intent has no type extra; only type 1 is checked against the popular
   * display setting in readArguments.
   */
  private int tagType = 1 ;
  /**
   * Stays null if the intent carries neither tag extra.
   */
  private String tagName;
  private String popularSortKey = "likedNum";
  private String recentSortKey = "insertTime";
  private String trendingSortKey ="popTrending";

  private TagDetailsHeadView headView;

  @Override
  public void setupLayout() {
    setContentView(R.layout.activity_tagdetails);
    setPage(SPage.PAGE_TAG_DETAIL);
    ButterKnife.bind(this);
  }

  @Override
  public void initComponents() {
    setTitlePaddingForAPi19_Plus(tagTitleDiv);
    closeIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

  }

  @Override
  public void initState() {
    Intent intent = getIntent();
    if(intent.hasExtra("tag_for_tagdetailsflag")){
      tagType = intent.getIntExtra("tag_for_tagdetailsflag",0);
    }
    // The tagName extra wins when both keys are present.
    if (intent.hasExtra("tagName")) {
      tagName = intent.getStringExtra("tagName");
    } else if (intent.hasExtra("tag_for_tagdetailsactivity")) {
      tagName = intent.getStringExtra("tag_for_tagdetailsactivity");
    }
    headView = new TagDetailsHeadView(this);
    headView.setLoadView(loadingView);
    headView.bindTag(tagName, messageTitledivTx);
    headView.setOnHeadSegSelectListener(new TagDetailsHeadView.OnHeadSegSelectListener() {
      @Override
      public void onSegmentSelected(int textId, final View view) {
        // Segment events that arrive before onTabsLoaded has filled tabNames are ignored.
        if(tagGridView.tabNames == null || tagGridView.tabNames.size() == 0)return;
        // The segment index picks the tab name. For example, tabs [trending, popular, recent] with
        // index 1 give popular, which reloads with likedNum and logs TAGDETAIL_POPULAR. Any name
        // other than these three reloads nothing.
        tagGridView.currentTab = tagGridView.tabNames.get(textId);
        if(tagGridView.currentTab.equals("trending")){
          tagGridView.switchTab(tagName,trendingSortKey);
          trackClick("TAGDETAIL_TRENDING");
        }else if(tagGridView.currentTab.equals("popular")){
          tagGridView.switchTab(tagName,popularSortKey);
          trackClick("TAGDETAIL_POPULAR");
        }else if(tagGridView.currentTab.equals("recent")){
          tagGridView.switchTab(tagName,recentSortKey);
          trackClick("TAGDETAIL_RECENT");
        }
      }
    });
    tagGridView.setHeadView(headView);
  }

  private void trackClick(String src) {
    createUserEvent("USER_CLICK", src)
        .putData("tag_name", tagName)
        .send();
  }

  @Override
  public void readArguments(Bundle savedInstanceState) {
    // Uses tagName and headView from initState, so initState must have run first. The popular
    // order is always requested first; for type 1 with popular display turned off, the grid is
    // then switched to the recent order and the header buttons are restyled.
    tagGridView.loadTagDetail(tagName, popularSortKey);
    tagGridView.showFooterLoading();
    if(tagType == 1 && !ServerConfigCache.isPopularDisplayEnabled(false)){
      tagGridView.switchTab(tagName, recentSortKey);
      headView.setSegmentChooseBtnsStyles(false);
    }
  }

  @Override
  public void afterCreate() {
    tagGridView.setOnPicLoadResultListener(new TagDetail_HGridView.OnPicLoadResultListener() {
      @Override
      public void onPageLoaded(boolean isEmpty, String errorMsg) {
        if (isEmpty) {
          //列表为空
          tagGridView.setLoadingReulst(R.string.no_musical_yet);
        } else {
          // A non-empty page that comes with an error message changes nothing here.
          if (errorMsg == null) {
            tagGridView.hideFooterLoading();
            int headerH = headView.getMeasuredHeight();
            int headerW = headView.getMeasuredWidth();

            blackview.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams blackviewParams =
                (RelativeLayout.LayoutParams) blackview.getLayoutParams();
            // Pushes the backdrop down by the header's measured height, so a 600 px header gives a
            // 600 px top margin.
            blackviewParams.setMargins(0 , headerH , 0 , 0);
            blackview.setLayoutParams(blackviewParams);
          }
        }
      }

      @Override
      public void onTabsLoaded(List<String> tabNames, int defaultIndex) {
        headView.getBtnsSegmentChoose().setItems(tabNames);
        headView.getBtnsSegmentChoose().selectSegment(defaultIndex);
      }

    });
  }

}
