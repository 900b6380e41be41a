/*
 * Shows one user row with avatar, name, handle, heart count, compliment icon and a follow button.
 * bindUser stores the user, fills every view and attaches the click listener; the user object is
 * then shared by the click handler and both follow methods, which change its flags in place. A tap
 * either cancels an existing follow or request, or starts a follow; either way the user is then
 * written through the resource DAO and a broadcast is sent. Following changes the flags and icon
 * at once and undoes them on failure, while cancelling waits for the server's answer.
 */
package com.talnenia.musically.customview.itemview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.joanzapata.iconify.widget.IconTextView;
import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;

import app.media.DaoFactory;
import app.media.FollowManager;
import app.media.FrescoImageHelper;
import app.media.StringUtils2;
import app.media.UserDtoMapper;

public class FindFriendDetailView extends RelativeLayout implements View.OnClickListener{
    private Long userId;
    private User user;

    @BindView(R.id.fimg_findfriend_usericon)
    UserCycleImgView fimgFindfriendUsericon;

    @BindView(R.id.btn_findfriend_follow_add)
    ImageView userFollowAddBtn;

    @BindView(R.id.tx_findfriend_username)
    TextView txFindfriendUsername;

    @BindView(R.id.tx_findfriend_handleName)
    TextView txFindfriendHandleName;

    @BindView(R.id.tx_findfriend_heartnum)
    TextView txFindfriendHeartnum;

    @BindView(R.id.icontx_heartlike)
    IconTextView icontxHeartlike;

    private boolean clicked = false;

    public FindFriendDetailView(Context context) {
        super(context);
        ((LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.layout_findfrienddetail, this);
        ButterKnife.bind(this);
    }

    public FindFriendDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ((LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.layout_findfrienddetail, this);
        ButterKnife.bind(this);
    }


    /**
     * user must be non-null, since getUserId is called at once; the follow listener is attached
     * only here, so taps before the first bind do nothing.
     */
    public void bindUser(User user){
        this.user = user;
        this.userId = user.getUserId();
        userFollowAddBtn.setOnClickListener(this);
        FrescoImageHelper.loadCircleImageKeepHierarchy(UserDtoMapper.getAvatarUrl(user),fimgFindfriendUsericon.getSimpleDraweeView());
        fimgFindfriendUsericon.setUserFeaturedEnable(user.isFeatured());
        txFindfriendUsername.setText(user.getNickName());
        txFindfriendHandleName.setText("@"+user.getHandle());

        // The abbreviated liked count and the localized hearts word are joined with one space.
        txFindfriendHeartnum.setText(StringUtils2.abbreviate(user.getMusicalLikedNum()) +" "+ getContext().getResources().getString(R.string.hearts));
        // Forced visible again because hideActions may have set it GONE on this view before.
        txFindfriendHeartnum.setVisibility(View.VISIBLE);

        updateFollowIcon();
        updateHeartLikeIcon();
    }

    /**
     * The button goes INVISIBLE so the row keeps its width, while the heart count goes GONE and
     * frees its space.
     */
    public void hideActions(){
        userFollowAddBtn.setVisibility(INVISIBLE);
        txFindfriendHeartnum.setVisibility(GONE);
    }
    public void setHeartNumVisible(boolean isVisible){
        // The null check covers calls made after the bindings were cleared.
        if(txFindfriendHeartnum != null)
        txFindfriendHeartnum.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Order sets priority: a followed user shows the followed icon even if also requested; only a
     * secret user with a pending request gets the requested icon; every other case shows the add
     * icon.
     */
    private void updateFollowIcon(){
        if(userFollowAddBtn != null && user != null){
            if(user.isFollowed()){
                userFollowAddBtn.setImageResource(R.drawable.ic_followed);
            }else if(user.isRequestedAndSecret()){
                userFollowAddBtn.setImageResource(R.drawable.ic_requested);
            }else{
                userFollowAddBtn.setImageResource(R.drawable.ic_contact_add);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_findfriend_follow_add:
                // Uses the same test as updateFollowIcon, so whatever shows a followed or
                // requested icon leads to cancelling.
                if (user.isFollowed() || user.isRequestedAndSecret()) {
                    cancelFollow();
                } else {
                    requestFollow();
                }
                // Runs right after the request starts, before any callback, so for a follow it
                // saves the new flags and for a cancel it saves the flags unchanged.
                DaoFactory.getResourceDao().update(user);
                broadcastOpenSearch();
                break;
        }
    }

    /**
     * A public user becomes followed at once, a secret user becomes requested; the icon changes
     * before the server answers.
     */
    public void requestFollow() {
        if (user != null &&!user.getSecret()) {
            user.setFollowed(true);
            updateFollowIcon();
        } else if(user != null){
            user.setRequested(true);
            updateFollowIcon();
        }
        FollowManager.follow(user, new FollowManager.FollowCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(Throwable error) {
                // Failure clears both flags whatever the earlier state was, then redraws and saves
                // the rolled-back user.
                user.setFollowed(false);
                user.setRequested(false);
                updateFollowIcon();
                DaoFactory.getResourceDao().update(user);
            }
        });
    }

    private void updateHeartLikeIcon(){
        // INVISIBLE keeps the icon's space so rows line up whether or not the user is
        // complimented.
        icontxHeartlike.setVisibility(user.isComplimented() ? VISIBLE : INVISIBLE);
    }

    /**
     * Unlike following, the flags and icon change only once the server answers. A failure restores
     * the earlier followed and requested flags.
     */
    public void cancelFollow() {
        // Captured before the confirmation starts, as final locals the callbacks can read.
        final boolean wasFollowed = user.isFollowed();
        final boolean wasRequested = user.isRequested();
        FollowManager.confirmUnfollow(getContext(), user, new FollowManager.FollowCallback() {
            @Override
            public void onSuccess() {
                user.setFollowed(false);
                user.setRequested(false);
                updateFollowIcon();
                DaoFactory.getResourceDao().update(user);
            }
            @Override
            public void onFailure(Throwable error) {
                user.setFollowed(wasFollowed);
                user.setRequested(wasRequested);
                updateFollowIcon();
                DaoFactory.getResourceDao().update(user);
            }
        });
    }


    /**
     * Sends a broadcast with this action to any registered receiver, with the search fragment key
     * and action code 5 as extras.
     */
    private void broadcastOpenSearch() {
        Intent intent = new Intent();
        intent.setAction("action_mainactivity_broadcast");
        intent.putExtra("INTENT_KEY_BASEFRAGMENT","bdkey_searchfragment");
        intent.putExtra("bdintent_action", 5);
        getContext().sendBroadcast(intent);
    }

}
