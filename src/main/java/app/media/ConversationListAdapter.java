/*
 * Feeds a RecyclerView with conversation rows, optionally led by one header view. reload copies
 * the id list for the chosen tab from ChatSessionManager and redraws. Each bind then looks up the
 * conversation by id and fills the holder with icons, title, unread badge, time, preview text and
 * status flags. When a header is set, every row position moves down by one, and getItemCount,
 * getItemViewType and getConversationId all apply that offset. Stable ids come from the
 * conversation id's hash, and the header is fixed at -1.
 */
package app.media;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.directly.core.logicmodel.Conversation;
import com.talnenia.directly.wrapper.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天列表Adapter
 *
 */

public class ConversationListAdapter extends RecyclerView.Adapter {
    private List<String> conversationIds;
    private ChatItemListener listener;
    /**
     * 1 selects all conversations and any other value the active ones. Only tab 1 gets the
     * muted-unread prefix in bindConversation.
     */
    private int tabType = 1;

    private View headerView;

    /**
     * 当前是否为All还是active的列表
     */
    public ConversationListAdapter(int tabType, ChatItemListener listener) {
        this.tabType = tabType;
        this.listener = listener;

        setHasStableIds(true);
    }

    private List<String> loadConversationIds() {
        switch (tabType) {
            case 1:
                return ChatSessionManager.getInstance().getAllConversationIds();
            default:
                return ChatSessionManager.getInstance().getActiveConversationIds();
        }
    }

    public void reload() {
        try {
            // Copies the manager's list, so changes there are not shown until the next reload. If
            // loading throws, the previous list and display stay as they were.
            conversationIds = new ArrayList<>(loadConversationIds());
            notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    public void setHeaderView(View headerView) {
        // Only the first header is kept and later calls are ignored. notifyItemInserted(0) tells
        // the list that the rows moved down by one.
        if (this.headerView == null) {
            this.headerView = headerView;
            notifyItemInserted(0);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 marks the header at position 0. Every other position is type 1, which is all
        // positions when there is no header.
        if (headerView != null && position == 0) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public long getItemId(int position) {
        int type = this.getItemViewType(position);
        switch (type) {
            case 2:
                return -1;
        }
        String id = getConversationId(position);
        // Rows use the hash of their conversation id, so a row keeps its id when it moves. A
        // position with no id falls back to the position number.
        return id != null ? id.hashCode() : position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 2:
                holder = new RecyclerView.ViewHolder(headerView) {
                    @Override
                    public String toString() {
                        return super.toString();
                    }
                };
                break;
            default:
                ConversationHolder conversationHolder = new ConversationHolder(parent);
                conversationHolder.setListener(listener);
                holder = conversationHolder;
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();
        switch (type) {
            case 1:
                bindConversation((ConversationHolder) holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Example: 5 ids with a header give 6 rows, and 5 without one. Before the first reload the
        // list is null, and the count is 1 with a header and 0 without.
        return headerView != null ? (conversationIds != null ? conversationIds.size() + 1 : 1)
                : (conversationIds != null ? conversationIds.size() : 0);
    }

    public String getConversationId(int index) {
        String conversationId = null;

        if (headerView != null) {
            // With a header, position p reads list index p - 1, so position 3 reads index 2.
            // Position 0 and any out-of-range position return null.
            if (conversationIds != null && index - 1 >= 0 && index - 1 < conversationIds.size()) {
                conversationId = conversationIds.get(index - 1);
            }
        } else {
            if (conversationIds != null && index >= 0 && index < conversationIds.size()) {
                conversationId = conversationIds.get(index);
            }
        }

        return conversationId;
    }

    private void bindConversation(ConversationHolder holder, int index) {
        String conversationId = getConversationId(index);
        // An empty id, or a conversation the manager no longer has, leaves the holder as it was.
        if (!TextUtils.isEmpty(conversationId)) {
            Conversation conversation = ChatSessionManager.getInstance().getConversation(conversationId);
            if (conversation != null) {

                // Without a session icon, the members' avatars are shown. Session type 2 is passed
                // as a flag in both cases.
                if (TextUtils.isEmpty(conversation.getSessionIcon())) {
                    holder.setIcons(conversation.getSessionType() == 2, MessageTextHelper.getAvatarUrls(conversation.getMemberIds()));
                } else {
                    holder.setIcons(conversation.getSessionType() == 2, new String[]{conversation.getSessionIcon()});
                }

                holder.setUsername(conversation.getSessionTitle());

                boolean notificationBanned = conversation.isNotificationBanned();

                // The unread count is capped at 99, so 150 shows as 99. The second flag is true
                // only when notifications are not banned.
                holder.setUnreadCount(conversation.getUnReadMsgCount() <= 99 ? conversation.getUnReadMsgCount() : 99,
                        !notificationBanned,
                        DefaultIconProvider.isAppForeground());
                holder.setNotificationVisible(notificationBanned);
                holder.setLastTime(TimeFormatter.formatDateLabel(conversation.getLastUpdateTime()));

                // Preview text in order of priority: local status 1 shows the mention label with
                // the last message, then a non-empty draft with the draft label, then the plain
                // preview.
                if (conversation.getLocalStatus() == 1) {
                    holder.setSendFailText(
                            AppGlobals.getResources2().getString(R.string.chat_im_mention),
                            MessageTextHelper.getMessagePreview(conversation.getLastMessage()));
                } else if (!TextUtils.isEmpty(conversation.getDraft())) {
                    holder.setSendFailMessage(
                            AppGlobals.getResources2().getString(R.string.chat_im_draft),
                            conversation.getDraft());
                } else {
                    // On the all tab, a muted conversation with unread messages while the app is
                    // in the background puts the formatted unread count and a space before the
                    // preview.
                    if (tabType == 1 && conversation.isNotificationBanned() && conversation.getUnReadMsgCount() > 0
                            && !DefaultIconProvider.isAppForeground()) {
                        holder.setChatMessage(AppGlobals.getContext().getString(R.string.chat_im_num_messages,
                                String.valueOf(conversation.getUnReadMsgCount()))
                                + " "
                                + MessageTextHelper.getMessagePreview(conversation.getLastMessage()));
                    } else {
                        holder.setChatMessage(MessageTextHelper.getMessagePreview(conversation.getLastMessage()));
                    }
                }

                // The flag depends on the last message only when it is the user's own and of a
                // type other than 6. Then it is true unless the network status is 3. In every
                // other case true is passed.
                if (conversation.getLastMessage() != null
                        && conversation.getLastMessage().isSelf()
                        && conversation.getLastMessage().getMsgType() != 6) {
                    holder.setSendFailed(conversation.getLastMessage().getNetStatus() != 3);
                } else {
                    holder.setSendFailed(true);
                }

                holder.setVideoCallVisible(ChatSessionManager.getInstance().isInCall(conversation.getSessionId()));
                holder.setSticky(conversation.isStickyTop());
            }
        }
    }
}
