/*
 * Connects the annotated view fields of TopUserActivity to views found by id in a source view, and
 * clears them again on unbind.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.customview.MyDisScrollViewPager;

public class TopUserActivity_ViewBinding<T extends TopUserActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws when the id is missing, and the typed lookups also throw when the view has
   * another class. A layout that drops one of these ids therefore fails here rather than at first
   * use.
   */
  public TopUserActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.topUserBg = Utils.findRequiredViewAsType(source, R.id.top_user_bg, "field 'topUserBg'", ImageView.class);
    target.closeIcon = Utils.findRequiredView(source, R.id.closeIcon, "field 'closeIcon'");
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", MyDisScrollViewPager.class);
    target.mSelectLeft = Utils.findRequiredView(source, R.id.select_left, "field 'mSelectLeft'");
    target.mSelectRight = Utils.findRequiredView(source, R.id.select_right, "field 'mSelectRight'");
    target.mBtnLeft = Utils.findRequiredViewAsType(source, R.id.tx_left, "field 'mBtnLeft'", TextView.class);
    target.mBtnRight = Utils.findRequiredViewAsType(source, R.id.tx_right, "field 'mBtnRight'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topUserBg = null;
    target.closeIcon = null;
    target.mViewPager = null;
    target.mSelectLeft = null;
    target.mSelectRight = null;
    target.mBtnLeft = null;
    target.mBtnRight = null;

    this.target = null;
  }
}
