/*
 * Text row in the chat list: bindItem sets the item's data as the text and picks colors from the
 * item's status. Status 1 gives a gray menu background, the hint text color and the default
 * typeface. A null status, or any status other than 1, uses the close-friends text color on a
 * pinned gray background. All colors are read from the resources of ChatAccountManager's context.
 */
package com.talnenia.musically.chat.chatnormal.uis;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.talnenia.chatsdk.chat.ChatAccountManager;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.BaseItemView;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.MessageItem;
import com.talnenia.chatsdk.chat.common.uis.ownfonttextview.AvenirTextView;
import com.talnenia.musically.R;

public class ChatItemTextView extends BaseItemView {
  private MessageItem item;
  private View backgroundView;
  private AvenirTextView textView;

  public ChatItemTextView(Context context) {
    super(context);
  }

  public ChatItemTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected int getLayoutId() {
    return R.layout.layout_chat_textview;
  }

  @Override protected void initViews() {
    super.initViews();
    backgroundView = findViewById(R.id.view_root);
    textView = (AvenirTextView) findViewById(R.id.tx_value);
  }

  @Override public void bindItem(MessageItem message) {
    super.bindItem(message);
    // A null item keeps the previous text and colors.
    if (message == null) return;
    item = message;
    // The item's data must be a String, or the cast throws ClassCastException.
    textView.setText((String) item.getData());
    Integer style = item.getStatus();
    // A null status falls to the default branch, the same as 0.
    if (style == null) style = 0;
    switch (style) {
      case 1:
        backgroundView.setBackgroundColor(ChatAccountManager.getInstance()
            .getContext()
            .getResources()
            .getColor(R.color.chat_menu_gray));
        textView.setTextColor(ChatAccountManager.getInstance()
            .getContext()
            .getResources()
            .getColor(R.color.live_hint_color));
        textView.applyDefaultTypeface();
        break;
      default:
        textView.setTextColor(ChatAccountManager.getInstance()
            .getContext()
            .getResources()
            .getColor(R.color.chat_im_close_friends));
        backgroundView.setBackgroundColor(ChatAccountManager.getInstance()
            .getContext()
            .getResources()
            .getColor(R.color.pinned_grey));
        break;
    }
  }
}
