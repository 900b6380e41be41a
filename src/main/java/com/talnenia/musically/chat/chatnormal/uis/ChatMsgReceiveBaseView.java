/*
 * Base for received-message rows: it inflates a shared frame with avatar, sender name, time and
 * new-message marker, and each subclass inflates its own content into the ViewStub through
 * setViewStub during initViews. bindItem takes the ChatBaseMessage from the item, shows the
 * sender's avatar, and shows the name only for group messages; it also wires clicks, so tapping
 * the avatar opens the sender's profile. A sender missing from UserManager is fetched from the
 * server, and the reply is applied only if the row still shows a message from that user. setExtra
 * then shows or hides the send time.
 */
package com.talnenia.musically.chat.chatnormal.uis;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.BaseItemView;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.MessageItem;
import com.talnenia.chatsdk.chat.common.uis.ownfonttextview.AvenirTextView;
import com.talnenia.chatsdk.chat.common.utils.ChatDateUtils;
import com.talnenia.chatsdk.chat.common.utils.ImageLoader;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatBaseMessage;
import com.talnenia.chatsdk.chat.dao.domain.user.ChatBaseUser;
import com.talnenia.chatsdk.chat.manager.UserManager;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.util.ViewUtils;
import com.talnenia.musically.callback.UserProfileCallback;
import com.talnenia.musically.chat.common.ChatUserConverter;
import com.talnenia.musically.musservice.domain.User;
import app.media.RetrofitManager;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.utils.ActivityLauncher;

import rx.android.schedulers.AndroidSchedulers;

public abstract class ChatMsgReceiveBaseView extends BaseItemView implements View.OnClickListener {
  protected ImageView avatarView;
  protected TextView timeView;
  protected View newMessageSignView;
  protected ViewStub stubView;
  protected AvenirTextView nameView;
  protected ChatBaseMessage message;
  /**
   * Sender of the bound message; it stays null until found locally or fetched, and while null the
   * name is hidden and avatar taps do nothing.
   */
  protected ChatBaseUser sender;
  /**
   * Last value passed to setExtra.
   */
  protected boolean showTime;

  public ChatMsgReceiveBaseView(Context context) {
    super(context);
  }

  public ChatMsgReceiveBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected int getLayoutId() {
    return R.layout.layout_chatmsg_receive_baseview;
  }

  @Override protected void initViews() {
    super.initViews();
    avatarView = (ImageView) findViewById(R.id.img_usericon);
    stubView = (ViewStub) findViewById(R.id.viewstub_changestub);
    timeView = (TextView) findViewById(R.id.tx_time);
    nameView = (AvenirTextView) findViewById(R.id.tx_msg_receive_name);
    newMessageSignView = findViewById(R.id.div_new_message_sign);
    // Subclass content is inflated here, once per view, not on each bind.
    setViewStub(stubView);
  }

  @Override public void bindItem(MessageItem message) {
    super.bindItem(message);
    this.message = (ChatBaseMessage) message.getData();
    loadSenderInfo();
    this.setOnClickListener(this);
    this.avatarView.setOnClickListener(this);
  }

  /**
   * Called from initViews with the frame's stub; implementations set its layout and inflate it.
   */
  public abstract void setViewStub(ViewStub stub);

  @Override public void setNewMessagesBelow(boolean below) {
    ViewUtils.setViewsVisibility(below ? 1 : 2, new View[]{newMessageSignView});
  }

  /**
   * Uses the user stored locally when UserManager has it; otherwise it requests the profile by
   * sender id and handles the reply on the main thread.
   */
  private void loadSenderInfo() {
    sender = UserManager.getInstance().getUserById(message.getSender());
    if (sender != null) {
      ImageLoader.loadCircle(sender.getIcon(),R.drawable.chat_im_default_user_icon,avatarView);
      updateName();
    } else {
      RetrofitManager.getInstance()
          .create(APIService.class)
          .getUserInfo(String.valueOf(message.getSender()))
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new UserProfileCallback() {
            @Override public void onProfileLoaded(User user) {
              super.onProfileLoaded(user);
              ChatBaseUser cuser = ChatUserConverter.convertUser(user);
              // the view may have been rebound to another message meanwhile
              if (cuser.getUserId() == message.getSender()) {
                sender = cuser;
                loadSenderInfo();
                updateName();
              }
            }

            @Override public void onProfileError(MusResponse errorResponse) {
              super.onProfileError(errorResponse);
            }

            @Override public void onError(Throwable e) {
              super.onError(e);
            }
          });
    }
  }

  /**
   * extra must be a non-null Boolean, because the cast unboxes it. bindItem must run first when
   * showTime is true, because the time is read from the bound message.
   */
  @Override public void setExtra(Object extra) {
    super.setExtra(extra);
    showTime = (boolean) extra;
    if (showTime) {
      timeView.setText(ChatDateUtils.formatTime(message.getSendTime()));
      timeView.setVisibility(VISIBLE);
    } else {
      timeView.setVisibility(GONE);
    }
  }

  /**
   * Clicks on the row itself match no case and do nothing here; subclasses add their own cases
   * after calling super.onClick.
   */
  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.img_usericon:
        if (sender != null) {
          ActivityLauncher.openUserProfile(getContext(), sender.getUserId());
        }

        break;
    }
  }

  /**
   * Shows the name only for a group message with a known sender and hides it otherwise; it returns
   * early before any message is bound.
   */
  public void updateName() {
    if (message == null) {
      return;
    }
    ViewUtils.setViewsVisibility(message.isGroupMessage() && sender != null ? 1 : 2, new View[]{nameView});
    if (sender != null) {
      nameView.setText(sender.getNickName());
    }
  }
}
