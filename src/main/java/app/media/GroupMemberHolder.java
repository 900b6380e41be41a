/*
 * Grid cell for a group member showing an avatar and a name. A tap on the avatar is reported to
 * the listener with getActionType(), which is 1 here and is overridden by GroupAddHolder and
 * GroupRemoveHolder.
 */
package app.media;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnenia.directly.ui.R;
import com.talnenia.directly.ui.widget.AutoResizeDraweeView;

public class GroupMemberHolder extends RecyclerView.ViewHolder {

    AutoResizeDraweeView iconImage;
    TextView nameText;

    private ChatItemListener listener;

    public GroupMemberHolder(ViewGroup parent) {
        // With a null root, layout_* attributes on the layout's root element are ignored, and
        // RecyclerView supplies default layout params when it attaches the view.
        super(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.chat_im_item_group_member, null, false));

        iconImage = (AutoResizeDraweeView) itemView.findViewById(R.id.img_usericon);
        nameText = (TextView) itemView.findViewById(R.id.tx_username);

        iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener && getAdapterPosition() > -1) {
                    listener.onItemClick(getAdapterPosition(), getActionType());
                }
            }
        });
    }

    protected int getActionType() {
        return 1;
    }

    public void setListener(ChatItemListener listener) {
        this.listener = listener;
    }

    public void setIcon(String avatarUrl) {
        // Reloads only when the URL differs from the tag, so rebinding the same member does not
        // restart the image load.
        Object tag = iconImage.getTag();
        if (null == tag || !tag.equals(avatarUrl)) {
            iconImage.setImageURI(avatarUrl);
            iconImage.setTag(avatarUrl);
        }
    }

    public void setName(String username) {
        nameText.setText(username);
    }
}
