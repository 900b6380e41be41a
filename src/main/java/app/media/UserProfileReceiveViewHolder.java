/*
 * Row for a received profile card that shows an icon, a user name and a handle. onInflate fills
 * the stub, keeps those views and makes the card background report a tap as action 2 and a long
 * press as long-click action 2. The setters fill the views and depend on onInflate having run
 * first.
 */
package app.media;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.talnenia.directly.ui.R;
import com.talnenia.directly.ui.widget.AutoResizeDraweeView;

public class UserProfileReceiveViewHolder extends BaseReceiveViewHolder {

    /**
     * User icon.
     */
    private AutoResizeDraweeView icon;

    private TextView userName;

    private TextView handleText;

    public UserProfileReceiveViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected void onInflate(ViewStub stub) {
        stub.setLayoutResource(R.layout.chat_im_item_message_user_profile_receive);
        View view = stub.inflate();
        View bgView = view.findViewById(R.id.div_bg);
        icon = (AutoResizeDraweeView) view.findViewById(R.id.img_profile_icon);
        userName = (TextView) view.findViewById(R.id.tv_user_name);
        handleText = (TextView) view.findViewById(R.id.tv_user_handle);
        bgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks are ignored without a listener or while getAdapterPosition() is negative.
                if (listener != null && getAdapterPosition() > -1) {
                    listener.onItemClick(getAdapterPosition(), 2);
                }
            }
        });
        bgView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returns true only when the press was reported, so a press that is not reported
                // is left unconsumed.
                if (listener != null && getAdapterPosition() > -1) {
                    listener.onItemLongClick(getAdapterPosition(), 2);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Set icon of sender user.
     */
    public void setIcon(String iconUrl) {
        // The tag is updated before the load, and a matching URL skips the reload when a recycled
        // holder is rebound to the same user.
        if (StringUtils2.isNotEqual(iconUrl, (String) icon.getTag())) {
            icon.setTag(iconUrl);
            icon.setImageURI(iconUrl);
        }
    }

    /**
     * Set name of sender user.
     */
    public void setUserName(String name) {
        userName.setText(name);
    }

    public void setHandle(String handle) {
        // The handle is shown with an "@" prefix; a null handle becomes "@null" through string
        // concatenation.
        handleText.setText("@" + handle);
    }
}
