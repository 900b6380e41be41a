/*
 * Builds the shared frame of every received-message row: it inflates the base receive layout,
 * finds the avatar, time, name, new-message mark and group views, then hands the content stub to
 * the subclass through onInflate before wiring the avatar and group click handlers. The setters
 * show or hide those shared views on each bind.
 */
package app.media;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.talnenia.directly.ui.R;
import com.talnenia.directly.ui.widget.AutoResizeDraweeView;

public abstract class BaseReceiveViewHolder extends ChatItemHolder {
    private AutoResizeDraweeView avatarView;
    private ViewStub stub;
    private TextView timeText;
    private TextView nameText;
    private View newMessageSign;
    private View sendFromGroupView;

    BaseReceiveViewHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches item views itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_im_item_message_base_receive, parent, false));
        
        avatarView = (AutoResizeDraweeView) itemView.findViewById(R.id.img_usericon);
        stub = (ViewStub) itemView.findViewById(R.id.viewstub_changestub);
        timeText = (TextView) itemView.findViewById(R.id.tx_time);
        nameText = (TextView) itemView.findViewById(R.id.tx_msg_receive_name);
        newMessageSign = itemView.findViewById(R.id.div_new_message_sign);
        sendFromGroupView = itemView.findViewById(R.id.ll_send_from_group);
        
        // onInflate runs inside this constructor, before any subclass field initializers, so
        // fields a subclass assigns here must have no initializer and its initialized fields are
        // not yet set.
        onInflate(stub);

        avatarView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Avatar clicks send 1, and send-from-group clicks send 50; either is passed on
                // only when a listener is set and getLayoutPosition() > -1.
                if (listener != null && getLayoutPosition() > -1) {
                    listener.onItemClick(getLayoutPosition(), 1);
                }
            }
        });
        avatarView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Long presses on the avatar report 1 and are consumed only when a listener and a
                // valid position exist.
                if (listener != null && getLayoutPosition() > -1) {
                    listener.onItemLongClick(getLayoutPosition(), 1);
                    return true;
                }
                return false;
            }
        });
        sendFromGroupView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null && getLayoutPosition() > -1) {
                    listener.onItemClick(getLayoutPosition(), 50);
                }
            }
        });
    }

    protected abstract void onInflate(ViewStub stub);

    public void setAvatar(String avatar) {
        Object tag = avatarView.getTag();
        // The tag holds the last URI loaded, so rebinding the same avatar skips a new image
        // request; a null avatar with a null tag is set again each time.
        if (tag == null || !tag.equals(avatar)) {
            avatarView.setImageURI(avatar);
            avatarView.setTag(avatar);
        }
    }

    public void setTime(String time) {
        // An empty or null time removes the label from layout rather than leaving a blank gap;
        // setName behaves the same way.
        if (TextUtils.isEmpty(time)) {
            timeText.setVisibility(View.GONE);
        } else {
            timeText.setText(time);
            timeText.setVisibility(View.VISIBLE);
        }
    }

    public void setName(String name) {
        if (TextUtils.isEmpty(name)) {
            nameText.setVisibility(View.GONE);
        } else {
            nameText.setText(name);
            nameText.setVisibility(View.VISIBLE);
        }
    }

    public void setNewMessageSignVisible(boolean visible) {
        newMessageSign.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSendFromGroupVisible(boolean visible) {
        sendFromGroupView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
