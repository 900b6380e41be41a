/*
 * Declares the view and presenter for renaming a group: the view reads and sets title text and
 * shows loading, while the presenter handles submit, confirm and cancel.
 */
package app.media;

import android.app.Activity;

public class GroupRenameContract {
    
    public interface GroupRenameView extends BaseView<GroupRenamePresenter> {
        Activity getHostActivity();
        
        String getTitleText();
        
        void setTitleText(String title);
        
        void showLoading(boolean b);
    }
    
    
    public interface GroupRenamePresenter extends BasePresenter {
        void onTitleSubmitted(String title);
        
        void onConfirm();
        
        void onCancel();
    }
}
