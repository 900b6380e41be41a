/*
 * Group member cell preset with a remove icon and label. Tapping the avatar reports action code 41
 * instead of the default 1.
 */
package app.media;

import android.view.ViewGroup;

import com.talnenia.directly.ui.R;

public class GroupRemoveHolder extends GroupMemberHolder {

    public GroupRemoveHolder(ViewGroup parent) {
        super(parent);
        iconImage.setImageResource(R.drawable.chat_im_group_user_remove);
        nameText.setText(R.string.chat_im_remove_big);
    }

    @Override
    protected int getActionType() {
        return 41;
    }

}
