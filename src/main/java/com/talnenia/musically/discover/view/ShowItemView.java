/*
 * Displays one show as a card. Each constructor inflates the show item layout into this view and
 * binds its child views. bindShow then fills the caption text, loads the thumbnail into the
 * background image, and loads the creator icon into the icon view at the size given by that view's
 * layout params. bindShow depends on the binding that initView performs, so the view must be built
 * through one of these constructors.
 */
package com.talnenia.musically.discover.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.Show;

import app.media.FrescoImageHelper;

public class ShowItemView extends FrameLayout {

  @BindView(R.id.show_bg) SimpleDraweeView mShowBg;
  @BindView(R.id.show_title) TextView mShowTitle;
  @BindView(R.id.show_des) TextView mShowDes;
  @BindView(R.id.show_icon) SimpleDraweeView mShowIcon;

  public ShowItemView(Context context) {
    super(context);
    initView(context);
  }

  public ShowItemView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
        .inflate(R.layout.layout_show_item, this);
    ButterKnife.bind(this);
  }

  public void bindShow(Show show) {
    mShowDes.setText(show.getCaption());
    FrescoImageHelper.loadImage(show.getThumbnailUri(), mShowBg);
    FrescoImageHelper.loadImageSized(show.getCreatorIcon(),mShowIcon,mShowIcon.getLayoutParams());
  }
}
