/*
 * Shows one phone contact in an invite list: a name, a handle line and an invite button.
 * bindContact acts only on contacts whose status is 1, hiding the handle and wiring the button to
 * send an SMS invite to that contact's phone. For any other status the views keep whatever the
 * layout or an earlier bind left there.
 */
package com.talnenia.musically.customview.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;

import app.media.ContactUploadState;
import app.media.ShareHelper;

public class InviteContactItemView extends RelativeLayout{
    @BindView(R.id.tx_username)
    TextView mName;
    @BindView(R.id.tx_userhandle)
    TextView mHandle;
    @BindView(R.id.btn_invite)
    ImageView mInviteBtn;

    public InviteContactItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ((LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.layout_invite_contact_item, this);
        ButterKnife.bind(this);
    }

    public InviteContactItemView(Context context) {
        super(context);
        ((LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.layout_invite_contact_item, this);
        ButterKnife.bind(this);
    }

    /**
     * contact must be non-null, since getStatus is called at once.
     */
    public void bindContact(final ContactUploadState contact){
        if(contact.getStatus() == 1){
            mHandle.setVisibility(GONE);
            mInviteBtn.setVisibility(VISIBLE);
            mName.setText(contact.getRequestBody().getName());
            // The listener captures this bind's contact, so a tap always invites the contact bound
            // last through this branch.
            mInviteBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareHelper.getInstance().inviteBySms(getContext(),contact.getRequestBody().getPhone());
                }
            });
        }
    }
}
