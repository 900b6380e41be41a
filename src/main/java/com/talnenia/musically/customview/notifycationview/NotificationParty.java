/*
 * Shows one party notification as a message row with a "join now" button. bind fills in the
 * sender, the formatted text, the icon and the thumbnail from a Notification, and keeps the
 * caller's loading listener. Pressing the button builds a PartyTrackHelper whose loading callbacks
 * are passed on to that listener. bind must run before a click so that the listener and the
 * notification are set.
 */
package com.talnenia.musically.customview.notifycationview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.talnenia.musically.R;
import com.talnenia.musically.adapter.MessageRecycleViewAdapter;
import com.talnenia.musically.common.data.MessageType;
import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.customview.itemview.PartyTrackHelper;
import com.talnenia.musically.musservice.domain.Notification;

public class NotificationParty extends MusNotificationMessageBase implements MusMessageView.OnMessageButtonClickListener {

  public NotificationParty(Context context) {
    super(context);
  }

  public NotificationParty(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected View createMessageView(Context context, AttributeSet attributeSet) {
    return createPartyView(context, attributeSet);
  }

  /**
   * Registers this object as the button listener, so button presses reach onFollowClick.
   */
  protected MusMessageView createPartyView(Context context, AttributeSet attributeSet) {
    MusMessageView view = new MusMessageView(context, attributeSet);
    view.setOnMessageButtonClickListener(this);
    view.setButtonText(getContext().getString(R.string.join_now));
    return view;
  }

  /**
   * Replaced on each bind and may be null; when it is null, loading progress is dropped.
   */
  private MessageRecycleViewAdapter.PartyLoadingListener partyListener;

  public void bind(Notification notification, MessageRecycleViewAdapter.PartyLoadingListener listener) {
    // A null notification hides the whole row and leaves any earlier bound state as it was.
    if (notification == null) {
      setVisibility(GONE);
      return;
    }

    super.bindNotification(notification);
    this.partyListener = listener;

    ((MusMessageView) messageView).setMessageFrom(getNotifyByUserName());

    String content;
    // A blank message is replaced by an empty string before it is formatted.
    if (StringHelper.isBlank(notification.getMessage())) {
      content = "";
    } else {
      content = notification.getMessage();
    }
    // Promote messages fill two values into the pattern, the sender handle and then the message,
    // and hide the separate sender line; every other type fills only the message and shows the
    // sender line.
    if (messageType == MessageType.NOTIFY_TYPE_PARTY_PROMOTE.getMessageType()) {
      content = String.format(getMessageContent(), notification.getNotifyByHandle(), content);
      ((MusMessageView) messageView).setMessageFromVisibility(GONE);
    } else {
      content = String.format(getMessageContent(), content);
      ((MusMessageView) messageView).setMessageFromVisibility(VISIBLE);
    }

    ((MusMessageView) messageView).setContent(content);

    ((MusMessageView) messageView).setButtonVisible(messageType == MessageType.NOTIFY_TYPE_PARTY_INVITE.getMessageType());
    ((MusMessageView) messageView).bindUserIcon(getNotifyByIcon(), notification.getNotifyBy(), notification.getNotifyByBid(), userFeatured, messageType);
    ((MusMessageView) messageView).bindThumbnail(getMessageThumbRefPath(), notification);
  }

  /**
   * Passes loading events to partyListener, which is read at call time, so a later bind redirects
   * the progress of a load that has already started.
   */
  private PartyTrackHelper.LoadingCallback buttonListener = new PartyTrackHelper.LoadingCallback() {
    @Override
    public void showLoading() {
      if (partyListener != null) {
        // The start of loading is reported as 0 of 100.
        partyListener.onProgress(0L, 100L);
      }
    }

    @Override
    public void updateProgress(long total, long now) {
      if (partyListener != null) {
        // The callback receives the total first, but the listener takes the current value first,
        // so the order is swapped.
        partyListener.onProgress(now, total);
      }
    }

    @Override
    public void hideLoading() {
      if (partyListener != null) {
        partyListener.onFinish();
      }
    }
  };

  @Override
  public void onFollowClick() {
    // 直接点击加入
    if (notification != null) {
      Long refId = notification.getRefId();
      Long uid = notification.getNotifyBy();

      // A new helper is made for each press, and its last argument is passed as null.
      PartyTrackHelper trackHelper = new PartyTrackHelper(getContext(), refId, uid, null);
      trackHelper.setCallback(buttonListener);
      trackHelper.checkBlockAndLoad();
    }
  }

}
