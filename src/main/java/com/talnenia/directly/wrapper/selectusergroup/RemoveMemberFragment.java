/*
 * Lets the user pick members to remove from a group chat in multi-select mode. onCreate reads
 * groupId and registers loadingCallback with ChatSessionManager under a tag unique to this
 * instance, and onDestroy removes it with the same tag. onViewCreated sets the title and button
 * text and fills one user section, loading asynchronously in standalone configuration or directly
 * from the members argument otherwise. On confirm it reports chat_REMOVE_MEMBER, asks
 * ChatSessionManager to remove the selected ids under that tag, and finishes the activity.
 */
package com.talnenia.directly.wrapper.selectusergroup;

import android.os.Bundle;
import android.view.View;

import com.talnenia.directly.wrapper.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.media.ChatSessionManager;
import app.media.SimpleSubscriber;
import app.media.UserEventReporter;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RemoveMemberFragment extends SelectUserGroupFragment {
    /**
     * The creation time keeps tags of separate instances apart, so each instance registers and
     * removes only its own callback.
     */
    private final String listenerTag = "RemoveMemberFragment" + System.currentTimeMillis();
    private String groupId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.groupId = getArguments().getString("groupId");
        // Registration happens here, before any removeGroupMembers call that uses the same tag.
        ChatSessionManager.getInstance().putRequestCallback(listenerTag, loadingCallback);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleRes(R.string.chat_im_delete_memebers);
        setCreateTextRes(R.string.chat_im_delete);
        if (ChatSessionManager.getInstance().getConfig().isStandalone()) {
            loadMembersAsync();
        } else {
            loadMembersFromArgs();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same tag as onCreate, so only this instance's callback is removed.
        ChatSessionManager.getInstance().removeRequestCallback(listenerTag);
    }

    @Override
    protected void onSelectionConfirmed(ArrayList ids) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("conversation_id", this.groupId);
        UserEventReporter.reportUserEvent("chat_REMOVE_MEMBER", params);
        // The tag routes the removal result to loadingCallback. The activity finishes right away
        // without waiting for that result.
        ChatSessionManager.getInstance().removeGroupMembers(this.groupId, ids, this.listenerTag);
        getActivity().finish();
    }

    @Override
    protected int getSelectMode() {
        return 2;
    }

    @Override
    protected boolean isSectionSelectable() {
        // Sections are selectable only in standalone configuration.
        return ChatSessionManager.getInstance().getConfig().isStandalone();
    }

    private void loadMembersFromArgs() {
        List<String> memberIds = this.getArguments().getStringArrayList("members");
        if (memberIds == null || memberIds.size() <= 0) {
            return;
        }

        List<Long> list = new ArrayList<>();
        for (String id : memberIds) {
            // Long.valueOf throws NumberFormatException for a non-numeric member id.
            list.add(Long.valueOf(id));
        }
        // Drops the logged-in user so they are not offered for removal; for example, members
        // ["7","12"] with login user 12 leave [7].
        list.remove(Long.valueOf(ChatSessionManager.getInstance().getLoginUserId()));

        Map<SectionData, List> sectionDataMap = new HashMap<>();
        SectionData sectionData = new SectionData();
        sectionData.type = SectionData.TYPE_USER;
        sectionData.mode = SectionData.MODE_MULTI_CHOOSE;
        sectionDataMap.put(sectionData, list);
        addSection(sectionData);
        setSectionData(sectionDataMap);
    }

    private void loadMembersAsync() {
        List<String> memberIds = this.getArguments().getStringArrayList("members");
        if (memberIds == null || memberIds.size() <= 0) {
            return;
        }
        // toList gathers every parsed id into one list, so buildSections runs once with the whole
        // member set.
        Subscription subscription = Observable.from(memberIds)
                .observeOn(Schedulers.io())
                .map(new Func1<String, Long>() {
                    @Override
                    public Long call(String id) {
                        return Long.valueOf(id);
                    }
                })
                .toList()
                .map(new Func1<List<Long>, Map<SectionData, List>>() {
                    @Override
                    public Map<SectionData, List> call(List<Long> idList) {
                        return buildSections(idList, SectionData.TYPE_USER, SectionData.MODE_MULTI_CHOOSE);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object object) {
                        onMembersLoaded((Map<SectionData, List>) object);
                    }

                    public void onMembersLoaded(Map<SectionData, List> sectionDataMap) {
                        // The SimpleSubscriber handling in super.onNext runs before the map is
                        // applied with setSectionData.
                        super.onNext(sectionDataMap);
                        RemoveMemberFragment.this.setSectionData(sectionDataMap);
                    }
                });
        subscriptions.add(subscription);
    }

}
