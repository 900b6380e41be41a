/*
 * Runs the home search screen, a single-choice picker that builds contact, group and message
 * sections in the background and opens a chat when one entry is confirmed. onCreateView reads the
 * EXTRA_WHITE_TITLE argument into groupIdWhiteTitle. That flag then picks the layout, decides the
 * title-bar styling in onViewCreated, and is passed on when a section's full results are opened.
 * onViewCreated starts loadSearchResults, whose io-thread map builds the section map and registers
 * each section with addSection. The map reaches setSectionData on the main thread. The search
 * field is focused and the soft keyboard is shown after a 200 ms delay.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.media.ChatMessageSender;
import app.media.ChatNavigator;
import app.media.ChatSessionManager;
import app.media.ClickGuard;
import app.media.DefaultIconProvider;
import app.media.SimpleSubscriber;
import app.media.DialogTheme;
import app.media.UserEventReporter;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HomeSearchFragment extends SelectUserGroupFragment {
    /**
     * Set in onCreateView and read later by onViewCreated and isSectionHidden, so it must be
     * assigned before the view is built.
     */
    private boolean groupIdWhiteTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires fragment arguments, which SelectUserGroupActivity fills from the intent extras;
        // a missing key reads as false.
        groupIdWhiteTitle = this.getArguments().getBoolean("EXTRA_WHITE_TITLE");
        // The white title layout is used only when both the flag and
        // DefaultIconProvider.isEnabled() are true; for example, flag true with the provider
        // disabled still inflates the no-titlebar layout.
        if(groupIdWhiteTitle && DefaultIconProvider.isEnabled()) {
            return inflater.inflate(R.layout.directly_fragment_select_user_white_titlebar, container, false);
        } else {
            return inflater.inflate(R.layout.directly_fragment_select_user_no_titlebar, container, false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views looked up here must exist in whichever layout onCreateView inflated, otherwise
        // findViewById returns null and the call throws.
        if(DefaultIconProvider.isEnabled()) {
            if(!groupIdWhiteTitle) {
                view.findViewById(R.id.view_line_shadow).setVisibility(View.GONE);
                view.findViewById(R.id.mus_title_bar).setBackground(new DialogTheme(0));
            }
        } else {
            view.findViewById(R.id.prl_title_group).setVisibility(View.GONE);
        }
        // Loading is asynchronous, so the sections appear later when setSectionData runs on the
        // main thread.
        loadSearchResults();
        // Focus and keyboard are requested 200 ms later through the view's message queue rather
        // than immediately.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchEditText.requestFocus();
                ClickGuard.showSoftInput(searchEditText);
            }
        }, 200L);
    }

    @Override
    protected EditText createSearchEditText(View view) {
        // With the provider enabled the layout's own edit_search field is used; otherwise the base
        // class chooses the field.
        return DefaultIconProvider.isEnabled() ? (EditText)view.findViewById(R.id.edit_search) : super.createSearchEditText(view);
    }

    /**
     * Acts only when exactly one id is confirmed. A Long id starts that user's chat. A String id
     * is looked up as a conversation, and if it exists, a chat_CLICK_CONVERSATION event with its
     * session id and getPageType() is reported before its message list opens. An unknown
     * conversation id, or an id of any other type, does nothing.
     */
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
                    UserEventReporter.reportUserEvent("chat_CLICK_CONVERSATION", getPageType(), params);
                    ChatNavigator.openMessageList(getActivity(), (String) userOrGroupId);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.clearSearchResults();
    }

    @Override
    protected int getPageType() {
        // Page type passed to UserEventReporter in onSelectionConfirmed.
        return 50020;
    }

    @Override
    protected int getSelectMode() {
        // Mode 1 has the same value as SectionData.MODE_SINGLE_CHOOSE.
        return 1;
    }

    @Override
    protected int getFooterType() {
        return 2;
    }

    @Override
    protected boolean isSectionSelectable() {
        return true;
    }

    @Override
    protected boolean isFtsEnabled() {
        // Full-text search is always on here, whereas HomeSearchResultFragment turns it on only
        // for message sections.
        return true;
    }

    @Override
    protected boolean isCollapsed() {
        return true;
    }

    /**
     * Instead of only deciding visibility, this opens the section's full result list on a new
     * screen with the current keyword and title flag, and it returns true for every section.
     */
    @Override
    protected boolean isSectionHidden(SectionData section, List idList) {
        ChatNavigator.openSectionSearchResults(getActivity(), section, idList, getKeyword(), groupIdWhiteTitle);
        return true;
    }

    private void loadSearchResults() {
        // The single emitted value only triggers the chain and is ignored by map; subscribeOn(io)
        // keeps the ChatSessionManager lookups and getString calls off the main thread.
        Subscription subscription = Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, Map<SectionData, List>>() {
                    @Override
                    public Map<SectionData, List> call(Object text) {
                        // LinkedHashMap keeps insertion order, so users come before groups.
                        Map<SectionData, List> sectionDataMap = new LinkedHashMap<>();
                        List<String> groupIdList = new ArrayList<>();
                        // The following ids are copied into a new list that the user section owns.
                        List<Long> userIdList = new ArrayList<>(ChatSessionManager.getInstance().getFollowingIds());
                        List<String> conversationIds = ChatSessionManager.getInstance().getAllConversationIds();
                        // A null or empty id list leaves groupIdList empty, so no group section is
                        // created.
                        if (conversationIds != null && conversationIds.size() > 0) {
                            for (String id : conversationIds) {
                                // An id that no longer resolves to a conversation is skipped.
                                Conversation conversation = ChatSessionManager.getInstance().getConversation(id);
                                if (conversation == null) {
                                    continue;
                                }
                                // session type 2 marks a group conversation
                                if (conversation.getSessionType() == 2) {
                                    groupIdList.add(id);
                                }
                            }
                        }
                        // Each section starts with needShow false and showSearchCount 3, so
                        // hasShowSearchCount() is true for it.
                        SectionData usersSection = new SectionData();
                        usersSection.type = SectionData.TYPE_USER;
                        usersSection.header = getString(R.string.directly_home_search_sticky_header_contact);
                        usersSection.needShow = false;
                        usersSection.showSearchCount = 3;
                        usersSection.needHighlightSearchKey = true;
                        sectionDataMap.put(usersSection, userIdList);

                        // The group section exists only when at least one group conversation was
                        // found; for example, 5 conversation ids of which 2 have session type 2
                        // give a two-entry groupIdList and a group section.
                        SectionData groupsSection = null;
                        if (groupIdList.size() > 0) {
                            groupsSection = new SectionData();
                            groupsSection.type = SectionData.TYPE_CONVERSATION;
                            groupsSection.header = getString(R.string.directly_home_search_sticky_header_group);
                            groupsSection.needShow = false;
                            groupsSection.showSearchCount = 3;
                            groupsSection.needHighlightSearchKey = true;
                            sectionDataMap.put(groupsSection, groupIdList);
                        }
                        // Sections are registered in the order users, groups, messages.
                        HomeSearchFragment.this.addSection(usersSection);
                        if (groupsSection != null)
                            HomeSearchFragment.this.addSection(groupsSection);

                        // The message section is registered with addSection but has no entry in
                        // the returned map, so no id list is supplied for it here.
                        SectionData msgSection = new SectionData();
                        msgSection.type = SectionData.TYPE_MSG;
                        msgSection.header = getString(R.string.directly_home_search_sticky_header_message);
                        msgSection.needShow = false;
                        msgSection.showSearchCount = 3;
                        msgSection.needHighlightSearchKey = true;
                        HomeSearchFragment.this.addSection(msgSection);
                        return sectionDataMap;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object object) {
                        onSearchResult((Map<SectionData, List>) object);
                    }

                    public void onSearchResult(Map<SectionData, List> sectionDataMap) {
                        // The SimpleSubscriber handling in super.onNext runs before the sections
                        // are applied.
                        super.onNext(sectionDataMap);
                        HomeSearchFragment.this.setSectionData(sectionDataMap);
                    }
                });
        subscriptions.add(subscription);
    }
}
