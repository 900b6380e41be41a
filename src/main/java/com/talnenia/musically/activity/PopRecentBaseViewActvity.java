/*
 * Supplies the views PopRecentBaseActivity needs: it inflates one layout, binds its views with
 * ButterKnife, and passes each one to the base through the four hooks that the base setupLayout
 * calls. Clicks on the close icon go to the base onClick, which finishes the activity.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;

public abstract class PopRecentBaseViewActvity extends PopRecentBaseActivity {

  @BindView(R.id.message_titlediv_tx)
  AvenirTextView mTitleTextView;

  @BindView(R.id.listview)

  PullToRefreshListView mListView;

  @BindView(R.id.closeIcon)
  View mCloseIcon;

  @BindView(R.id.tag_title_div)
  RelativeLayout mTagTitleDiv;

  @BindView(R.id.loading)
  LoadingView mLoadingView;

  @BindView(R.id.view_trick)
  View mTrickView;

  @Override
  protected void setupLayout() {
    // Views are bound before super.setupLayout, whose hooks read these fields.
    setContentView(R.layout.activity_questiondetails);
    ButterKnife.bind(this);
    super.setupLayout();
  }

  @Override
  protected void afterCreate() {
    super.afterCreate();
    // Registered after super.afterCreate, which has already registered the broadcast receiver.
    mCloseIcon.setOnClickListener(this);
  }

  @Override
  public void hideLoading() {
    // Despite the hook's name, this only hands the bound list to the base.
    setListView(mListView);
  }

  @Override
  public void initTitle() {
    setTitleView(mTitleTextView);
  }

  @Override
  public void initLoading() {
    setLoadingView(mLoadingView);
  }

  @Override
  public void initTagTitle() {
    setTitleBar(mTagTitleDiv);
  }

}
