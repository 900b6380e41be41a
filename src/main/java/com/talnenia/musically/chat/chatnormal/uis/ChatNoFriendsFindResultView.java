/*
 * Builds a list row with a styled two-line message as soon as its views are initialized.
 * setResultText joins two string resources with a newline and spans them. bindItem makes the view
 * its own click handler so that taps reach onClick.
 */
package com.talnenia.musically.chat.chatnormal.uis;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.talnenia.chatsdk.chat.ChatAccountManager;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.BaseItemView;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.MessageItem;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.chat.payload.NetChatUserSearchEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * A two-line list row. A tap posts a NetChatUserSearchEvent of type 0 on the default EventBus and logs the
 * click.
 */
public class ChatNoFriendsFindResultView extends BaseItemView implements View.OnClickListener {
  private TextView resultTextView;

  public ChatNoFriendsFindResultView(Context context) {
    super(context);
  }

  public ChatNoFriendsFindResultView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.layout_chat_nofind_result_view;
  }

  @Override
  protected void initViews() {
    super.initViews();
    this.resultTextView = (TextView) findViewById(R.id.tv_result);
    setResultText();
  }

  private void setResultText() {
    // Strings and colors come from the ChatAccountManager context rather than from this view's
    // context.
    String firstLine = ChatAccountManager.getInstance().getContext().getString(R.string.chat_im_cant_find_friends);
    String secondLine = ChatAccountManager.getInstance().getContext().getString(R.string.continue_to_search_on_server);
    String showString = firstLine + "\n" + secondLine;

    SpannableString word = new SpannableString(showString);
    // The first line is gray from 0 to firstLine.length(). The newline and the second line are green
    // and bold. For example, with a 20-character first line, gray covers 0–20 and green bold
    // covers 20 to the end.
    word.setSpan(
        new ForegroundColorSpan(ChatAccountManager.getInstance().getContext().getResources().getColor(R.color.live_chat_fontlightgray)),
        0, firstLine.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    word.setSpan(
        new ForegroundColorSpan(ChatAccountManager.getInstance().getContext().getResources().getColor(R.color.live_chat_fontgreen)),
        firstLine.length(),
        showString.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    // Bold covers the same range as the green span, so only the newline and the second line are
    // bold.
    word.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), firstLine.length(), showString.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    resultTextView.setText(word);
  }

  @Override
  public void bindItem(MessageItem item) {
    super.bindItem(item);
    // The listener is set on every bind; setting the same one again just replaces it.
    setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // The view keeps no state about the search; it only posts the event and then logs the click.
    EventBus.getDefault().post(new NetChatUserSearchEvent(0, null));
    MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", "CLICK_SEARCH_ON_SERVER").send();
  }
}
