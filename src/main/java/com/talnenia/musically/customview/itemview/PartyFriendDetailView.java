/*
 * Shows one selectable user row with an avatar, a nickname, an @handle and a checkbox whose state
 * mirrors the MentionUser's select-to-party flag. bindMentionUser fills the views. It then wires
 * both the checkbox and a tap on the whole row so that each change updates the flag, recolors the
 * row and reports the user to an OnSelectListener.
 */
package com.talnenia.musically.customview.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import app.media.FrescoImageHelper;
import app.media.TypefaceCache;
import com.talnenia.musically.musservice.domain.MentionUser;
import com.talnenia.musically.musuikit.customview.SmoothCheckBox;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class PartyFriendDetailView extends RelativeLayout {
    @BindView(R.id.fimg_findfriend_usericon)
    UserCycleImgView fimgFindfriendUsericon;
    @BindView(R.id.tx_findfriend_username)
    AvenirTextView txFindfriendUsername;
    @BindView(R.id.tx_findfriend_handleName)
    AvenirTextView txFindfriendHandleName;
    @BindView(R.id.select_checkbox)
    SmoothCheckBox mSelectCheckBox;

    public PartyFriendDetailView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_musers_checkbox, this);
        ButterKnife.bind(this);
    }

    /**
     * Fields are not bound here, but bindMentionUser binds them before touching any view, so rows
     * built with either constructor work.
     */
    public PartyFriendDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_musers_checkbox, this);
    }

    public void bindMentionUser(final MentionUser mentionUser, final OnSelectListener listener) {
        // Binding on every call keeps the fields non-null whichever constructor built the view.
        ButterKnife.bind(this);
        FrescoImageHelper.loadCircleImageKeepHierarchy(mentionUser.getIconURL(), fimgFindfriendUsericon.getSimpleDraweeView());
        fimgFindfriendUsericon.setUserFeaturedEnable(mentionUser.isFeatured());
        txFindfriendUsername.setTypeface(TypefaceCache.getInstance().getRegularTypeface());
        txFindfriendUsername.setText(mentionUser.getNickName());
        // A handle of "sam" is shown as "@sam".
        txFindfriendHandleName.setText("@" + mentionUser.getHandle());
        // Whenever the box changes, this callback keeps the row color, the user's flag and the
        // listener in step.
        mSelectCheckBox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                updateBackground(isChecked);
                mentionUser.setSelectToParty(isChecked);
                listener.onSelected(mentionUser);
            }
        });
        // Restores the box to this user's saved choice, so a reused row does not show the previous
        // user's state.
        mSelectCheckBox.setChecked(mentionUser.isSelectToParty());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the row inverts the box: unchecked becomes checked, and
                // checked becomes unchecked.
                boolean isChecked = !mSelectCheckBox.isChecked();
                updateBackground(isChecked);
                mentionUser.setSelectToParty(isChecked);
                mSelectCheckBox.setChecked(isChecked);
                listener.onSelected(mentionUser);
            }
        });
        // The listener hears about this user once per bind, even when nothing changed.
        listener.onSelected(mentionUser);
        // This runs last, so the row starts with the background of the saved selection.
        updateBackground(mentionUser.isSelectToParty());
    }

    /**
     * Checked rows get color_item_checked, and all other rows get plain white.
     */
    private void updateBackground(boolean isChecked){
        if(isChecked) {
            setBackgroundColor(getResources().getColor(R.color.color_item_checked));
        }else{
            setBackgroundColor(getResources().getColor(R.color.color_white));
        }
    }

    /**
     * Receives the same MentionUser object after its select-to-party flag has been updated.
     */
    public interface OnSelectListener {
        void onSelected(MentionUser mentionUser);
    }
}
