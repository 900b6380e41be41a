/*
 * Shows the stranger conversation list in a RecyclerView and keeps it current by reloading the
 * adapter when the chat session reports changes. ConversationListAdapter draws the rows and
 * reports taps back through the ChatItemListener callbacks. A tap opens that conversation, and a
 * long press opens a menu whose choice dialogListener passes to ChatSessionManager. The session
 * listener is registered in onCreate after the views exist and removed in onDestroy. Reloads are
 * gated on the list's scroll state and on lastScrollTime.
 */
package com.talnenia.directly.wrapper.conversationlist.stranger;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.talnenia.directly.common.base.BaseActivity;
import com.talnenia.directly.core.logicmodel.Conversation;
import com.talnenia.directly.core.model.TokenModel;
import com.talnenia.directly.core.model.passcode.CallStatusModel;
import com.talnenia.directly.ui.widget.dialog.IosDialog;
import com.talnenia.directly.wrapper.R;

import app.media.ChatDialogs;
import app.media.ChatItemListener;
import app.media.ChatNavigator;
import app.media.ChatSessionManager;
import app.media.ConversationListAdapter;
import app.media.ConversationListener;
import app.media.ScrollListener;
import app.media.StringUtils2;

/**
 * 消息列表-陌生人
 */
public class ConversationStrangerListActivity extends BaseActivity implements View.OnClickListener, ChatItemListener {
    private ImageView                                   backButton;
    private RecyclerView                                recyclerView;
    private ConversationListAdapter                     adapter;
    // 记录最近滑动时间，以便滑动停止时重新加载数据
    private long                                        lastScrollTime;
    /**
     * Reacts to session events. Unread-count and user changes always reload the list, token and
     * call-status updates are ignored, and conversation changes reload only for non-friends.
     */
    private ConversationListener                        conversationListener  = new ConversationListener() {
                                                                                  @Override
                                                                                  public void onUnreadCountChanged(final int unreadCount) {
                                                                                      refreshConversations();
                                                                                  }

                                                                                  @Override
                                                                                  public void onTokenUpdated(
                                                                                          final TokenModel tokenInfo) {

                                                                                  }

                                                                                  @Override
                                                                                  public void onConversationChanged(
                                                                                          final Conversation conversation,
                                                                                          final boolean newMessage) {
                                                                                      // Only conversations whose isFriend() is false
                                                                                      // affect this list, so a change to a friend's
                                                                                      // conversation causes no reload.
                                                                                      if (!conversation.isFriend()) {
                                                                                          refreshConversations();
                                                                                      }
                                                                                  }

                                                                                  @Override
                                                                                  public void onUserChanged(final String uid) {
                                                                                      refreshConversations();
                                                                                  }

                                                                                  @Override
                                                                                  public void onCallStatusChanged(
                                                                                          final CallStatusModel callStatusInfo) {

                                                                                  }
                                                                              };
    /**
     * Handles the long-press menu built in onItemLongClick, which passes the chat id as obj.
     */
    private IosDialog.ItemClickListener                 dialogListener        = new IosDialog.ItemClickListener() {
                                                                                  @Override
                                                                                  public void onItemClick(final int which, final int actionId, final Object obj) {
                                                                                      // obj must be a String or null; any other type would
                                                                                      // throw ClassCastException here.
                                                                                      String chatId = (String) obj;
                                                                                      // A null or blank id ends the handler with no
                                                                                      // action.
                                                                                      if (!StringUtils2.isBlank(chatId)) {
                                                                                          // Each menu action id maps to one ChatSessionManager
                                                                                          // call on the chosen chat. An id not listed here is
                                                                                          // ignored.
                                                                                          switch (actionId) {
                                                                                          // 230 turns muting off, while 231 turns it on.
                                                                                          case 230:
                                                                                              ChatSessionManager.getInstance().setConversationMuted(chatId, false);
                                                                                              break;
                                                                                          case 231:
                                                                                              ChatSessionManager.getInstance().setConversationMuted(chatId, true);
                                                                                              break;
                                                                                          // 239 marks the chat's messages read, 220 clears its
                                                                                          // unread count, and 238 deletes it.
                                                                                          case 239:
                                                                                              ChatSessionManager.getInstance().markMessageRead(chatId);
                                                                                              break;
                                                                                          case 220:
                                                                                              ChatSessionManager.getInstance().clearConversationUnread(chatId);
                                                                                              break;
                                                                                          case 238:
                                                                                              ChatSessionManager.getInstance().deleteMessage(chatId);
                                                                                              break;
                                                                                          }
                                                                                      }
                                                                                  }
                                                                              };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_im_activity_conversation_stranger);
        initViews();
        // The listener is added only after initViews has created the adapter and RecyclerView,
        // because its callbacks go through refreshConversations, which uses both.
        ChatSessionManager.getInstance().addChatListener(this.conversationListener);
    }

    @Override
    protected int getPageType() {
        return 83;
    }

    private void initViews() {
        this.backButton = (ImageView) findViewById(R.id.btn_back);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler);

        // The adapter gets this activity as its ChatItemListener, so row taps arrive in
        // onItemClick and onItemLongClick.
        adapter = new ConversationListAdapter(2, this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // With no item animator, each full adapter reload redraws rows without change animations.
        recyclerView.setItemAnimator(null);


        this.backButton.setOnClickListener(this);

        // When scrolling comes to rest, the adapter is reloaded only if lastScrollTime is
        // positive. That means refreshConversations last recorded a time rather than reloading.
        recyclerView.setOnScrollListener(new ScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastScrollTime > 0) {
                    adapter.reload();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the screen, so changes made in an opened conversation appear
        // at once.
        refreshConversations();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener so the singleton manager no longer calls back into a destroyed
        // activity.
        ChatSessionManager.getInstance().removeChatListener(this.conversationListener);
    }

    /**
     * Called on resume and from session callbacks. It either reloads the adapter and clears
     * lastScrollTime to 0, or stores the current time for the scroll listener to use.
     */
    public void refreshConversations() {
        // Reloads if the list is idle, or if at least 500 ms have passed since lastScrollTime. For
        // example, while scrolling with lastScrollTime 300 ms in the past, the else branch runs
        // instead.
        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE ||
                System.currentTimeMillis() - lastScrollTime >= 500) {
            lastScrollTime = 0;
            this.adapter.reload();
        } else {
            lastScrollTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onClick(final View v) {
        // The back button is the only view that registers this click handler, and it closes the
        // screen.
        if (v == backButton) {
            finish();
        }
    }

    @Override
    public void onItemLongClick(int position, int type) {
        // The adapter may return null for a position with no conversation. In that case no menu is
        // shown.
        String chatId = adapter.getConversationId(position);
        if (chatId != null) {
            ChatDialogs.showConversationMenu(this, chatId, dialogListener);
        }
    }

    @Override
    public void onItemClick(int position, int type) {
        // The conversation id is looked up from the tapped position, and a null id opens nothing.
        String chatId = adapter.getConversationId(position);
        if (chatId != null) {
            ChatNavigator.openMessageList(this, chatId);
        }
    }
}
