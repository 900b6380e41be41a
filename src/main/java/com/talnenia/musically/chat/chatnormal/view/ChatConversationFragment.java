/*
 * Shows the conversation list, with header rows for a people entry and a no-network notice, and
 * keeps an empty-state view in step with it. initView binds the views, creates the
 * ConversationListPresenter and a ChatHeaderAdapter, and registers the presenter. The presenter
 * then pushes lists back through the ConversationListView methods. The adapter groups rows by an
 * int type: 1 for the people header, 2 for conversations and 4 for the network notice. onResume
 * reloads the list and rechecks connectivity. The add button opens a two-choice dialog when both
 * group-chat checks pass, and otherwise goes straight to openWifiSettings.
 */
package com.talnenia.musically.chat.chatnormal.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.MessageItem;
import com.talnenia.chatsdk.chat.common.uis.iosdialog.ChatIosDialog;
import com.talnenia.chatsdk.chat.common.uis.iosdialog.DialogFactory;
import com.talnenia.chatsdk.chat.common.utils.MentionUtils;
import com.talnenia.chatsdk.chat.dao.domain.conversation.ChatBaseConversation;
import com.talnenia.chatsdk.chat.manager.ChatConversationManager;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.chat.adapter.ChatHeaderAdapter;
import com.talnenia.musically.chat.chatnormal.search.ConversationListPresenter;
import com.talnenia.musically.common.utils.Logger;
import com.talnenia.musically.fragment.base.BaseFragment;
import app.media.ServerConfigCache;
import com.talnenia.musically.utils.ActivityLauncher;
import app.media.MusicalHelper;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class ChatConversationFragment extends BaseFragment implements View.OnClickListener, ChatIosDialog.ItemSelectListener, ConversationListView {
  View rootView;
  private ImageView backButton;//返回
  private ImageView addButton;

  private RecyclerView recyclerView;//会话列表容器
  private LinearLayoutManager layoutManager;//布局管理
  private ConversationListPresenter presenter;//业务接口
  private ChatHeaderAdapter conversationAdapter;//适配器
  /**
   * Backs the type-4 network row; it holds a single "net" entry while offline and is cleared on
   * each resume.
   */
  private List<String> conversationNames = new LinkedList<>();//临时的header holder
  private View emptyView;
  /**
   * While true, the empty view stays hidden even when no conversations are listed.
   */
  private boolean hasPeople = false;

  @Override
  public int getLayoutId() {
    return R.layout.fragment_chat_conversation;
  }

  @Override
  public void initView(View view) {
    super.initView(view);
    rootView = view;
    backButton = (ImageView) rootView.findViewById(R.id.btn_back);
    addButton = (ImageView) rootView.findViewById(R.id.btn_img_add);
    recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_chat_conversation);
    emptyView = rootView.findViewById(R.id.div_empty);
    // initAdapter must run before initRecycler, which attaches the adapter it creates. register
    // runs after both, so lists pushed by the presenter land in an adapter that is already on the
    // list.
    initPresenter();
    initAdapter();
    initRecycler();
    setListeners();
    presenter.register();
  }

  private void initPresenter() {
    presenter = new ConversationListPresenter(getActivity(), this);
  }

  private void initAdapter() {
    conversationAdapter = new ChatHeaderAdapter();
    conversationAdapter.setItems(conversationNames, 4, 3);
    // The people header starts out shown and the empty view hidden, before any conversation data
    // arrives.
    updateEmptyState(true);
  }

  /**
   * With true, replaces the type-1 rows with a single "people" entry and hides the empty view.
   * With false, it only calls setHeaderType(1) and leaves the empty view for the caller to set.
   */
  private void updateEmptyState(boolean hasPeople) {
    this.hasPeople = hasPeople;
    if (this.hasPeople) {
      List<String> list = new LinkedList<>();
      list.add("people");
      conversationAdapter.replaceItems((Collection) list, 1);
      emptyView.setVisibility(View.GONE);
    } else {
      conversationAdapter.setHeaderType(1);
    }
  }

  private void initRecycler() {
    layoutManager = new LinearLayoutManager(getContext());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    conversationAdapter.setHasStableIds(true);
    recyclerView.setAdapter(conversationAdapter);
  }

  private void setListeners() {
    addButton.setOnClickListener(this);
    backButton.setOnClickListener(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Deletion is allowed only while the fragment is resumed; onPause turns it off again.
    presenter.setCanDelete(true);
    presenter.reload();
    // Clearing here lets refreshNetworkStatus rebuild the network row from scratch.
    conversationNames.clear();
    refreshNetworkStatus();
  }

  @Override
  public void onPause() {
    presenter.setCanDelete(false);
    super.onPause();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_back:
        getActivity().finish();
        break;
      case R.id.btn_img_add:
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", "CLICK_DIRECT_BOX").send();
        onAddClicked();
        break;
    }
  }

  @Override
  public void setConversations(List<ChatBaseConversation> conversations) {
    // The list replaces all type-2 rows, and the people header then follows the manager's
    // hasConversations. The empty view appears only when the pushed list is empty and the manager
    // reports none.
    conversationAdapter.replaceItems((Collection) conversations, 2);
    updateEmptyState(ChatConversationManager.getInstance().hasConversations());
    conversationAdapter.notifyDataSetChanged();
    if (conversations.isEmpty() && !hasPeople) {
      emptyView.setVisibility(View.VISIBLE);
    } else {
      emptyView.setVisibility(View.INVISIBLE);
    }
  }

  public void openWifiSettings() {
    ActivityLauncher.openChatterAdd(getContext());
  }

  public void openMobileSettings() {
    ActivityLauncher.openCreateGroupChat(getContext());
  }

  @Override
  public void removeConversations(List<ChatBaseConversation> conversations) {
    // Takes the same path as setConversations, replacing the type-2 rows with the list passed in.
    // It also logs when the list is empty and no people header is shown.
    conversationAdapter.replaceItems((Collection) conversations, 2);
    updateEmptyState(ChatConversationManager.getInstance().hasConversations());
    conversationAdapter.notifyDataSetChanged();
    if (conversations.isEmpty() && !hasPeople) {
      Logger.error("conversation empty");
      emptyView.setVisibility(View.VISIBLE);
    } else {
      emptyView.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public void setUnreadCount(int count) {
    // An unread-count change triggers a connectivity recheck and a full header redraw.
    refreshNetworkStatus();
  }

  @Override
  public void updateConversation(ChatBaseConversation conversation) {
    // Guards against a call that arrives before initAdapter has run.
    if (conversationAdapter == null) {
      return;
    }
    // Finds the first type-2 row whose conversation id matches, compared with
    // MentionUtils.isSameString, and removes it. A conversation that is not in the list leaves the
    // rows unchanged.
    List<MessageItem> messageItems = conversationAdapter.getItemsByType(2);
    MessageItem msgItem = null;
    for (MessageItem item : messageItems) {
      ChatBaseConversation tempConversation = (ChatBaseConversation) item.getData();
      if (tempConversation != null
          && MentionUtils.isSameString(tempConversation.getConversationId(), conversation.getConversationId())) {
        msgItem = item;
        break;
      }
    }
    if (msgItem != null) {
      conversationAdapter.removeItem(msgItem);
      conversationAdapter.notifyDataSetChanged();
    }
    // This only ever shows the empty view, because this method can remove rows but never add them.
    if (conversationAdapter.getItemCount() == 0 && !hasPeople) {
      emptyView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onDestroy() {
    // The presenter unregisters only when the fragment is destroyed, so a paused screen that is
    // still alive keeps receiving updates.
    presenter.unregister();
    super.onDestroy();
  }

  public void refreshNetworkStatus() {
    // Offline, the network row gets one "net" entry; online, setHeaderType(4) is called instead.
    // Either way the whole adapter is redrawn.
    if (!isNetworkAvailable(getActivity())) {
      conversationNames.clear();
      conversationNames.add("net");
      conversationAdapter.replaceItems((Collection) conversationNames, 4, 0);
    } else {
      conversationAdapter.setHeaderType(4);
    }
    conversationAdapter.notifyDataSetChanged();
  }

  private boolean isNetworkAvailable(Context activity) {
    // A detached fragment has no activity, and having no active network also counts as offline, so
    // both cases return false.
    if (activity != null) {
      ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
      if (networkInfo != null) {
        return networkInfo.isAvailable();
      }
    }
    return false;
  }

  private void onAddClicked() {
    // The dialog appears only when both group-chat checks are true; otherwise the add button goes
    // straight to openWifiSettings.
    boolean enableGroup = ServerConfigCache.isGroupChatEnabled(false);
    boolean enableGroupChatting = MusicalHelper.isGroupChattingEnabled();
    Logger.error("enableg %s ,%s", String.valueOf(enableGroup), String.valueOf(enableGroupChatting));
    if (enableGroup && enableGroupChatting) {
      showAddDialog();
    } else {
      openWifiSettings();
    }
  }

  private void showAddDialog() {
    // action codes are handled in onItemSelected
    List<Integer> actionTypes = new LinkedList<>();
    // onItemSelected maps 221 to openWifiSettings and 222 to openMobileSettings.
    actionTypes.add(221);
    actionTypes.add(222);

    DialogFactory.create(getActivity(),
        null,
        this,
        "",
        0,
        actionTypes).show();
  }

  @Override
  public void onItemSelected(int dialogType, int actionType, Object dialog) {
    // Any other action code is ignored.
    switch (actionType) {
      case 221:
        openWifiSettings();
        break;
      case 222:
        openMobileSettings();
        break;
      default:
        break;
    }
  }

}
