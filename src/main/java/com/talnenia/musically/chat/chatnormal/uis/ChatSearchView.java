/*
 * A search header row whose search box shows a localized hint and whose overlay view opens the
 * add-chatter screen when enabled. The host toggles this with setSearchClickable, and bindItem
 * reattaches the click handlers on each bind.
 */
package com.talnenia.musically.chat.chatnormal.uis;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.talnenia.chatsdk.chat.ChatAccountManager;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.BaseItemView;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.MessageItem;
import com.talnenia.chatsdk.chat.common.uis.search.StyleableSearchView;
import com.talnenia.chatsdk.chat.common.utils.ViewHelper;
import com.talnenia.musically.R;
import com.talnenia.musically.utils.ActivityLauncher;

public class ChatSearchView extends BaseItemView implements View.OnClickListener {

  private StyleableSearchView searchView;
  private View                clickView;
  /**
   * Defaults to false, so taps do nothing until setSearchClickable(true) is called.
   */
  private boolean             clickable = false;

  public ChatSearchView(Context context) {
    super(context);
  }

  public ChatSearchView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ChatSearchView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.layout_conversation_searchview;
  }

  @Override
  protected void initViews() {
    super.initViews();
    searchView = (StyleableSearchView) findViewById(R.id.edit_search);
    searchView.setInitStringVaule(ChatAccountManager.getInstance().getContext().getString(R.string.live_search));
    clickView = findViewById(R.id.view_clickview);
  }

  public void setSearchClickable(boolean clickable) {
    this.clickable = clickable;
    // Also passes state 1 or 2 to ViewHelper to update the overlay.
    ViewHelper.setViewState(clickView, clickable ? 1 : 2);
  }

  @Override
  public void bindItem(MessageItem item) {
    super.bindItem(item);
    bindClickListeners();
  }

  public void bindClickListeners() {
    setOnClickListener(this);
    clickView.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // Taps on the row itself reach here as well but fall to the default branch and do nothing;
    // only the overlay opens the screen.
    if (clickable) {
      switch (v.getId()) {
        case R.id.view_clickview:
          ActivityLauncher.openChatterAdd(getContext());
          return;
        default:
          return;
      }
    }
  }

  /**
   * Returned as an EditText so callers can read or change the query directly.
   */
  public EditText getSearchView() {
    return searchView;
  }
}
