/*
 * Item view that only inflates the emotion group frame layout and adds no fields or binding of its
 * own.
 */
package com.talnenia.musically.chat.chatnormal.uis;

import android.content.Context;
import android.util.AttributeSet;

import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.BaseItemView;
import com.talnenia.musically.R;

public class ChatItemEmotionGroupFrame extends BaseItemView {
  public ChatItemEmotionGroupFrame(Context context) {
    super(context);
  }

  public ChatItemEmotionGroupFrame(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected int getLayoutId() {
    return R.layout.layout_chat_emotion_group_frame;
  }
}
