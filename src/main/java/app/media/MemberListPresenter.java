/*
 * Drives the group member screen with two adapters, the full member list and the search results,
 * and both report clicks back here. The constructor fetches the conversation and group info once.
 * start gives both adapters to the view, loads the members with the owner flag and scrolls to the
 * initial position. A changed keyword filters members by substring and switches the view to search
 * mode. Closing search clears the keyword, so clicks are read from the member list again.
 */
package app.media;

import android.text.TextUtils;

import com.talnenia.directly.core.logicmodel.Conversation;
import com.talnenia.directly.core.logicmodel.User;
import com.talnenia.directly.core.model.GroupInfoModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 群聊天成员页面UI控制层
 *
 */

public class MemberListPresenter implements ChatItemListener, MemberListContract.MemberListPresenterApi {
    private MemberListContract.MemberListView view;
    private Conversation conversation;
    private GroupInfoModel groupInfo;
    private GroupMemberAdapter memberAdapter;
    private SearchResultAdapter searchAdapter;

    private int initialScroll;
    private String searchKeyword;

    public MemberListPresenter(MemberListContract.MemberListView view, String conversationId, int initialScroll) {
        this.view = view;
        this.initialScroll = initialScroll;
        conversation = ChatSessionManager.getInstance().getConversation(conversationId);
        groupInfo = ChatSessionManager.getInstance().getGroupInfo(conversationId);

        searchAdapter = new SearchResultAdapter(conversationId);
        memberAdapter = new GroupMemberAdapter(conversationId);

        searchAdapter.setListener(this);
        memberAdapter.setListener(this);

        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        view.setAdapters(memberAdapter, searchAdapter);
        memberAdapter.setMembers(conversation != null ? conversation.getMemberIds() : null, groupInfo != null && groupInfo.isOwner());

        // Zero or a negative value means no scroll.
        if (initialScroll > 0) {
            view.scrollTo(initialScroll);
        }
    }

    @Override
    public void onSearchClosed() {
        searchKeyword = null;
        view.setSearchMode(false);
    }

    @Override
    public void onSearch(String html) {
        // Entering the same keyword again does nothing, so the list is not filtered twice.
        if (StringUtils2.isNotEqual(html, searchKeyword)) {
            this.searchKeyword = html;
            filterMembers(searchKeyword);
        }
    }

    private void filterMembers(String html) {
        // With no conversation or no members, the method returns before touching the view, so
        // search mode and the old results stay as they were.
        if (conversation == null || conversation.getMemberIds().size() == 0) {
            return;
        }

        List<Long> userIds = new ArrayList<>();
        for (long userId : conversation.getMemberIds()) {
            User user = ChatSessionManager.getInstance().getUser(userId);
            // Members without a cached user record never match.
            if (user != null) {
                String handleName = "";
                String nickName = "";
                String nickNameInGroup = "";
                // Handle, nickname, group nickname and keyword are lowercased with a fixed
                // locale, so matching ignores case and does not depend on the device locale.
                if (!TextUtils.isEmpty(user.getHandle())) {
                    handleName = user.getHandle().toLowerCase(Locale.ENGLISH);
                }

                if (!TextUtils.isEmpty(user.getNickName())) {
                    nickName = user.getNickName().toLowerCase(Locale.ENGLISH);
                }
                if (!TextUtils.isEmpty(user.getNickNameInGroup(conversation.getSessionId()))) {
                    nickNameInGroup = user.getNickNameInGroup(conversation.getSessionId()).toLowerCase(Locale.ENGLISH);
                }

                String keyword = html.toLowerCase(Locale.ENGLISH);
                // Substring test on any of the three names. For example, the keyword "an" matches
                // the handle "Dan". An empty keyword matches every member that has a user record.
                if (handleName.contains(keyword) || nickName.contains(keyword) || nickNameInGroup.contains(keyword)) {
                    userIds.add(userId);
                }
            }
        }

        searchAdapter.setMembers(userIds);
        view.setSearchMode(true);
    }

    @Override
    public void onItemLongClick(int index, int position) {

    }

    @Override
    public void onItemClick(int index, int position) {
        long userId;
        // The index belongs to whichever list is showing: the members when search is closed,
        // the search results otherwise.
        if (searchKeyword == null) {
            // getMemberId gives -1 for an index outside the list, and the userId > 0 check below
            // then opens nothing.
            userId = memberAdapter.getMemberId(index);
        } else {
            userId = searchAdapter.getMemberId(index);
        }

        // A second argument of 40 opens group creation with the current members, and 41 opens
        // member addition; both need a conversation. Any other value opens the tapped user's
        // profile.
        if (position == 40 && conversation != null) {
            UserEventReporter.reportUserEvent("ADD_MEMBER", 89);
            ChatNavigator.openCreateGroup(view.getHostActivity(), conversation.getSessionId(),conversation.getMemberIds());
        } else if (position == 41 && conversation != null) {
            UserEventReporter.reportUserEvent("REMOVE_MEMBER", 89);
            ChatNavigator.openAddGroupMembers(view.getHostActivity(), conversation.getSessionId(), conversation.getMemberIds());
        } else if (userId > 0) {
            ChatNavigator.openUserProfile(view.getHostActivity(), userId);
        }
    }
}
