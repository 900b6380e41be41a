/*
 * Shows a reconnect banner in the message list whose text follows the item's status. Status 0
 * shows a tap-to-connect hint, status 1 a spinning connecting hint, and a null or other status
 * hides the row. Clicks act on the status taken at the last bind.
 */
package com.talnenia.musically.chat.chatnormal.uis;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.joanzapata.iconify.widget.IconTextView;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.BaseItemView;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.MessageItem;
import com.talnenia.chatsdk.chat.common.utils.MentionUtils;
import com.talnenia.musically.R;

public class ChatNoNetReconnectView extends BaseItemView implements View.OnClickListener {

  /**
   * An Iconify text view, so icon markup such as {fa-spinner spin} in its text is drawn as an
   * icon.
   */
  private IconTextView Reconnect;

  private MessageItem itemData;

  /**
   * Starts at 3, which matches no case, so clicks before the first bind do nothing.
   */
  private int reconnectState = 3;

  public ChatNoNetReconnectView(Context context) {
    super(context);
  }

  public ChatNoNetReconnectView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.layout_chat_reconnect_view;
  }

  @Override
  protected void initViews() {
    super.initViews();
    Reconnect = (IconTextView) findViewById(R.id.tx_value);
    Reconnect.setTextColor(Color.WHITE);
  }

  @SuppressWarnings("rawtypes")
  @Override
  public void bindItem(MessageItem item) {
    super.bindItem(item);
    this.itemData = item;
    setOnClickListener(this);
    // A null item leaves the visibility as it was.
    if (this.itemData != null) {
      if (this.itemData.getStatus() == null) {
        setVisibility(View.GONE);
        return;
      }
      reconnectState = this.itemData.getStatus();
      setVisibility(View.VISIBLE);
      switch (reconnectState) {
        case 0:
          showConnectHint();
          break;
        case 1:
          showConnectingHint();
          break;
        default:
          setVisibility(View.GONE);
      }
    }
  }

  private void showConnectHint() {
    this.Reconnect.setText(MentionUtils
        .getStringRes(R.string.chat_im_no_internet_connection_click_connect));
  }

  private void showConnectingHint() {
    this.Reconnect.setText("{fa-spinner spin} " + MentionUtils.getStringRes(R.string.live_connecting));
  }

  @Override
  public void onClick(View v) {
    // Only state 0 reacts, switching the text to the connecting hint; reconnectState itself stays
    // unchanged until the next bind.
    switch (reconnectState) {
      case 0:
        showConnectingHint();
        break;
      default:
    }
  }
}
