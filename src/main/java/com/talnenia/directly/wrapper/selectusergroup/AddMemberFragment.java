/*
 * Selects users to add to an existing group. Depending on the standalone config it loads either
 * sections built from the following ids or one section from getBlockedIds on an io thread, pins
 * the ids passed under members, and on confirmation reports an event and sends addGroupMembers
 * under requestTag. The outcome comes back through requestCallback, registered under the same tag
 * in onCreate and removed in onDestroy.
 */
package com.talnenia.directly.wrapper.selectusergroup;

import android.os.Bundle;
import android.view.View;

import com.talnenia.directly.core.base.ChatBaseException;
import com.talnenia.directly.wrapper.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.media.AppGlobals;
import app.media.ChatSessionManager;
import app.media.SendCallback;
import app.media.SimpleSubscriber;
import app.media.ToastUtils;
import app.media.UserEventReporter;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AddMemberFragment extends SelectUserGroupFragment {

    private String groupId;
    /**
     * Class name plus creation time in milliseconds, giving each instance its own key in the
     * session manager's callback registry.
     */
    private final String requestTag = "AddMemberFragment" + System.currentTimeMillis();

    /**
     * onStart calls showLoading on the calling thread, while onError and onSuccess post to the UI
     * thread; success closes the screen, error shows the message in a toast.
     */
    private SendCallback requestCallback = new SendCallback() {
        @Override public void onStart() {
            showLoading();
        }

        @Override public void onError(final ChatBaseException exception) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    ToastUtils.showToast(AppGlobals.getContext(),
                            exception.getErrorMsg());
                }
            });
        }

        @Override public void onSuccess() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    getActivity().finish();
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle must be present; a missing groupId key leaves groupId null.
        groupId = getArguments().getString("groupId");
        ChatSessionManager.getInstance().putRequestCallback(requestTag, requestCallback);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In standalone mode sections come from the following ids and are selectable; otherwise a
        // single section from getBlockedIds is used.
        if (ChatSessionManager.getInstance().getConfig().isStandalone()) {
            loadFriendSections();
        } else {
            loadCloseFriendsSections();
        }
        initSelectedMembers();
        setTitleRes(R.string.chat_im_add_members);
        setCreateTextRes(R.string.chat_im_add);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ChatSessionManager.getInstance().removeRequestCallback(requestTag);
    }

    /**
     * The event carries the group id as conversation_id; the result arrives through
     * requestCallback because the request uses requestTag.
     */
    @Override protected void onSelectionConfirmed(ArrayList members) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("conversation_id", groupId);
        UserEventReporter.reportUserEvent("chat_ADD_MEMBER", params);
        ChatSessionManager.getInstance().addGroupMembers(groupId, members, requestTag);
    }

    @Override protected int getSelectMode() {
        return 2;
    }

    @Override
    protected boolean isSectionSelectable() {
        return ChatSessionManager.getInstance().getConfig().isStandalone();
    }

    private void initSelectedMembers() {
        List<String> rawIds = getArguments().getStringArrayList("members");
        // Each id is parsed with Long.valueOf, which throws NumberFormatException on non-numeric
        // text; for example ["12", "34"] pins {12, 34}. With no ids nothing is pinned.
        if (rawIds != null && rawIds.size() > 0) {
            Set<Long> selectedIds = new HashSet<>();
            for (String id : rawIds) {
                selectedIds.add(Long.valueOf(id));
            }
            setPinnedIds(selectedIds);
        }
    }

    private void loadCloseFriendsSections() {
        // map runs on the io thread and also calls addSection and setCurrentSection there; only
        // setSectionData runs on the main thread.
        Subscription subscription = Observable.just("").subscribeOn(Schedulers.io()).map(new
                Func1<String, Map<SectionData, List>>() {
            @Override public Map<SectionData, List> call(String s) {
                List<Long> friendIds = ChatSessionManager.getInstance().getBlockedIds();

                // LinkedHashMap keeps sections in insertion order.
                Map<SectionData, List> sectionMap = new LinkedHashMap<>();

                SectionData closeFriendsData = new SectionData();
                closeFriendsData.type = 1;
                closeFriendsData.mode = 2;
                closeFriendsData.header = getString(R.string.chat_im_close_friends);
                sectionMap.put(closeFriendsData, friendIds);
                addSection(closeFriendsData);
                setCurrentSection(closeFriendsData);
                return sectionMap;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {
            @SuppressWarnings("unchecked")
            @Override public void onNext(Object objects) {
                super.onNext(objects);
                setSectionData((Map<SectionData, List>) objects);
            }
        });
        // Kept in the inherited subscriptions collection.
        subscriptions.add(subscription);
    }

    private void loadFriendSections() {
        Subscription subscription = Observable.just("").subscribeOn(Schedulers.io()).map(new
                Func1<String, Map<SectionData, List>>() {
            @Override public Map<SectionData, List> call(String s) {
                List<Long> friendIds = ChatSessionManager.getInstance().getFollowingIds();
                // Same type 1 and mode 2 as the single section built in loadCloseFriendsSections.
                return buildSections(friendIds, 1, 2);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {
            @SuppressWarnings("unchecked")
            @Override public void onNext(Object objects) {
                super.onNext(objects);
                setSectionData((Map<SectionData, List>) objects);
            }
        });
        subscriptions.add(subscription);
    }
}
