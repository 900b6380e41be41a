/*
 * Received image message row: it inflates an image content layout into the base frame's stub and
 * shows the message's thumbnail, sized by the message's display percentages. Tapping the image
 * opens the chat image screen for the message's uuid, while avatar taps still reach the base class
 * through super.onClick.
 */
package com.talnenia.musically.chat.chatnormal.uis;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.MessageItem;
import com.talnenia.chatsdk.chat.common.utils.ImageLoader;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatBaseMessage;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatImageMessage;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatMessageFactory;
import com.talnenia.musically.R;
import com.talnenia.musically.utils.ActivityLauncher;
import com.zhy.android.percent.support.PercentRelativeLayout;

public class ChatMsgReceiveImgView extends ChatMsgReceiveBaseView implements View.OnClickListener {
  private ImageView imageView;

  public ChatMsgReceiveImgView(Context context) {
    super(context);
  }

  public ChatMsgReceiveImgView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Runs from the base initViews, and imageView is assigned only here.
   */
  @Override public void setViewStub(ViewStub stub) {
    stub.setLayoutResource(R.layout.layout_chatmsg_img);
    ViewGroup view = (ViewGroup) stub.inflate();
    imageView = (ImageView) view.findViewById(R.id.img_chatmsg);
  }

  /**
   * The base bindItem already loads the sender and sets the row and avatar click listeners; this
   * adds the image click listener and the thumbnail.
   */
  @Override public void bindItem(MessageItem message) {
    super.bindItem(message);
    this.message = (ChatBaseMessage) message.getData();
    imageView.setOnClickListener(this);
    showImage();
  }

  @Override public void onClick(View view) {
    super.onClick(view);
    switch (view.getId()) {
      case R.id.img_chatmsg:
        ActivityLauncher.openChatImage(getContext(), this.message.getUuid());
        break;
    }
  }

  protected void showImage() {
    loadThumbnail();
  }

  /**
   * Converts the message to a ChatImageMessage through ChatMessageFactory. percents[0] is the
   * width and percents[1] the height, so the array needs at least two entries. The same fractions
   * are passed to ImageLoader.loadScaled along with a receive placeholder cover. The return value
   * is always false.
   */
  private boolean loadThumbnail() {
    ChatImageMessage imageMessage =
        (ChatImageMessage) ChatMessageFactory.getInstance().convertFileMessage(this.message);
    // The cast requires the image view to sit in a PercentRelativeLayout.
    PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) imageView.getLayoutParams();
    // size the image view by the message's display percentages
    float[] percents = imageMessage.getDisplayPercent();
    params.getPercentLayoutInfo().widthPercent.percent = percents[0];
    params.getPercentLayoutInfo().heightPercent.percent = percents[1];
    imageView.setLayoutParams(params);
    ImageLoader.loadScaled(imageMessage.getThumbnailCover().getRemoteURL(), imageView, percents[0],
        percents[1], true, R.drawable.chat_im_no_pic_cover_receive);
    return false;
  }
}
