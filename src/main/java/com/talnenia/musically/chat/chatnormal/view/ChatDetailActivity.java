/*
 * Runs one chat conversation screen: a reversed message list, a ChatMsgSender input bar and an
 * emoji panel driven by EmotionKeyboard, all fed by a ChatDetailPresenter through the
 * ChatMessageView callbacks. onCreate binds the views, then hideLoading builds the adapter, layout
 * manager and emoji keyboard. setupListeners wires the clicks and the scroll stream, and
 * initPresenter starts the presenter last. Because the layout is reversed, position 0 is the
 * newest message at the bottom, and reaching the top asks the presenter to load history before the
 * adapter's last message id.
 */
package com.talnenia.musically.chat.chatnormal.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.talnenia.chatsdk.chat.common.subscriber.BaseSubscriber;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.ChatLinearLayoutManager;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.MessageItem;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.ScrollStateListener;
import com.talnenia.chatsdk.chat.common.uis.ownfonttextview.AvenirTextView;
import app.media.CollectionUtils;
import com.talnenia.chatsdk.chat.common.utils.MentionUtils;
import com.talnenia.chatsdk.chat.common.utils.ViewHelper;
import com.talnenia.chatsdk.chat.dao.domain.conversation.ChatBaseConversation;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatBaseMessage;
import com.talnenia.chatsdk.chat.dao.domain.user.ChatBaseUser;
import com.talnenia.chatsdk.chat.manager.ChatConversationManager;
import com.talnenia.lively.common.util.LogUtils;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.activity.util.ViewUtils;
import com.talnenia.musically.chat.adapter.ChatMessageAdapter;
import com.talnenia.musically.chat.chatnormal.search.ChatDetailPresenter;
import com.talnenia.musically.chat.chatnormal.uis.ChatEmotionsLayout;
import com.talnenia.musically.chat.chatnormal.uis.ChatMsgSender;
import com.talnenia.musically.chat.chatnormal.uis.emoji.EmotionKeyboard;
import com.talnenia.musically.chat.payload.MutableTypedPayload;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.utils.ActivityLauncher;
import com.talnenia.musically.utils.musmanager.CameraPhotoManager;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class ChatDetailActivity extends BaseFragmentActivity implements View.OnClickListener, ChatMsgSender.MessageStatusListener, ChatMessageView {

  private View contentView;
  protected ImageView profileButton;
  protected ImageView backButton;
  private AvenirTextView unreadUpView;
  protected AvenirTextView unreadDownView;

  protected RecyclerView recyclerView;
  protected ChatLinearLayoutManager layoutManager;
  protected ChatMessageAdapter messageAdapter;
  protected ChatMsgSender messageSender;
  protected ChatDetailPresenter presenter;

  protected ChatEmotionsLayout emotionsLayout;
  protected EmotionKeyboard emojiKeyboard;
  protected CameraPhotoManager photoSelectManager;//拍照
  /**
   * Stays false until the first delayed run of the debounced stream, so reaching the top before
   * then loads no history.
   */
  protected boolean scrollReady = false;
  protected AvenirTextView titleView;
  protected AvenirTextView otherUnreadNumView;
  protected View unreadUpDivider;
  protected AvenirTextView memberNumView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_chat_detail);
    setPage(SPage.PAGE_CHAT);

    // Order matters. initPreData binds the views that hideLoading and setupListeners use, and
    // setupEmojiKeyboard inside setupListeners needs the emojiKeyboard that hideLoading creates;
    // in any other order emojiKeyboard is still null there.
    initPreData();
    hideLoading();
    setupListeners();
    // The presenter starts after setupListeners has subscribed to the message stream, so any
    // setConversationId call from then on reaches the stored subscriber.
    initPresenter();
  }

  protected boolean shouldSetStatusBar() {
    return false;
  }

  private void initPresenter() {
    presenter = new ChatDetailPresenter(this, this);
    presenter.start();
    // The draft watcher reads presenter.getConversationId, so it is attached only after presenter
    // is assigned.
    setupTextWatcher();
  }

  protected void initPreData() {
    //绑定
    titleView = (AvenirTextView) findViewById(R.id.tv_title);
    backButton = (ImageView) findViewById(R.id.btn_back);
    recyclerView = (RecyclerView) findViewById(R.id.recycler);
    messageSender = (ChatMsgSender) findViewById(R.id.msg_sender);
    profileButton = (ImageView) findViewById(R.id.btn_profile);
    contentView = findViewById(R.id.content);
    emotionsLayout = (ChatEmotionsLayout) findViewById(R.id.layout_chat_emotions);
    unreadUpView = (AvenirTextView) findViewById(R.id.tv_unread_up);
    unreadDownView = (AvenirTextView) findViewById(R.id.tv_unread_down);
    otherUnreadNumView = (AvenirTextView) findViewById(R.id.tx_other_unread_num);
    unreadUpDivider = findViewById(R.id.div_unread_up);
    memberNumView = (AvenirTextView) findViewById(R.id.tv_conversation_member_num);
  }

  private void setupListeners() {
    // The null check stops a repeat call from creating a second CameraPhotoManager.
    if (photoSelectManager == null) {
      photoSelectManager = new CameraPhotoManager();
      messageSender.setPhotoSelectManager(photoSelectManager);
      photoSelectManager.attachWithMode(this, 1);
    }

    profileButton.setOnClickListener(this);
    backButton.setOnClickListener(this);
    unreadUpView.setOnClickListener(this);
    unreadDownView.setOnClickListener(this);
    recyclerView.setOnClickListener(this);
    messageSender.setMessageStatusListener(this);
    setupTouchListener();
    setupEmojiKeyboard();
    setupMessageObservable();
  }

  protected void setupTouchListener() {
    recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
      @Override
      public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Any touch on the list closes the soft keyboard and the emoji panel; returning false lets
        // the list still scroll and handle the touch itself.
        hideKeyboard();

        return false;
      }

      @Override
      public void onTouchEvent(RecyclerView rv, MotionEvent e) {

      }

      @Override
      public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

      }
    });
  }


  protected void setupEmojiKeyboard() {
    //开启键盘关闭键盘面板，监听
    emojiKeyboard.setStateListener(new EmotionKeyboard.KeyboardStateListener() {
      @Override
      public void onPanelToggled(boolean shown) {
        messageSender.setEmojiSelected(shown);
      }

      @Override
      public void onInputChanged() {
        // An input change feeds a delay of 0 into the stream, so the adapter is set again soon
        // after the 50 ms debounce.
        setConversationId(0);
      }
    });
  }

  protected void setupMessageObservable() {
    // Emissions are debounced by 50 ms, so a burst of setConversationId calls gives a single run
    // using the last value as its delay. For example, 200 then 0 within 50 ms results in one run
    // after 0 ms.
    Subscription subscription = Observable.create(new SubscribeHandler())
        .debounce(50, TimeUnit.MILLISECONDS)
        .subscribe(new BaseSubscriber() {
          @Override
          public void onNext(Object o) {
            handleNext((Long) o);
          }

          public void handleNext(Long aLong) {
            super.onNext(aLong);
            recyclerView.postDelayed(new Runnable() {
              @Override
              public void run() {
                // With no list, no adapter or no items, nothing is set, but scrollReady still
                // becomes true.
                if (recyclerView == null
                    || messageAdapter == null
                    || messageAdapter.getItemCount() == 0) {
                } else {
                  // stopScroll ends any fling before the adapter is set on the list again.
                  recyclerView.stopScroll();
                  LogUtils.error("msg scroll  %d", messageAdapter.getItemCount());
                  recyclerView.setAdapter(messageAdapter);
                }
                scrollReady = true;
              }
            }, aLong);
          }

          @Override
          public void onCompleted() {
            super.onCompleted();
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
          }
        });
    addSubscription(subscription);

    recyclerView.addOnScrollListener(new ScrollStateListener() {
      @Override
      public void onReachTop() {
        super.onReachTop();
        if (scrollReady) {
          presenter.loadHistory(messageAdapter.getLastMessageId());
        }
      }

      @Override
      public void onReachBottom() {
        super.onReachBottom();
        unreadDownView.setVisibility(View.INVISIBLE);
      }
    });
  }

  /**
   * Set when the stream is subscribed in setupMessageObservable; setConversationId does nothing
   * while it is null.
   */
  private Subscriber<? super Long> subscriber;

  /**
   * Hands the subscriber over at subscription time, so that setConversationId can emit into the
   * stream from outside it.
   */
  class SubscribeHandler implements Observable.OnSubscribe {
    @Override
    public void call(Object o) {
      setSubscriber((Subscriber) o);
    }

    public void setSubscriber(Subscriber<? super Long> subscriber) {
      ChatDetailActivity.this.subscriber = subscriber;
    }
  }


  private void setupTextWatcher() {
    messageSender.getEditView().addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      // Every text change, including ones made in code, overwrites the stored draft for the
      // current conversation id.
      @Override
      public void afterTextChanged(Editable editable) {
        //当文本框发生变化时，记录草稿
        ChatConversationManager.getInstance().updateDraft(presenter.getConversationId(), editable.toString());
      }
    });
  }

  /**
   * Builds the message list with a reversed vertical layout, so position 0 sits at the bottom. It
   * also creates emojiKeyboard, which setupEmojiKeyboard, hideKeyboard and onBackPressed rely on.
   */
  protected void hideLoading() {
    messageSender.setupClickListeners();
    messageAdapter = new ChatMessageAdapter();
    layoutManager = new ChatLinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    layoutManager.setReverseLayout(true);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(messageAdapter);
    emotionsLayout.bindItem(new MessageItem());
    emojiKeyboard = EmotionKeyboard.create(this)
        .bindContentView(contentView)
        .setPanelView(emotionsLayout)
        .bindEditText(messageSender.getEditView())
        .bindEmojiButton(messageSender.getBtn_Emotion())
        .adjustInputMode();
  }

  @Override
  protected void onResume() {
    super.onResume();
    messageSender.registerEventBus();
    refreshView();
    // Posted so that sendMusicalLink runs after this resume pass, once the event bus is registered
    // and refreshView has run.
    recyclerView.post(new Runnable() {
      @Override
      public void run() {
        messageSender.sendMusicalLink();
      }
    });
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_profile:
        ChatBaseUser owner = presenter.getOwner();
        // Only an owner with a positive user id opens a profile.
        if (owner != null && owner.getUserId() > 0) {
          ActivityLauncher.openUserProfile((Context) this, owner.getUserId());
        }
        break;
      case R.id.btn_back:
        // stop runs here before finish, and onDestroy calls stop again, so on this path stop runs
        // twice.
        presenter.stop();
        finish();
        break;
      case R.id.recycler:
        hideKeyboard();
        break;
      case R.id.tv_unread_up:
        presenter.resetUnread();
        break;
      case R.id.tv_unread_down:
        unreadDownView.setVisibility(View.INVISIBLE);
        // Position 0 is the newest message in the reversed list.
        recyclerView.scrollToPosition(0);
        break;
      default:
        break;
    }
  }

  @Override
  public void removeMessageByUuid(String uuid) {
    titleView.setText(uuid);
  }

  @Override
  public void addMessages(Collection<ChatBaseMessage> messages) {
    messageAdapter.setMessages(messages);
    messageAdapter.notifyDataSetChanged();
    // After the list is replaced, queues a 200 ms delayed reset of the adapter through the
    // debounced stream.
    setConversationId(200);
  }

  @Override
  public void removeMessages(Collection<ChatBaseMessage> messages) {
    if (!CollectionUtils.isEmpty(messages)) {
      // True when the newest row is off screen because the user has scrolled up; it is measured
      // before the adapter changes.
      boolean newFirst = layoutManager.findFirstVisibleItemPosition() >= 1;

      messageAdapter.onMessagesChanged(messages);
      if (newFirst) {
        // This keeps the reading position. With the first visible position at 5 and 3 messages,
        // positions 0 to 2 are announced as inserted and the unread-down badge appears. Otherwise
        // the list is redrawn and pinned to the newest message.
        messageAdapter.notifyItemRangeInserted(0, messages.size());
        unreadDownView.setVisibility(View.VISIBLE);
      } else {
        messageAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
      }
    }
  }

  @Override
  public void addMessage(ChatBaseMessage message) {
    messageAdapter.addNewMessage(message);
    messageAdapter.notifyDataSetChanged();
    //会话打开的情况下，收到新消息直接滚动到最底部
    recyclerView.scrollToPosition(0);
    LogUtils.error("new message receive in listView %s", message.toString());
  }

  @Override
  public void updateMessages(Collection<ChatBaseMessage> messages) {
    messageAdapter.appendMessages(messages);
    messageAdapter.notifyDataSetChanged();
  }

  @Override
  public void scrollToBottom() {
    // This delegates to messageSender.refresh and makes no call on the list.
    messageSender.refresh();
  }

  public void scrollToPosition(final int position, int delay) {
    // A position of 0 does nothing. Other positions scroll smoothly after delay ms, provided the
    // list still has items at that time.
    if (position == 0) {
      return;
    }
    recyclerView.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (recyclerView == null
            || messageAdapter == null
            || messageAdapter.getItemCount() == 0) {
          return;
        }
        recyclerView.stopScroll();
        recyclerView.smoothScrollToPosition(position);
      }
    }, delay);
  }


  @Override
  public void setConversationId(long newCount) {
    // The value is not stored; it is emitted as the delay in milliseconds for the debounced
    // adapter reset in setupMessageObservable. A value sent before subscription is dropped.
    if (subscriber != null) {
      subscriber.onNext(newCount);
    }
  }

  public void hideKeyboard() {
    ViewHelper.hideKeyboard(messageSender.getEditView());
    emojiKeyboard.hidePanelIfShown();
  }

  @Override
  public void setMessageUuid(String uuid) {
    messageSender.setDraftText(uuid);
  }

  @Override
  public void setHasMore(boolean hasMore) {

  }

  @Override
  public void removeMessage(long newCount) {
    // ViewUtils gets visibility code 3 when there are no new messages and 1 otherwise. The text
    // shows the count through chat_im_conversation_msg_unread_new.
    ViewUtils.setVisibility(newCount == 0 ? 3 : 1, unreadUpDivider);
    unreadUpView.setText(MentionUtils.getFormattedString(R.string.chat_im_conversation_msg_unread_new, newCount));
  }


  @Override
  public void setMessageType(int newFirst) {
    // The count also serves as the scroll target: with 5 new messages, the list smoothly scrolls
    // to position 5 about 10 ms later, and a count of 0 leaves it in place.
    messageAdapter.setNewMessageCount(newFirst);
    scrollToPosition(newFirst, 10);
    ViewUtils.setVisibility(3, unreadUpDivider);
  }

  @Override
  public void deleteMessages(Collection<ChatBaseMessage> messages) {
    messageAdapter.deleteMessages(messages);
  }

  @Override
  public void updateMessageStatus(long memberNum) {
    // A non-positive count leaves the view as it was; memberNumView is null when the layout lacks
    // that id.
    if (memberNum > 0) {
      if (memberNumView != null) {
        memberNumView.setVisibility(View.VISIBLE);
        memberNumView.setText("(" + memberNum + ")");
      }
    }
  }

  @Override
  public void deleteMessage(long conversationId) {

  }

  @Override
  public void notifyDataChanged() {
    // Any notifyDataChanged call from the presenter closes this screen.
    finish();
  }

  @Override
  public void setLoading(boolean loading) {

  }

  @Override
  protected void onPause() {
    super.onPause();

    // Pairs with registerEventBus in onResume, so events reach the input bar only while the screen
    // is resumed.
    messageSender.unregisterEventBus();
    presenter.pause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    presenter.stop();
    // The photo manager and the sender are released only if they were created.
    if (photoSelectManager != null) {
      photoSelectManager.release();
    }
    if (messageSender != null) {
      messageSender.resetState();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every result goes to the presenter and then, if it exists, to the photo manager.
    presenter.handleActivityResult(requestCode, resultCode, data);
    if (photoSelectManager != null) {
      photoSelectManager.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onBackPressed() {
    //隐藏表情面板
    if (emojiKeyboard != null && !emojiKeyboard.hidePanelIfShown()) {
      super.onBackPressed();
      presenter.stop();
    }
  }

  @Override
  public void onMessageSent(MutableTypedPayload payload) {
    // Messages sent from the input bar go to the presenter; a send made before the presenter
    // exists is dropped.
    if (presenter != null) {
      presenter.onEventSendChatMsg(payload);
    }
  }

  @Override
  public void onMentionInput() {
    openMentionList();
  }

  /** Only a group has members to mention; GroupChatDetailActivity opens its member list. */
  public void openMentionList() {
  }

  public void onUserMentioned(String nickName) {
    // Adds the chosen nickname to the input through messageSender.appendMention.
    messageSender.appendMention(nickName);
  }

  /** Shows the conversation's state again, as a screen opened from here may have changed it. */
  public void refreshView() {
    ChatBaseConversation conversation = ChatConversationManager.getInstance().getConversation(presenter.getConversationId());
    if (conversation != null) {
      // A non-blank token shows the profile button; an unknown conversation id changes nothing.
      showProfileButton(!MentionUtils.isBlank(conversation.getToken()));
      showNotificationIcon(conversation.hasCloseNotification());
    }
  }

  /** The one-to-one screen keeps its profile button as laid out. */
  public void showProfileButton(boolean hasMore) {
  }

  /** The one-to-one screen has no notification icon. */
  public void showNotificationIcon(boolean isNotificationOn) {
  }

}
