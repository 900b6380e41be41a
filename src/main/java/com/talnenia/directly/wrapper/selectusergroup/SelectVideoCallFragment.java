/*
 * Lets the user pick members for a video call in multi-select mode and returns their ids as
 * strings to the calling activity. onViewCreated sets the title and button text, then passes the
 * disableMembers ids to setPinnedIds. It fills one user section from members, loading
 * asynchronously in standalone configuration, and hides the adapter's handle. getMaxSelectCount
 * caps the selection, and going past it shows a dialog naming the limit of 6. On confirm, the ids
 * go into the result intent under userId with RESULT_OK.
 */
package com.talnenia.directly.wrapper.selectusergroup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talnenia.directly.wrapper.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.media.ChatDialogs;
import app.media.ChatSessionManager;
import app.media.IdListConverter;
import app.media.SimpleSubscriber;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SelectVideoCallFragment extends SelectUserGroupFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTitleAndButton();
        loadDisabledMembers();
        if (ChatSessionManager.getInstance().getConfig().isStandalone()) {
            loadMembersAsync();
        } else {
            loadMembersFromArgs();
        }

        // Runs right after loading starts; in standalone configuration the section data still
        // arrives later on the main thread.
        adapter.setShowHandle(false);
    }

    @Override
    protected void onSelectionConfirmed(ArrayList ids) {
        Intent intent = new Intent();
        // IdListConverter turns the ids into strings for putStringArrayListExtra; the key is
        // userId even though it carries a list.
        intent.putStringArrayListExtra("userId", IdListConverter.toStringList(ids));
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    protected int getSelectMode() {
        return 2;
    }

    // a video call holds at most 6 members, including those already in it
    @Override
    protected int getMaxSelectCount() {
        // The allowance is 6 minus getSelectedCount(); for example, a count of 2 leaves 4.
        return 6 - getSelectedCount();
    }

    @Override
    protected boolean isSectionSelectable() {
        return ChatSessionManager.getInstance().getConfig().isStandalone();
    }

    @Override
    protected void onMaxSelectExceeded() {
        // The base handling runs first, then the limit dialog.
        super.onMaxSelectExceeded();
        showMaxMembersToast();
    }

    @Override
    protected String getHighlightKey() {
        return this.getArguments().getString("groupId");
    }

    private void loadDisabledMembers() {
        List<String> memberIds = this.getArguments().getStringArrayList("disableMembers");
        if (memberIds == null || memberIds.size() <= 0) {
            return;
        }
        // A set collapses duplicate ids; a missing or empty disableMembers list returns early, so
        // setPinnedIds is never called.
        Set<Long> disabledIds = new HashSet<>();
        for (String id : memberIds) {
            disabledIds.add(Long.valueOf(id));
        }

        setPinnedIds(disabledIds);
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
        // subscribeOn(io) keeps the parsing and buildSections off the main thread, and toList lets
        // buildSections run once with every id.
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
                        // super.onNext runs before setSectionData applies the map.
                        super.onNext(sectionDataMap);
                        SelectVideoCallFragment.this.setSectionData(sectionDataMap);
                    }
                });
        subscriptions.add(subscription);
    }

    private void setupTitleAndButton() {
        setTitleRes(R.string.chat_im_video_call_select_member_title);
        // Standalone configuration labels the button directly_hangout; otherwise it uses the video
        // call start text.
        if (ChatSessionManager.getInstance().getConfig().isStandalone()) {
            setCreateTextRes(R.string.directly_hangout);
        } else {
            setCreateTextRes(R.string.chat_im_video_call_start_btn);
        }
    }

    private void showMaxMembersToast() {
        // The 6 shown here must match the 6 in getMaxSelectCount, so change both together.
        ChatDialogs.showMessageDialog(getActivity(), getString(R.string.chat_im_video_call_up_to_max_members,
                String.valueOf(6)));
    }
}
