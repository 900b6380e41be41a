/*
 * Lets the user pick one image from the device photo grid, preview it, and send its path out over
 * the app event bus. The grid reports a pick through onPicked, which stores the path in imagePath
 * and loads it into the edit panel. The send button posts that path as a StringIndexedValue with
 * index 2 and then finishes the activity. The panel's back button and the system back key close
 * the panel before the activity itself can be left.
 */
package com.talnenia.musically.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnenia.chatsdk.chat.common.utils.ImageLoader;
import com.talnenia.chatsdk.chat.common.utils.MentionUtils;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.activity.util.ViewUtils;
import com.talnenia.musically.common.rx.EventBus;
import com.talnenia.musically.common.wrapper.StringIndexedValue;
import com.talnenia.musically.musuikit.SystemPhotoGridView;

public class SystemPicActivity extends BaseFragmentActivity implements
    View.OnClickListener, SystemPhotoGridView.PicClickListener {

  @BindView(R.id.gridView)
  SystemPhotoGridView mGridView;
  @BindView(R.id.closeIcon)
  ImageView mCloseIcon;
  @BindView(R.id.titleDiv)
  RelativeLayout mTitleDiv;

  @BindView(R.id.div_edit_img)
  View mDivEditImg;
  @BindView(R.id.div_edit_btn_back)
  View mBtnEditBack;
  @BindView(R.id.div_edit_btn_send)
  View mBtnSend;
  @BindView(R.id.img_edit_display)
  ImageView mImgEditDisplay;
  @BindView(R.id.div_edit_back)
  RelativeLayout mDivEditBackDiv;

  /**
   * Empty until the grid reports a pick; while it is blank, both the panel update and the send
   * step do nothing.
   */
  private String imagePath = "";

  @Override
  protected void setupLayout() {
    super.setupLayout();
    setContentView(R.layout.activity_systempics);
    ButterKnife.bind(this);
  }

  @Override
  protected void readArguments(Bundle savedInstanceState) {
    super.readArguments(savedInstanceState);
    setTitlePaddingForAPi19_Plus(mTitleDiv);
    setTitlePaddingForAPi19_Plus(mDivEditBackDiv);
    // Needs the views bound in setupLayout; without them the grid field would still be null here.
    mGridView.initialize();
  }

  @Override
  protected void afterCreate() {
    super.afterCreate();
    mGridView.setOnSystemPicClickListener(this);
    mBtnEditBack.setOnClickListener(this);
    mBtnSend.setOnClickListener(this);
    mImgEditDisplay.setOnClickListener(this);
  }

  /**
   * 系统相册区域
   */
  @Override
  public void onPicked(String path) {
    imagePath = path;
    hideLoading();
  }


  /**
   * Acts only when a path has been stored: it sets the edit panel's visibility with code 1 and
   * loads the picked image into the display view.
   */
  private void hideLoading() {
    if (!MentionUtils.isBlank(imagePath)) {
      ViewUtils.setViewsVisibility(1, new View[]{mDivEditImg});
      ImageLoader.loadSimple(imagePath, mImgEditDisplay);
    }
  }

  private void hidePreview() {
    ViewUtils.setViewsVisibility(3, new View[]{mDivEditImg});
  }


  @Override
  public void onBackPressed() {
    // While the edit panel is not hidden, back only closes it; a second back press then leaves the
    // activity.
    if (!ViewUtils.isHidden(mDivEditImg)) {
      hidePreview();
    } else {
      super.onBackPressed();
    }
  }

  @OnClick(R.id.closeIcon)
  public void onClick() {
    finish();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.div_edit_btn_send:
        // A blank path means nothing was picked, so the tap is ignored and the screen stays open.
        if (!MentionUtils.isBlank(imagePath)) {
          EventBus.getInstance().post(new StringIndexedValue(imagePath, 2));
          finish();
        }
        break;
      case R.id.div_edit_btn_back:
        hidePreview();
        break;
    }
  }
}
