/*
 * Drives the more button on a user's profile. setProfile builds a list of menu item ids from the
 * relation graph, a click opens a dialog of those items, and each chosen item updates the graph,
 * rewrites the list and sends the matching relation change. The list is edited in place, so the
 * next dialog shows the new state.
 */
package app.media;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talnenia.lively.R;
import com.talnenia.lively.common.enums.ChangeUserRelationAction;
import com.talnenia.lively.service.dto.UserProfileDTO;
import com.talnenia.lively.uikit.widget.dialog.DialogUtils;
import com.talnenia.lively.uikit.widget.dialog.MusDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * User relation menu(follow/unfollow/bff)
 *
 */
public class UserRelationMenu extends ViewGroupHolder implements View.OnClickListener,MusDialog.OnItemClickListener{
    private ImageView moreButton;
    private UserProfileDTO profile;
    private MusDialog menuDialog;

    /**
     * Item ids as used here: 35 leads to FOLLOW, 36 and 37 to UNFOLLOW, 38 to BFF and 39 to UNBFF.
     */
    private List<Integer> menuItems;
    private UserRelationPresenter relationService;
    private int fromPage;

    public UserRelationMenu(ViewGroup container,int fromPage){
        super(container);
        this.fromPage=fromPage;
        bindViews(container);
    }

    private void bindViews(ViewGroup container){
        moreButton=(ImageView) container.findViewById(R.id.btn_more);
        relationService=new UserRelationPresenter();
    }

    public void setProfile(UserProfileDTO profile){
        this.profile=profile;
        menuItems=new ArrayList<Integer>();
        // Only another user's profile gets the menu; a null profile or the current user's own
        // profile shows the button in state 2 with an empty list.
        if(this.profile!=null&&this.profile.getId()!=LiveUserManager.getCurrentUserId()){
            ViewStates.setViewState(moreButton,1);
            // Makes sure a graph exists before the follow and bff checks read it.
            if(this.profile.getGraph()==null){
                this.profile.createDefaultGraphDTO();
            }
            if(this.profile.getGraph().isFollow()){
                menuItems.add(37);
            }else{
                menuItems.add(35);
            }
            // For example, following and followed but not bff gives [37, 38], and following with
            // bff gives [37, 39].
            if(this.profile.getGraph().isBff()){
                menuItems.add(39);
            }else if(this.profile.getGraph().isFollowed()){
                menuItems.add(38);
            }
            container.setOnClickListener(this);
        }else{
            ViewStates.setViewState(moreButton,2);
        }
    }

    @Override
    public void onClick(View v){
        // A new dialog is built on each click from the current list.
        menuDialog=DialogUtils.createDialog(v.getContext(),this,null,menuItems);
        menuDialog.show();
    }

    @Override
    public void onItemClick(int itemId,Object payload){
        switch(itemId){
        case 35:
            applyFollow();
            trackFollowClick();
            break;
        case 36:
        case 37:
            applyUnfollow();
            break;
        case 38:
            applyBff();
            break;
        case 39:
            applyUnbff();
            break;
        }
    }

    private void applyFollow(){
        int index;
        // A secret profile only gets a request, so the head item becomes 36; otherwise it becomes
        // 37. Starting from [35, 38] this gives [36, 38] or [37, 38].
        if(this.profile.getSecret()){
            this.profile.getGraph().setRequested(true);

            index=this.menuItems.indexOf(37);
            // indexOf returns a position and remove(int) removes by position; passing an id
            // straight to remove would treat it as an index.
            if(index>=0){
                this.menuItems.remove(index);
            }

            index=this.menuItems.indexOf(35);
            if(index>=0){
                this.menuItems.remove(index);
            }

            this.menuItems.add(0,36);
        }else{
            this.profile.getGraph().setFollow(true);
            index=this.menuItems.indexOf(35);
            if(index>=0){
                this.menuItems.remove(index);
            }

            index=this.menuItems.indexOf(36);
            if(index>=0){
                this.menuItems.remove(index);
            }

            this.menuItems.add(0,37);
        }

        this.relationService.changeRelation(ChangeUserRelationAction.FOLLOW,this.profile.getId(),ErrorCodes.mapResultCode(this.fromPage));
    }

    private void applyUnfollow(){
        this.profile.getGraph().setFollow(false);
        this.profile.getGraph().setRequested(false);
        int index=this.menuItems.indexOf(37);
        if(index>=0){
            this.menuItems.remove(index);
        }

        index=this.menuItems.indexOf(36);
        if(index>=0){
            this.menuItems.remove(index);
        }

        // Starting from [37, 39] this gives [35, 39].
        this.menuItems.add(0,35);
        this.relationService.changeRelation(ChangeUserRelationAction.UNFOLLOW,this.profile.getId(),ErrorCodes.mapResultCode(this.fromPage));
    }

    private void applyBff(){
        this.profile.getGraph().setBff(true);
        int index=this.menuItems.indexOf(38);
        if(index>=0){
            this.menuItems.remove(index);
        }

        // Bff items are appended at the end, unlike follow items, which go first, so [37, 38]
        // becomes [37, 39].
        this.menuItems.add(39);
        this.relationService.changeRelation(ChangeUserRelationAction.BFF,this.profile.getId(),ErrorCodes.mapResultCode(this.fromPage));
    }

    private void applyUnbff(){
        this.profile.getGraph().setBff(false);
        int index=this.menuItems.indexOf(39);
        if(index>=0){
            this.menuItems.remove(index);
        }

        this.menuItems.add(38);
        this.relationService.changeRelation(ChangeUserRelationAction.UNBFF,this.profile.getId(),ErrorCodes.mapResultCode(this.fromPage));
    }

    private void trackFollowClick(){
        // The report is sent only after choosing item 35.
        LiveRoomEvents.reportPostNotificationClick(this.profile.getScm(),this.profile.getId(),this.fromPage,ErrorCodes.mapResultCode(this.fromPage),null);
    }
}
