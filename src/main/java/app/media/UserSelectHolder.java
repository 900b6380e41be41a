/*
 * Binds one row of a user picker: a RecyclerView holder that inflates its own layout with avatar,
 * name, handle name, check box and disable mark. A row click becomes code 10 or 11 for the
 * listener passed to setListener, depending on highlight, check-box visibility and check state. A
 * long press reports code 2. While the disable mark is visible, both are ignored. The check box,
 * enabled and highlight state set by setChecked, setEnabledState and setHighlighted are the same
 * state the click handler reads.
 */
package app.media;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnenia.directly.ui.R;
import com.talnenia.directly.ui.widget.ConversationIcons;

public class UserSelectHolder extends RecyclerView.ViewHolder {

    private ConversationIcons avatar;
    private ImageView checkBox;
    private TextView usernameView;
    private TextView handleNameView;
    private View disableMark;

    private ChatItemListener listener;

    /**
     * Changed only through setHighlighted, which the click handler also calls to clear it.
     */
    private boolean highlighted;

    /**
     * Username color used when the row is not highlighted. It starts as the
     * directly_select_user_primary_default color and can be replaced by setNormalColor.
     */
    private int normalColor;

    public UserSelectHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_im_item_user_select, parent, false));
        normalColor = AppGlobals.getResources2().getColor(R.color.directly_select_user_primary_default);
        avatar = (ConversationIcons) this.itemView.findViewById(R.id.img_usericon);
        usernameView = (TextView) this.itemView.findViewById(R.id.tx_username);
        checkBox = (ImageView) itemView.findViewById(R.id.btn_checkbox);
        handleNameView = (TextView) itemView.findViewById(R.id.tx_handlename);
        disableMark = itemView.findViewById(R.id.v_disable_mark);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a VISIBLE disable mark blocks the click; INVISIBLE or GONE let it through.
                if (disableMark.getVisibility() == View.VISIBLE) {
                    return;
                }
                // A highlighted row is unhighlighted and reports 11. With the check box GONE, the
                // row reports 10 without toggling. Otherwise the box is toggled and the new state
                // reports 10 when selected and 11 when not. For example, clicking an unchecked
                // visible box makes it selected and sends 10.
                if (highlighted) {
                    setHighlighted(false);
                    if (listener != null && getAdapterPosition() > -1) {
                        listener.onItemClick(getAdapterPosition(), 11);
                    }
                } else {
                    if (checkBox.getVisibility() == View.GONE) {
                        if (listener != null && getAdapterPosition() > -1) {
                            listener.onItemClick(getAdapterPosition(), 10);
                        }
                    } else {
                        toggleChecked();
                        if (listener != null && getAdapterPosition() > -1) {
                            listener.onItemClick(getAdapterPosition(), checkBox.isSelected() ? 10 : 11);
                        }
                    }
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null && disableMark.getVisibility() != View.VISIBLE) {
                    if (getAdapterPosition() > -1) {
                        listener.onItemLongClick(getAdapterPosition(), 2);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void setListener(ChatItemListener listener) {
        this.listener = listener;
    }

    private void toggleChecked() {
        checkBox.setSelected(!checkBox.isSelected());
    }


    public void setAvatar(String url) {
        setAvatars(false, url);
    }

    /**
     * Null or no urls show the placeholder. The view size is capped at 3, so 5 urls give
     * setViewSize(3) while setUrls still receives all 5. round is used only for a single url.
     * setAvatar(null) passes a one-element array holding null, so it reaches loadFullImage rather
     * than the placeholder.
     */
    public void setAvatars(boolean round, String... url) {
        if (url == null || url.length == 0) {
            avatar.showPlaceholder(round);
        } else {
            int vs = url.length > 3 ? 3 : url.length;
            avatar.setViewSize(vs);
            if (url.length == 1) {
                avatar.loadFullImage(url[0], round);
            } else {
                avatar.setUrls(url);
            }
        }
    }

    public void setEnabledState(boolean enabled) {
        checkBox.setEnabled(enabled);
        itemView.setEnabled(enabled);
    }

    /**
     * Also re-enables the row and the check box, undoing an earlier setEnabledState(false).
     */
    public void setChecked(boolean checked) {
        itemView.setEnabled(true);
        checkBox.setEnabled(true);
        checkBox.setSelected(checked);
    }


    public void setCheckVisible(boolean visible) {
        checkBox.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setUsername(String username) {
        usernameView.setText(username);
    }

    public void setUsername(Spanned username) {
        usernameView.setText(username);
    }

    public void setHandleName(String handleName) {
        handleNameView.setVisibility(TextUtils.isEmpty(handleName) ? View.GONE : View.VISIBLE);
        handleNameView.setText(handleName);
    }

    public void setHandleName(Spanned handleName) {
        handleNameView.setVisibility(TextUtils.isEmpty(handleName) ? View.GONE : View.VISIBLE);
        handleNameView.setText(handleName);
    }

    public void setDisableMarkHidden(boolean hidden) {
        // Hiding uses INVISIBLE, which keeps the mark's space and re-allows clicks, since the
        // handlers test only for VISIBLE.
        disableMark.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    public void setHighlighted(boolean yes) {
        // Does nothing when the value is unchanged. Unhighlighting restores the username to
        // normalColor but the handle name to the secondary default color resource.
        if (highlighted != yes) {
            highlighted = yes;
            Resources resources = AppGlobals.getResources2();
            if (yes) {
                usernameView.setTextColor(resources.getColor(R.color.directly_select_user_highlight));
                handleNameView.setTextColor(resources.getColor(R.color.directly_select_user_highlight));
            } else {
                usernameView.setTextColor(normalColor);
                handleNameView.setTextColor(resources.getColor(R.color.directly_select_user_secondary_default));
            }
        }
    }

    public void setHandleNameVisible(boolean visible) {
        handleNameView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        // While the row is highlighted, the new color is only stored and shows at the next
        // unhighlight.
        if (!highlighted) {
            usernameView.setTextColor(normalColor);
        }
    }

}
