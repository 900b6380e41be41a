/*
 * Lets the user pick one group member to mention and returns that user's id to the calling
 * activity. onViewCreated sets the title and fills a single-choice user section from the members
 * argument. In standalone configuration this goes through buildSections on the io scheduler;
 * otherwise it happens directly. On confirm, the first selected id is put in the result intent as
 * userId with RESULT_OK, and the activity finishes.
 */
package com.talnenia.directly.wrapper.selectusergroup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talnenia.directly.wrapper.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.media.ChatSessionManager;
import app.media.SimpleSubscriber;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SelectMentionFragment extends SelectUserGroupFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleRes(R.string.chat_im_mention_title);
        if (ChatSessionManager.getInstance().getConfig().isStandalone()) {
            loadMembersAsync();
        } else {
            loadMembersFromArgs();
        }
    }

    @Override
    protected void onSelectionConfirmed(ArrayList ids) {
        // Casts the first id to Long, which relies on at least one id being confirmed and on the
        // section holding only user ids.
        Long userId = (Long) ids.get(0);
        Intent intent = new Intent();
        intent.putExtra("userId", userId);
        // The caller receives this result only if it started the activity for a result.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    protected int getSelectMode() {
        return 1;
    }

    @Override
    protected boolean isSectionSelectable() {
        return ChatSessionManager.getInstance().getConfig().isStandalone();
    }

    @Override
    protected String getHighlightKey() {
        // The groupId argument serves as the highlight key.
        return this.getArguments().getString("groupId");
    }

    private void loadMembersFromArgs() {
        List<String> memberIds = this.getArguments().getStringArrayList("members");
        if (memberIds == null || memberIds.size() <= 0) {
            return;
        }
        List<Long> list = new ArrayList<>();
        for (String id : memberIds) {
            // Long.valueOf throws for a non-numeric entry; unlike RemoveMemberFragment, the
            // logged-in user stays in the list.
            list.add(Long.valueOf(id));
        }

        Map<SectionData, List> sectionDataMap = new HashMap<>();
        SectionData sectionData = new SectionData();
        sectionData.type = SectionData.TYPE_USER;
        sectionData.mode = SectionData.MODE_SINGLE_CHOOSE;
        sectionDataMap.put(sectionData, list);
        addSection(sectionData);
        setSectionData(sectionDataMap);
    }

    private void loadMembersAsync() {
        List<String> memberIds = this.getArguments().getStringArrayList("members");
        if (memberIds == null || memberIds.size() <= 0) {
            return;
        }
        // subscribeOn(io) runs the parsing and buildSections off the main thread, and toList waits
        // for every id, so ["3","8"] reaches buildSections once as [3, 8].
        Subscription subscription = Observable.from(memberIds)
                .subscribeOn(Schedulers.io())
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
                        return buildSections(idList, SectionData.TYPE_USER, SectionData.MODE_SINGLE_CHOOSE);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object object) {
                        onMembersLoaded((Map<SectionData, List>) object);
                    }

                    public void onMembersLoaded(Map<SectionData, List> sectionDataMap) {
                        // super.onNext runs before the map is applied on the main thread.
                        super.onNext(sectionDataMap);
                        SelectMentionFragment.this.setSectionData(sectionDataMap);
                    }
                });
        subscriptions.add(subscription);
    }
}
