/*
 * Group member cell preset with an add icon and label. Tapping the avatar reports action code 40
 * through the inherited click handler.
 */
package app.media;

import android.view.ViewGroup;

import com.talnenia.directly.ui.R;

public class GroupAddHolder extends GroupMemberHolder {

    public GroupAddHolder(ViewGroup parent) {
        super(parent);
        iconImage.setImageResource(R.drawable.chat_im_group_user_add);
        nameText.setText(R.string.chat_im_add_big);
    }

    @Override
    protected int getActionType() {
        return 40;
    }
}
