/*
 * Binds CategoryHeadView's three view fields from the inflated source and routes post-button taps
 * through a debouncing listener to clickPostVideo. unbind clears those references and the
 * listener.
 */
package com.talnenia.musically.detail.categorydetail.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;

public class CategoryHeadView_ViewBinding implements Unbinder
{
  private CategoryHeadView target;

  /**
   * Kept only so unbind can detach the click listener from the post button.
   */
  private View viewPostVideo;

  public CategoryHeadView_ViewBinding(final CategoryHeadView target, View source)
  {
    this.target = target;

    View view;
    target.mTvCategoryDetail = Utils.findRequiredViewAsType(source, R.id.tv_category_detail, "field 'mTvCategoryDetail'", TextView.class);
    target.mLltImgContainer = Utils.findRequiredViewAsType(source, R.id.llt_img_container, "field 'mLltImgContainer'", LinearLayout.class);
    // Fails if the id is absent; the message names both the field and the click method bound to
    // this view.
    view = Utils.findRequiredView(source, R.id.tv_post_video, "field 'mTvPost' and method 'clickPostVideo'");
    target.mTvPost = Utils.castView(view, R.id.tv_post_video, "field 'mTvPost'", TextView.class);
    viewPostVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.clickPostVideo();
      }
    });
  }

  @Override
  public void unbind()
  {
    CategoryHeadView target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCategoryDetail = null;
    target.mLltImgContainer = null;
    target.mTvPost = null;

    viewPostVideo.setOnClickListener(null);
    viewPostVideo = null;
  }
}
