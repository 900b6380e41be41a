/*
 * Builds the shared outgoing-message row. The constructor inflates a base layout with a time label
 * and an action area, then hands a ViewStub to the subclass's inflateContent, which adds the
 * message body and may set statusIcon and resendButton. Those two fields drive the loading and
 * status methods. Each use is null-checked, so a body without them still works. Clicks go to the
 * shared listener with the row position and a code: 3 for resend and 4 for the action text.
 */
package app.media;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.talnenia.directly.ui.R;

public abstract class BaseSendMessageHolder extends ChatItemHolder {

    private TextView timeText;

    private ViewStub changeStub;
    protected IconTextView statusIcon;
    protected View resendButton;

    protected FrameLayout actionParent;
    protected ViewStub actionStub;
    protected ChatItemBinder actionView;

    public BaseSendMessageHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_im_item_message_base_send, parent, false));

        changeStub = (ViewStub) itemView.findViewById(R.id.viewstub_changestub);
        actionParent = (FrameLayout) itemView.findViewById(R.id.fl_action_parent);
        actionStub = (ViewStub) itemView.findViewById(R.id.viewstub_action);

        timeText = (TextView) itemView.findViewById(R.id.tx_time);

        // inflateContent runs inside the super constructor, before subclass field initializers, so
        // a subclass field with an initializer would overwrite what inflateContent stored there.
        // The resend listener below is attached only if inflateContent set resendButton.
        inflateContent(changeStub);

        actionParent.setVisibility(View.GONE);
        if (null != resendButton) {
            resendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports only when a listener is set and getLayoutPosition() is above -1. The resend button
                    // reports code 3.
                    if (null != listener && getLayoutPosition() > -1) {
                        listener.onItemClick(getLayoutPosition(), 3);
                    }
                }
            });
        }
    }

    /**
     * A ViewStub can be inflated only once, so this is the single place where the body view is
     * created and its child views are looked up.
     */
    protected abstract void inflateContent(ViewStub changeStub);

    public void setTime(String time) {
        if (TextUtils.isEmpty(time)) {
            timeText.setVisibility(View.GONE);
        }
        else {
            timeText.setText(time);
            timeText.setVisibility(View.VISIBLE);
        }
        // Every setTime call also hides the action area, so showAction has to be called after
        // setTime for the action to stay visible.
        actionParent.setVisibility(View.GONE);
    }

    public void showLoading() {
        if (null != resendButton) {
            // INVISIBLE rather than GONE keeps the button's space in the layout while the spinner
            // shows.
            resendButton.setVisibility(View.INVISIBLE);
        }
        if (null != statusIcon) {
            statusIcon.setText("{fa-spinner spin}");
            statusIcon.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (null != statusIcon) {
            statusIcon.setVisibility(View.GONE);
        }
        if (null != resendButton) {
            resendButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideStatus() {
        if (null != statusIcon) {
            statusIcon.setVisibility(View.GONE);
        }
        if (null != resendButton) {
            resendButton.setVisibility(View.INVISIBLE);
        }
    }

    public void showAction(String key, String actionName) {
        // The first call builds a NotFriendTipHolder inflated into actionStub. Any binder that is
        // not an ActionTextViewHolder is then replaced by a new one, and clearViews is called on
        // actionParent, so later calls reuse that ActionTextViewHolder. The click listener is
        // reset on every call.
        if (null == actionView) {
            actionView = new NotFriendTipHolder(actionParent);
            actionView.inflateContent(actionStub);
        }

        if (!(actionView instanceof ActionTextViewHolder)) {
            actionView = new ActionTextViewHolder(actionParent);
            actionView.clearViews(actionParent);
        }
        actionView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener && getLayoutPosition() > -1) {
                    listener.onItemClick(getLayoutPosition(), 4);
                }
            }
        });

        actionParent.setVisibility(View.VISIBLE);
        actionView.setText(actionName);
    }
}
