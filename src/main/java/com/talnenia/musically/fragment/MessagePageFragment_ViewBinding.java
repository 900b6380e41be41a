/*
 * Binds MessagePageFragment's view fields to views in the inflated layout, wires three of them to
 * the fragment's click handlers, and undoes all of it in unbind. Each lookup is required, so the
 * constructor fails when an id is missing or the view has the wrong class, instead of leaving a
 * field null. The three clickable views are also kept in this object's own fields, so unbind can
 * still detach their listeners after it has nulled the target's fields. unbind can run once per
 * binding.
 */
package com.talnenia.musically.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;
import com.talnenia.musically.uikit.navigationbar.MuseTitleBarLayout;

public class MessagePageFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; this is how a second unbind is detected.
   */
  private MessagePageFragment target;

  /**
   * Kept apart from target.mBtnMsgBox, which unbind nulls before it removes the listener from this
   * view.
   */
  private View msgBoxView;

  private View settingView;

  private View unreadView;

  public MessagePageFragment_ViewBinding(final MessagePageFragment target, View source) {
    this.target = target;

    View view;
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", MuseCommonLoadingView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.message_recycle_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty_view_msgs, "field 'mEmptyView'");
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBarLayout'", MuseTitleBarLayout.class);
    // The description names both the field and the click method, so a missing view reports both of
    // its uses.
    view = Utils.findRequiredView(source, R.id.img_msg_box, "field 'mBtnMsgBox' and method 'clickInboxLayout'");
    target.mBtnMsgBox = view;
    msgBoxView = view;
    // The listener calls the final target parameter rather than this.target, so it holds the
    // fragment until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInboxLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_notifi_setting, "field 'mBtnSetting' and method 'startNotificationSetting'");
    target.mBtnSetting = view;
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startNotificationSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title_unread, "field 'mTvTitleUnread' and method 'clickUnread'");
    // Only this view is cast to TextView for its field; the uncast View is kept for removing the
    // listener later.
    target.mTvTitleUnread = Utils.castView(view, R.id.tv_title_unread, "field 'mTvTitleUnread'", TextView.class);
    unreadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickUnread();
      }
    });
    // This view gets a field but no click listener, so unbind has nothing to detach from it.
    target.mUnreadNumWithSlient = Utils.findRequiredView(source, R.id.view_unread_for_silent, "field 'mUnreadNumWithSlient'");
  }

  @Override
  public void unbind() {
    MessagePageFragment target = this.target;
    // A second call throws here, because the click-view fields it would use are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.mLoadingView = null;
    target.mRecyclerView = null;
    target.mEmptyView = null;
    target.mSwipeRefreshLayout = null;
    target.mTitleBarLayout = null;
    target.mBtnMsgBox = null;
    target.mBtnSetting = null;
    target.mTvTitleUnread = null;
    target.mUnreadNumWithSlient = null;

    // Removing the listeners drops the anonymous classes, and with them the views' hold on the
    // fragment.
    msgBoxView.setOnClickListener(null);
    msgBoxView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    unreadView.setOnClickListener(null);
    unreadView = null;
  }
}
