/*
 * Audience room that shows a panel of suggested lives for the current live before the viewer
 * leaves. It adds that panel's layout to the base audience room and shows the panel on content
 * refresh and on an unhandled back press. On each resume it reloads the host's profile and reports
 * the load back to the base class.
 */
package com.talnenia.lively.room.audience.view;

import android.view.View;

import com.talnenia.lively.R;
import com.talnenia.lively.room.finish.view.SuggestedLivesView;
import com.talnenia.lively.service.storage.domain.LiveUser;

import app.media.GreenrobotEventBus;
import app.media.RoomResumedEvent;
import app.media.UserProfilePresenter;
import app.media.UserProfileView;

public class AudienceRoomWithSuggestedLivesFragment extends AudienceRoomFragment implements UserProfileView {
    private SuggestedLivesView suggestedLivesView;
    private UserProfilePresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_audience_room_with_suggested_lives;
    }

    @Override
    protected void initViews() {
        super.initViews();
        suggestedLivesView = (SuggestedLivesView)rootView.findViewById(R.id.live_suggested_lives);
    }

    @Override
    protected void initData() {
        super.initData();
        bindLive(live);
        updateRoomViews();

        // onResume calls the presenter whenever live is set, so initData must have run before such
        // a resume.
        presenter = new UserProfilePresenter(this);
    }

    @Override
    protected void refreshContent() {
        // Without a live there is nothing to suggest from, so the base refresh runs instead.
        if (live == null) {
            super.refreshContent();
        } else {
            suggestedLivesView.show(live);
            onSuggestedLivesShown();
        }
    }

    @Override
    public boolean handleBackPressed() {
        //先关闭后再推荐直播
        if (!super.handleBackPressed()) {
            // The first unhandled back press shows the panel and consumes the press; once the
            // panel is visible, the next press returns false and leaves.
            if (suggestedLivesView.getVisibility() != View.VISIBLE && live != null) {
                suggestedLivesView.show(live);
                onSuggestedLivesShown();
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (live != null) {
            GreenrobotEventBus.getDefault().post(new RoomResumedEvent());
            presenter.loadUser(live.getAuthorId());
        }
    }

    @Override
    public void showUser(LiveUser liveUser) {
        // The loaded user isn't used here; the call only signals the base class that the profile
        // arrived.
        onUserProfileLoaded();
    }
}
