/*
 * A TopThreeIconsView that differs only in the layout resource returned from getLayoutId. Each of
 * the three constructors passes its arguments unchanged to the matching parent constructor.
 */
package com.talnenia.lively.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.talnenia.lively.R;
import com.talnenia.lively.leaderboard.view.TopThreeIconsView;

public class NewTopThreeIconsView extends TopThreeIconsView {

  public NewTopThreeIconsView(Context context) {
    super(context);
  }

  public NewTopThreeIconsView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public NewTopThreeIconsView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Returns the layout resource this subclass uses in place of the parent's.
   */
  @Override
  public int getLayoutId() {
    return R.layout.layout_new_topthreeiconviews;
  }
}
