/*
 * Shows the full-text search hits within one conversation and opens the chat at a tapped message.
 * start installs the adapter and hands it the results. It then loads the conversation named by the
 * first hit's conversation id, which serves for the title and for every click. Row clicks arrive
 * through the ChatItemListener callbacks that the adapter passes to its holders.
 */
package app.media;

import com.talnenia.directly.core.event.FTSSearchResult;
import com.talnenia.directly.core.logicmodel.Conversation;

import java.util.HashMap;
import java.util.List;

public class SearchPresenterImpl implements ChatItemListener, SearchContract.SearchPresenter {
    private SearchContract.SearchView view;
    private ConversationSearchAdapter adapter;
    private List<FTSSearchResult> results;
    private Conversation conversation;

    public SearchPresenterImpl(SearchContract.SearchView view, List<FTSSearchResult> results, String keyword) {
        this.view = view;
        this.results = results;
        this.adapter = new ConversationSearchAdapter(keyword);
        // Must be set before the view lays out rows, because holders capture the listener when
        // they are created.
        this.adapter.setListener(this);
        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.setAdapter(adapter);
        adapter.setResults(results);
        if (CollectionUtils.isNotEmpty(results)) {
            String conversationId = results.get(0).getConversationId();
            conversation = ChatSessionManager.getInstance().getConversation(conversationId);
            if (conversation != null) {
                view.setTitle(conversation.getSessionTitle());
            }
        }
    }

    @Override
    public void onItemLongClick(int position, int type) {
    }

    @Override
    public void onItemClick(int position, int viewType) {
        FTSSearchResult result = adapter.getResult(position);
        // Nothing happens before start has loaded the conversation, or for a position that has no
        // result.
        if (conversation != null && result != null) {
            HashMap<String, Object> attributes = new HashMap<>();
            attributes.put("conversation_id", conversation.getSessionId());
            // Logs the click as a user event carrying the conversation id before navigating.
            UserEventReporter.reportUserEvent("chat_CLICK_CONVERSATION", 50020, attributes);
            ChatNavigator.openMessageListAtMessage(view.getHostActivity(), conversation.getSessionId(), result.getMessageId());
        }
    }
}
