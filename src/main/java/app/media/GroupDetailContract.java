/*
 * Pairs the view and presenter interfaces for the group detail screen. The view renders group
 * info, toggles and the member adapter; the presenter takes each user action, forwarded activity
 * results and teardown.
 */
package app.media;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

public class GroupDetailContract {
    /**
     * getHostActivity is the host for every dialog and navigation the presenter opens.
     */
    public interface GroupDetailView extends BaseView<GroupDetailPresenter> {
        
        /**
         * icons holds either the single session icon or avatar URLs built from the member ids.
         */
        void showGroupInfo(String name, String desc, String nickName, String[] icons);
        
        void setAdapter(RecyclerView.Adapter adapter);
        
        void showLoading(boolean b);
        
        /**
         * role is group info's role, or 0 when no group info is loaded.
         */
        void showToggles(boolean pinned, boolean disturbed, int role);
        
        void setInviteEnabled(boolean enabled);
        
        Activity getHostActivity();
    }
    
    public interface GroupDetailPresenter extends BasePresenter {
        
        void onPhotoClick();
        
        void onReportClick();
        
        void onRenameConfirm(String name);
        
        void onLeaveClick();
        
        void onMemberListClick(int position);
        
        void onNoticeClick();
        
        void onDescriptionChanged(String description);
        
        void onSearchClick();
        
        void onSettingsClick();
        
        void onPinToggle(boolean pinned);
        
        void onMuteToggle(boolean disturbed);
        
        /**
         * Undoes the registrations made in start, so it must follow a start call.
         */
        void onDestroy();
        
        /**
         * Lets the photo capture and crop flow receive its activity results.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);
        
    }
}
