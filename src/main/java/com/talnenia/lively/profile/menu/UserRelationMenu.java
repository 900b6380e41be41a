/*
 * Drives the profile's more button: bindProfile shows or hides it and builds menuItems, a list of
 * action codes, from the profile's relation graph. A click on the container opens a dialog listing
 * those codes. The chosen code updates the graph flags locally and rewrites menuItems so the next
 * dialog offers the reverse action. It then hands the matching ChangeUserRelationAction, user id
 * and source to UserRelationChanger. bindProfile must run before any click, since only it sets the
 * click listener and fills userProfile and menuItems.
 */
package com.talnenia.lively.profile.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talnenia.lively.R;
import com.talnenia.lively.common.enums.ChangeUserRelationAction;
import com.talnenia.lively.service.logic.UserService;
import com.talnenia.lively.service.dto.UserProfileDTO;
import com.talnenia.lively.stats.stream.StatsReporter;
import com.talnenia.lively.uikit.util.AnimationHelper;
import com.talnenia.lively.uikit.widget.container.ViewGroupHolder;
import com.talnenia.lively.uikit.widget.dialog.DialogUtils;
import com.talnenia.lively.uikit.widget.dialog.MusDialog;
import com.talnenia.lively.userprofile.logic.UserRelationChanger;

import java.util.ArrayList;
import java.util.List;

public class UserRelationMenu extends ViewGroupHolder implements View.OnClickListener, MusDialog.OnItemClickListener {

    private ImageView moreButton;

    private UserProfileDTO userProfile;

    private int sourceType;

    private List<Integer> menuItems;

    private MusDialog dialog;

    private UserRelationChanger relationHelper;

    public UserRelationMenu(ViewGroup parent, int sourceType) {
        super(parent);
        this.sourceType = sourceType;
        findViews(parent);
    }

    private void findViews(ViewGroup parent) {
        moreButton = (ImageView) parent.findViewById(R.id.btn_more);
        relationHelper = new UserRelationChanger();
    }

    public void bindProfile(UserProfileDTO userProfile) {
        this.userProfile = userProfile;

        menuItems = new ArrayList<Integer>();
        if ((null == this.userProfile) || (this.userProfile.getId() == UserService.getCurrentUserId())) {
            // no relation menu for a missing profile or the user's own profile
            AnimationHelper.setViewState(moreButton, 2);
        } else {
            AnimationHelper.setViewState(moreButton, 1);

            // create default dto if the dto.graph is null
            if (null == this.userProfile.getGraph()) {
                this.userProfile.createDefaultGraphDTO();
            }

            // menu items: 35 follow, 36 cancel follow request, 37 unfollow, 38 set bff, 39 unset bff
            if (this.userProfile.getGraph().isFollow()) {
                menuItems.add(37);
            } else {
                menuItems.add(35);
            }
            if (this.userProfile.getGraph().isBff()) {
                menuItems.add(39);
            } else if (this.userProfile.getGraph().isFollowed()) {
                menuItems.add(38);
            }
            // This is set only for another user's profile, so this bind sets no listener for a
            // missing or own profile.
            container.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // The dialog is built from the live menuItems list on each click, so edits made by the
        // handlers show up the next time it opens.
        dialog = DialogUtils.createDialog(view.getContext(), this, null, menuItems);
        dialog.show();
    }

    @Override
    public void onItemClick(int which, Object param) {
        switch (which) {
            // Only a follow is reported to StatsReporter, and only after onFollow has updated the
            // list and sent the change.
            case 35:
                onFollow();
                reportClick();
                break;
            // Cancelling a pending request and unfollowing share one path, and both send UNFOLLOW.
            case 36:
            case 37:
                onUnfollow();
                break;
            case 38:
                onSetBff();
                break;
            case 39:
                onUnsetBff();
                break;
            default:
                break;
        }
    }

    private void onFollow() {
        // update local data
        if (userProfile.getSecret()) {
            userProfile.getGraph().setRequested(true);
            // The position is looked up first because remove(int) deletes by index: remove(37)
            // would try position 37 and throw on a list this short.
            int index = menuItems.indexOf(37);
            if (index >= 0) {
                menuItems.remove(index);
            }
            int indexer = menuItems.indexOf(35);
            if (indexer >= 0) {
                menuItems.remove(indexer);
            }
            menuItems.add(0, 36);
        } else {
            userProfile.getGraph().setFollow(true);
            int indexer = menuItems.indexOf(35);
            if (indexer >= 0) {
                menuItems.remove(indexer);
            }
            int indexer2 = menuItems.indexOf(36);
            if (indexer2 >= 0) {
                menuItems.remove(indexer2);
            }
            menuItems.add(0, 37);
        }
        relationHelper.changeRelationWithId(ChangeUserRelationAction.FOLLOW, userProfile.getId(), com.talnenia.lively.stats.utils.SourceTypeUtils.getSource(sourceType));
    }


    private void onUnfollow() {
        // update local data
        userProfile.getGraph().setFollow(false);
        userProfile.getGraph().setRequested(false);

        int indexer2 = menuItems.indexOf(37);
        if (indexer2 >= 0) {
            menuItems.remove(indexer2);
        }

        int indexer = menuItems.indexOf(36);
        if (indexer >= 0) {
            menuItems.remove(indexer);
        }
        menuItems.add(0, 35);

        relationHelper.changeRelationWithId(ChangeUserRelationAction.UNFOLLOW, userProfile.getId(), com.talnenia.lively.stats.utils.SourceTypeUtils.getSource(sourceType));
    }

    private void onSetBff() {
        // update local data
        userProfile.getGraph().setBff(true);

        int index = menuItems.indexOf(38);
        if (index >= 0) {
            menuItems.remove(index);
        }
        // The code is appended, not inserted, which keeps the bff code after the follow code at
        // index 0.
        menuItems.add(39);

        relationHelper.changeRelationWithId(ChangeUserRelationAction.BFF, userProfile.getId(), com.talnenia.lively.stats.utils.SourceTypeUtils.getSource(sourceType));
    }

    private void onUnsetBff() {
        // update local data
        userProfile.getGraph().setBff(false);

        int indexer = menuItems.indexOf(39);
        if (indexer >= 0) {
            menuItems.remove(indexer);
        }
        // 38 is appended without checking isFollowed, unlike in bindProfile.
        menuItems.add(38);

        relationHelper.changeRelationWithId(ChangeUserRelationAction.UNBFF, userProfile.getId(), com.talnenia.lively.stats.utils.SourceTypeUtils.getSource(sourceType));
    }


    private void reportClick(){
        StatsReporter.reportFollow(userProfile.getScm(), userProfile.getId(), sourceType, com.talnenia.lively.stats.utils.SourceTypeUtils.getSource(sourceType), null);
    }
}
