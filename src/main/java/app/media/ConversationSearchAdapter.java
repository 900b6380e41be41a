/*
 * Shows full-text search hits as rows in a RecyclerView and fills each row from the conversation
 * the hit belongs to. The presenter hands in the results list and the click listener. The keyword
 * given at construction is used to highlight the matching text in each row. Row data is looked up
 * from the chat session manager at bind time rather than stored in the adapter.
 */
package app.media;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.talnenia.directly.core.event.FTSSearchResult;
import com.talnenia.directly.core.logicmodel.Conversation;

import java.util.List;

class ConversationSearchAdapter extends RecyclerView.Adapter<UserSelectHolder> {
    private List<FTSSearchResult> results;
    private ChatItemListener listener;
    private String keyword;

    ConversationSearchAdapter(String keyword) {
        this.keyword = keyword;
        // Stable ids here are simply the row positions, as getItemId returns them.
        this.setHasStableIds(true);
    }

    void setResults(List<FTSSearchResult> results) {
        this.results = results;
        this.notifyDataSetChanged();
    }

    void setListener(ChatItemListener listener) {
        this.listener = listener;
    }

    @Override
    public UserSelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        UserSelectHolder holder = new UserSelectHolder(parent);
        // A holder keeps the listener that was set when it was created, so setListener has to run
        // before the list first creates rows.
        holder.setListener(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(UserSelectHolder holder, int position) {
        FTSSearchResult result = getResult(position);
        holder.setCheckVisible(false);
        Conversation conversation = ChatSessionManager.getInstance().getConversation(result.getConversationId());
        // If the conversation is not found, only the check mark is hidden and the holder keeps
        // whatever text and avatar it showed before.
        if (conversation != null) {
            holder.setUsername(conversation.getSessionTitle());
            if (TextUtils.isEmpty(conversation.getSessionIcon())) {
                // Without a session icon the avatar is built from the member avatar URLs. The flag
                // passed first is true when the session type equals 2.
                holder.setAvatars(conversation.getSessionType() == 2,
                        MessageTextHelper.getAvatarUrls(conversation.getMemberIds()));
            } else {
                holder.setAvatars(conversation.getSessionType() == 2,
                        conversation.getSessionIcon());
            }
            holder.setHandleName(MessageTextHelper.highlightSearchResult(result, keyword));
        }
    }

    @Override
    public int getItemCount() {
        return results != null ? results.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    FTSSearchResult getResult(int position) {
        return results != null ? results.get(position) : null;
    }
}
