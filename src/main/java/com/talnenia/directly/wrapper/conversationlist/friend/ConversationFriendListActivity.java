package com.talnenia.directly.wrapper.conversationlist.friend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnenia.directly.common.base.BaseActivity;
import com.talnenia.directly.core.logicmodel.Conversation;
import com.talnenia.directly.core.model.TokenModel;
import com.talnenia.directly.core.model.passcode.CallStatusModel;
import com.talnenia.directly.ui.widget.dialog.IosDialog;
import com.talnenia.directly.wrapper.R;

import java.util.List;

import app.media.ChatDialogs;
import app.media.ChatItemListener;
import app.media.ChatNavigator;
import app.media.ChatSessionManager;
import app.media.ConversationListAdapter;
import app.media.ConversationListener;
import app.media.DeleteListener;
import app.media.LastItemSpacingDecoration;
import app.media.NetworkUtils;
import app.media.ScreenUtils;
import app.media.ScrollListener;
import app.media.SettingsHelper;
import app.media.StringUtils2;
import app.media.UnreadCountListener;
import app.media.UserEventReporter;

/**
 * 消息列表-好友
 */
public class ConversationFriendListActivity extends BaseActivity implements View.OnClickListener, ChatItemListener {
    private ImageView                                   backButton;
    private ImageView                                   addButton;
    private ImageView                                   searchButton;
    private RecyclerView                                conversationRecycler;
    private View                                        emptyView;
    private View                                        chatNowView;
    private TextView                                    thanksText;
    private TextView                                    okayText;
    private ConversationListAdapter                     adapter;
    private View                                        headerView;
    private View                                        diversionGroup;
    private View                                        diversionCloseView;

    private View                                        unreadIcon;
    private View                                        strangerGroup;
    private TextView                                    netStateText;
    // 记录最近滑动时间，以便滑动停止时重新加载数据
    private long                                        lastScrollTime;
    private RecyclerView.ItemDecoration                 squadDecoration;

    private ConversationListener                        conversationListener  = new ConversationListener() {
                                                                                  @Override
                                                                                  public void onUnreadCountChanged(final int unreadCount) {
                                                                                      refreshConversations();
                                                                                  }

                                                                                  @Override
                                                                                  public void onTokenUpdated(final TokenModel tokenInfo) {

                                                                                  }

                                                                                  @Override
                                                                                  public void onConversationChanged(final Conversation conversation, final boolean newMessage) {
                                                                                      // Friend conversations are rows in this list and
                                                                                      // trigger a full reload. Other conversations only
                                                                                      // affect the stranger row and its unread dot.
                                                                                      if (conversation.isFriend()) {
                                                                                          refreshConversations();
                                                                                      } else {
                                                                                          updateBadges();
                                                                                      }
                                                                                  }

                                                                                  @Override
                                                                                  public void onUserChanged(final String uid) {
                                                                                      refreshConversations();
                                                                                  }

                                                                                  @Override
                                                                                  public void onCallStatusChanged(final CallStatusModel callStatusInfo) {
                                                                                      refreshConversations();
                                                                                  }
                                                                              };

    private DeleteListener                              conversationIdsListener = new DeleteListener() {
                                                                                    @Override
                                                                                    public void onUsersDeleted(final List<Long> uids) {
                                                                                        refreshConversations();
                                                                                    }
                                                                                };

    private UnreadCountListener                         stateListener         = new UnreadCountListener() {
                                                                                  @Override
                                                                                  public void onUnreadCountChanged() {
                                                                                      updateBadges();
                                                                                  }
                                                                              };

    private IosDialog.ItemClickListener                 dialogListener        = new IosDialog.ItemClickListener() {
                                                                                  @Override
                                                                                  public void onItemClick(final int which, final int actionId, final Object obj) {
                                                                                      // Unknown action ids do nothing. Cases 220, 230 and
                                                                                      // 231 ignore blank ids, while 239 and 238 pass the
                                                                                      // id on as given. obj is cast to String, so a
                                                                                      // payload of another type throws ClassCastException.
                                                                                      switch (actionId) {
                                                                                      case 220: {
                                                                                          String chatId = (String) obj;
                                                                                          if (!StringUtils2.isBlank(chatId)) {
                                                                                              ChatSessionManager.getInstance().clearConversationUnread(chatId);
                                                                                          }
                                                                                          break;
                                                                                      }
                                                                                      case 230: {
                                                                                          String chatId = (String) obj;
                                                                                          if (!StringUtils2.isBlank(chatId)) {
                                                                                              ChatSessionManager.getInstance().setConversationMuted(chatId, false);
                                                                                          }
                                                                                          break;
                                                                                      }
                                                                                      case 231: {
                                                                                          String chatId = (String) obj;
                                                                                          if (!StringUtils2.isBlank(chatId)) {
                                                                                              ChatSessionManager.getInstance().setConversationMuted(chatId, true);
                                                                                          }
                                                                                          break;
                                                                                      }
                                                                                      case 239: {
                                                                                          String chatId = (String) obj;
                                                                                          ChatSessionManager.getInstance().markMessageRead(chatId);
                                                                                          break;
                                                                                      }
                                                                                      case 238: {
                                                                                          String chatId = (String) obj;
                                                                                          ChatSessionManager.getInstance().deleteMessage(chatId);
                                                                                          break;
                                                                                      }
                                                                                      }
                                                                                  }
                                                                              };

    private BroadcastReceiver                           networkReceiver       = new BroadcastReceiver() {
                                                                                  @Override
                                                                                  public void onReceive(Context context, Intent intent) {
                                                                                      // 监听网络连接，包括wifi和移动数据的打开和关闭
                                                                                      if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                                                                                          updateNetState();
                                                                                      }
                                                                                  }
                                                                              };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_im_activity_conversation_friend);
        initViews();
        updateDiversionGuide();
        ChatSessionManager.getInstance().addChatListener(this.conversationListener);
        ChatSessionManager.getInstance().addDeleteListener(this.conversationIdsListener);
        ChatSessionManager.getInstance().addSyncListener(this.stateListener);
        // Handles the launch intent through the same path as re-delivered intents, so an "id"
        // extra opens that chat in both cases.
        onNewIntent(getIntent());

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered for the whole time between onCreate and onDestroy, not just while resumed, so
        // the banner also updates in the background.
        registerReceiver(networkReceiver, filter);

        ChatSessionManager.getInstance().getConfig().onDirectlyEnter();

        // finish() still leads to onDestroy, which removes the three listeners and unregisters
        // networkReceiver. Everything registered above must stay ahead of this exit, because
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered.
        if (ChatSessionManager.getInstance().getConfig().needSquadDiversion()) {
            ChatNavigator.openAppDiversion(this);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground. The list, messages and offline banner are
        // brought up to date even if no listener fired in the meantime.
        refreshConversations();
        ChatSessionManager.getInstance().refreshMessages();
        updateNetState();
    }

    @Override
    public void onDestroy() {
        // Each removal must match an add in onCreate. ChatSessionManager is a singleton, and the
        // anonymous listeners hold a reference to this activity, so a missed removal keeps the
        // activity alive.
        super.onDestroy();
        ChatSessionManager.getInstance().removeChatListener(this.conversationListener);
        ChatSessionManager.getInstance().removeDeleteListener(this.conversationIdsListener);
        ChatSessionManager.getInstance().removeSyncListener(this.stateListener);
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // TextUtils.isEmpty treats a missing extra (null) the same as "", so no chat is opened
        // without an id.
        final String chatId = intent.getStringExtra("id");
        if (!TextUtils.isEmpty(chatId)) {
            ChatNavigator.openMessageList(this, chatId);
        }
    }

    @Override
    protected int getPageType() {
        return 82;
    }

    private void initViews() {
        this.backButton = (ImageView) findViewById(R.id.btn_back);
        this.addButton = (ImageView) findViewById(R.id.btn_img_add);
        this.searchButton = (ImageView) findViewById(R.id.btn_search);
        this.conversationRecycler = (RecyclerView) findViewById(R.id.recycler_chat_conversation);
        this.emptyView = findViewById(R.id.div_empty);
        this.chatNowView = findViewById(R.id.tv_chat_now);
        this.thanksText = (TextView) findViewById(R.id.tv_thanks);
        this.okayText = (TextView) findViewById(R.id.tv_okay);
        this.diversionGroup = findViewById(R.id.rl_diversion_group);
        this.diversionCloseView = findViewById(R.id.iv_diversion_close);
        // Inflated with a null parent, so layout_ attributes on the header root are not applied.
        // unreadIcon, netStateText and strangerGroup live in this header, not in the activity
        // layout.
        headerView = LayoutInflater.from(this).inflate(R.layout.chat_im_item_conversation_header, null);
        unreadIcon = headerView.findViewById(R.id.img_unreadicon);
        netStateText = (TextView) headerView.findViewById(R.id.tv_net_state);
        strangerGroup = headerView.findViewById(R.id.rl_stranger_group);

        this.adapter = new ConversationListAdapter(1, this);
        this.adapter.setHeaderView(headerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        conversationRecycler.setLayoutManager(layoutManager);
        conversationRecycler.setAdapter(this.adapter);
        // With no item animator, adapter.reload() redraws rows without change animations.
        conversationRecycler.setItemAnimator(null);

        this.backButton.setOnClickListener(this);
        this.addButton.setOnClickListener(this);
        this.searchButton.setOnClickListener(this);
        this.strangerGroup.setOnClickListener(this);
        this.chatNowView.setOnClickListener(this);
        this.thanksText.setOnClickListener(this);
        this.okayText.setOnClickListener(this);
        this.diversionCloseView.setOnClickListener(this);

        this.conversationRecycler.addOnScrollListener(new ScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A nonzero lastScrollTime means refreshConversations skipped a reload during
                // scrolling, and settling to idle performs it. The field is not cleared here.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastScrollTime > 0) {
                    adapter.reload();
                }
            }
        });
    }

    /**
     * Reloads at once when the list is idle or at least 500 ms have passed since lastScrollTime.
     * Otherwise it only stamps lastScrollTime with the current time and leaves the reload to the
     * scroll listener. For example, mid-scroll with lastScrollTime 200 ms ago, nothing reloads and
     * the stamp moves to now. A zero lastScrollTime means no reload is pending.
     */
    public void refreshConversations() {
        if (conversationRecycler.getScrollState() == RecyclerView.SCROLL_STATE_IDLE ||
                System.currentTimeMillis() - lastScrollTime >= 500) {
            lastScrollTime = 0;
            this.adapter.reload();
        } else {
            lastScrollTime = System.currentTimeMillis();
        }
        // This reads getItemCount() after a reload that may have been skipped above. It also reads
        // strangerGroup visibility before updateBadges below can change it, so it sees the
        // stranger row state from the previous update. A count of 1 counts as empty only while the
        // stranger row is hidden.
        if (this.adapter.getItemCount() == 0 || (strangerGroup.getVisibility() == View.GONE && this.adapter.getItemCount() == 1)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        updateBadges();
    }

    private void updateBadges() {
        // The stranger row is shown while getActiveConversationIds() is non-empty. A size is never
        // negative, so the else-if covers every remaining case.
        int strangerCnt = ChatSessionManager.getInstance().getActiveConversationIds().size();
        if (strangerCnt > 0) {
            strangerGroup.setVisibility(View.VISIBLE);
        } else if (strangerCnt == 0) {
            strangerGroup.setVisibility(View.GONE);
        }
        // The unread dot needs at least one stranger conversation and getConversationCount(false)
        // above zero. With no stranger conversations it stays hidden whatever the count.
        if (strangerCnt > 0 && ChatSessionManager.getInstance().getConversationCount(false) > 0) {
            unreadIcon.setVisibility(View.VISIBLE);
        } else {
            unreadIcon.setVisibility(View.GONE);
        }
    }

    private void updateDiversionGuide() {
        boolean diverable = ChatSessionManager.getInstance().isSearchIndexReady()
                && !ChatSessionManager.getInstance().getConfig().isStandalone();
        if (diverable) {
            // Created once and kept so that removeItemDecoration later receives the same instance
            // that was added.
            if (squadDecoration == null) {
                squadDecoration = new LastItemSpacingDecoration(ScreenUtils.dpToPx(120));
            }
            conversationRecycler.addItemDecoration(squadDecoration);
            // Reported every time the guide is evaluated as shown, including after a click that
            // leaves it visible.
            UserEventReporter.reportSystemEvent("SQUAD_GUIDE_POP_UP");
        } else if (squadDecoration != null) {
            conversationRecycler.removeItemDecoration(squadDecoration);
        }
        diversionGroup.setVisibility(diverable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(final View v) {
        if (v == backButton) {
            finish();
        } else if (v == addButton || v == chatNowView) {
            UserEventReporter.reportUserEvent("CLICK_CREATE_A_GROUP", getPageType());
            ChatNavigator.openSelectMembers(this, null);
        } else if (v == strangerGroup) {
            UserEventReporter.reportUserEvent("CLICK_STRANGER_INBOX", getPageType());
            ChatNavigator.openStrangerList(this);
        } else if (v == searchButton) {
            ChatNavigator.openSelectMembersWhiteTitle(this, false);
        } else if (v == thanksText || v == okayText || v == diversionCloseView) {
            if (v == thanksText) {
                UserEventReporter.reportUserEvent("CLICK_SQUAD_THANKS", getPageType());
                SettingsHelper.updateSquadGuideProp();
            } else if (v == okayText) {
                UserEventReporter.reportUserEvent("CLICK_SQUAD_OK", getPageType());
                SettingsHelper.updateSquadGuideProp();
            }
            ChatSessionManager.getInstance().resetSearchIndex();
            updateDiversionGuide();
        }
    }

    @Override
    public void onItemLongClick(int position, int type) {
        // A null id for the pressed position shows no menu.
        String chatId = adapter.getConversationId(position);
        if (chatId != null) {
            ChatDialogs.showConversationMenu(this, chatId, dialogListener);
        }
    }

    @Override
    public void onItemClick(int position, int type) {
        UserEventReporter.reportUserEvent("CLICK_CONVERSATION", getPageType());
        String chatId = adapter.getConversationId(position);
        if (chatId != null) {
            ChatNavigator.openMessageList(this, chatId);
        }
    }

    private void updateNetState() {
        boolean hasNet = NetworkUtils.isNetworkAvailable(this);
        // The banner is visible only while NetworkUtils reports no network.
        netStateText.setVisibility(hasNet ? View.GONE : View.VISIBLE);
    }
}
