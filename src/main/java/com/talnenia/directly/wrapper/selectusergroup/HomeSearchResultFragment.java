/*
 * Shows the full result list for one section opened from the home search screen, taking the list,
 * the section and the keyword from fragment arguments. onCreateView reads EXTRA_WHITE_TITLE to
 * pick the layout. onViewCreated styles the title bar and calls loadSearchResultsFromArgs, which
 * sets the keyword and, given a non-empty list, builds one section of the same type. Confirming a
 * single id opens a user chat or a conversation's message list, as on the home search screen.
 */
package com.talnenia.directly.wrapper.selectusergroup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talnenia.directly.core.logicmodel.Conversation;
import com.talnenia.directly.wrapper.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.media.ChatMessageSender;
import app.media.ChatNavigator;
import app.media.ChatSessionManager;
import app.media.DefaultIconProvider;
import app.media.DialogTheme;
import app.media.UserEventReporter;

public class HomeSearchResultFragment extends SelectUserGroupFragment {
    private SectionData searchSection;
    private boolean isWhiteTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isWhiteTitle = this.getArguments().getBoolean("EXTRA_WHITE_TITLE");
        // Unlike HomeSearchFragment, the layout choice depends on the flag alone, not on
        // DefaultIconProvider.
        if(isWhiteTitle) {
            return inflater.inflate(R.layout.directly_fragment_select_user_white_titlebar, container, false);
        } else {
            return inflater.inflate(R.layout.directly_fragment_select_user_no_titlebar, container, false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(DefaultIconProvider.isEnabled()) {
            if(!isWhiteTitle) {
                view.findViewById(R.id.view_line_shadow).setVisibility(View.GONE);
                view.findViewById(R.id.mus_title_bar).setBackground(new DialogTheme(0));
            }
        } else {
            view.findViewById(R.id.prl_title_group).setVisibility(View.GONE);
        }
        loadSearchResultsFromArgs();
    }

    @Override
    protected EditText createSearchEditText(View view) {

        return DefaultIconProvider.isEnabled() ? (EditText)view.findViewById(R.id.edit_search) : super.createSearchEditText(view);
    }

    @Override
    protected void onSelectionConfirmed(ArrayList ids) {
        if (ids.size() == 1) {
            Object userOrGroupId = ids.get(0);
            if (userOrGroupId instanceof Long) {
                ChatMessageSender.startUserIntent(getActivity(), (Long) userOrGroupId);
            } else if (userOrGroupId instanceof String) {
                Conversation conversation = ChatSessionManager.getInstance().getConversation(
                        (String) userOrGroupId);
                if (conversation != null) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("conversation_id", conversation.getSessionId());
                    // The event uses the fixed page type 50020 directly, since this class defines
                    // no getPageType.
                    UserEventReporter.reportUserEvent("chat_CLICK_CONVERSATION", 50020, params);
                    ChatNavigator.openMessageList(getActivity(), (String) userOrGroupId);
                }
            }
        }
    }

    @Override
    protected int getSelectMode() {
        return 1;
    }

    @Override
    protected boolean isFtsEnabled() {
        // searchSection is assigned in loadSearchResultsFromArgs; before that, or when the
        // argument is missing, this returns false.
        return searchSection != null
                && searchSection.type == SectionData.TYPE_MSG;
    }


    @Override
    protected boolean isCollapsed() {
        return true;
    }

    private void loadSearchResultsFromArgs() {
        List list = (List) getArguments().getSerializable("EXTRA_SEARCH_RESULT_LIST");
        searchSection = (SectionData) getArguments().getSerializable("EXTRA_SECTION");
        String searchKey = getArguments().getString("EXTRA_SEARCH_KEY");
        // The keyword is set before the early return, so it applies even when the list is missing
        // or empty.
        setKeyword(searchKey);
        if (searchSection == null || list == null || list.size() <= 0)
            return;
        // The new SectionData copies only the type and turns highlighting on, so header, counts
        // and needShow keep their defaults; for example, a passed message section with needShow
        // false becomes one with needShow true.
        Map<SectionData, List> sectionDataMap = new HashMap<>();
        SectionData sectionData = new SectionData();
        sectionData.type = searchSection.type;
        sectionData.needHighlightSearchKey = true;
        sectionDataMap.put(sectionData, list);
        HomeSearchResultFragment.this.addSection(sectionData);
        HomeSearchResultFragment.this.setSectionData(sectionDataMap);
    }
}
