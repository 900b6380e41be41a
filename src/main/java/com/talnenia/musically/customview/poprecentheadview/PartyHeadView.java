/*
 * Header for a party screen. init inflates the layout into this view, binds its children, labels
 * the segment switch and attaches click handlers for join, invite and mash-up. Each handler
 * forwards to an optional listener set later through the setters, and does nothing while none is
 * set. The text and image setters ignore blank input, so whatever was shown before stays.
 */
package com.talnenia.musically.customview.poprecentheadview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import app.media.FrescoImageHelper;
import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.customview.SegmentButtons;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;
import app.media.MentionSpanFactory;

public class PartyHeadView extends RelativeLayout {
    @BindView(R.id.party_creator_avata_view)
    SimpleDraweeView mPartyCreatorAvataView;

    @BindView(R.id.party_name_text_view)
    AvenirTextView mPartyNameTextView;

    @BindView(R.id.party_creator)
    AvenirTextView mPartyCreator;

    @BindView(R.id.join_now_button)
    AvenirTextView mJoinNowButton;

    @BindView(R.id.invite_friends_button)
    FrameLayout mInviteFriendsButton;

    @BindView(R.id.segment_btns)
    SegmentButtons mSegmentButtons;

    @BindView(R.id.mash_up_btn)
    AvenirTextView mMashUpButton;


    /**
     * Each may stay null; the click handlers check before calling.
     */
    private JoinPartyListener joinPartyListener;
    private InviteFriendsListener inviteFriendsListener;
    private MashUpListener mashUpListener;


    public PartyHeadView(Context context) {
        super(context);
        init();
    }

    public PartyHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.headview_party, this);
        // Must come after inflate, because the bound children come from the inflated layout and
        // every later line in init uses them.
        ButterKnife.bind(this);
        // The two segment labels are fixed here; callers reach the control through
        // getSegmentButtons.
        mSegmentButtons.setTwoTexts(getContext().getString(R.string.most_popular),
                getContext().getString(R.string.most_recent));
        mJoinNowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (joinPartyListener != null) {
                    joinPartyListener.onJoinParty();
                }
            }
        });
        mInviteFriendsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inviteFriendsListener != null) {
                    inviteFriendsListener.onInviteFriends();
                }
            }
        });
        // Hidden by default; it appears only after setMashUpVisible(true).
        mMashUpButton.setVisibility(GONE);
        mMashUpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mashUpListener != null) {
                    mashUpListener.onMashUp();
                }
            }
        });
    }

    /**
     * A blank URL returns early, so an avatar loaded earlier remains. The image is requested at
     * the party_detail_icon_w by party_detail_icon_h dimensions, converted to pixels.
     */
    public void setUserIcon(String url) {
        if (StringHelper.isBlank(url)) {
            return;
        }
        FrescoImageHelper.loadResizedImage(mPartyCreatorAvataView, url,
                getResources().getDimensionPixelSize(R.dimen.party_detail_icon_w),
                getResources().getDimensionPixelSize(R.dimen.party_detail_icon_h));
    }

    public void setMashUpVisible(boolean visible) {
        mMashUpButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPartyName(String name) {
        if (StringHelper.isBlank(name)) {
            return;
        }
        mPartyNameTextView.setText(name);
    }

    public void setPartyCreator(String partyCreatorHandle) {
        if (StringHelper.isBlank(partyCreatorHandle)) {
            return;
        }
        // For a handle such as abc, the text becomes the host_by string followed by " @abc".
        mPartyCreator.setText(getContext().getString(R.string.host_by) + " @" + partyCreatorHandle);
        // Called after setText, so it works on the composed text that contains the @handle.
        MentionSpanFactory.createMentionSpan(getContext(), mPartyCreator);
    }

    /**
     * Exposes the segment control; its labels are already set by init.
     */
    public SegmentButtons getSegmentButtons() {
        return mSegmentButtons;
    }

    public void setOnJoinPartyListener(JoinPartyListener joinPartyListener) {
        this.joinPartyListener = joinPartyListener;
    }

    public void setOnInviteFriendsListener(InviteFriendsListener inviteFriendsListener) {
        this.inviteFriendsListener = inviteFriendsListener;
    }

    public void setOnMashUpListener(MashUpListener mashUpListener) {
        this.mashUpListener = mashUpListener;
    }

    /**
     * Single-method callbacks, one per header button, each invoked from the matching click handler
     * set in init.
     */
    public interface JoinPartyListener {
        void onJoinParty();
    }

    public interface InviteFriendsListener {
        void onInviteFriends();
    }

    public interface MashUpListener {
        void onMashUp();
    }

}
