/*
 * Collects a party name and hands it back to the caller. The upper-cased name is written to
 * MentionCache as the keyword, and the result intent carries only an IS_PARTY flag. onCreate binds
 * the views, reads an optional party_title extra, then wires up the input, the invite link and the
 * close icon. The invite link opens a child screen with request code 0; an OK result from it
 * relabels the link with the MentionCache mention-user count. Done submits as a party, and a
 * dialog selection with item id 34 submits as a non-party.
 */
package com.talnenia.musically.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.RelativeLayout;

import be.webelite.ion.IconView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.musuikit.customview.InputNameTransformationMethod;
import com.talnenia.musically.musuikit.customview.SimpleTextWatcher;
import com.talnenia.musically.musuikit.iosdialog.MusIosDialog;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirButton;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirEditText;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;
import com.talnenia.musically.utils.ActivityLauncher;
import com.talnenia.musically.utils.MentionCache;

/**
 * @description Create a new party
 */
public class CreatePartyActivity extends BaseFragmentActivity implements MusIosDialog.OnItemSelectedListener {
    @BindView(R.id.titleDiv)
    RelativeLayout mTitleDiv;

    @BindView(R.id.input_name)
    AvenirEditText mInputName;

    @BindView(R.id.invite_friends_button)
    AvenirTextView mInviteFriendsBtn;

    @BindView(R.id.done_button)
    AvenirButton mDoneBtn;

    @BindView(R.id.close_icon)
    IconView mCloseIcon;

    /**
     * Set from the launching intent before setupViews runs; it is null when the extra is absent.
     */
    private String partyTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_party);
        ButterKnife.bind(this);
        hideLoading();
        // This must follow hideLoading, because setupViews reads partyTitle to prefill the input.
        setupViews();
    }

    private void hideLoading() {
        Intent intent = getIntent();
        partyTitle = intent.getStringExtra("party_title");
    }

    private void setupViews() {
        setTitlePaddingForAPi19_Plus(mTitleDiv);
        mDoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAsParty();
            }
        });
        // This prefill runs before the text watcher below is attached, so it does not change the
        // Done button's enabled state or colour.
        if (StringHelper.isNotBlank(partyTitle)) {
            mInputName.setText(partyTitle);
            mInputName.setSelection(partyTitle.length());
        }
        mInputName.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Blank text disables Done and greys it, and any non-blank text enables it and
                // turns it red.
                if (StringHelper.isBlank(s.toString())) {
                    mDoneBtn.setEnabled(false);
                    mDoneBtn.setTextColor(getResources().getColor(R.color.gray_normal));
                } else {
                    mDoneBtn.setEnabled(true);
                    mDoneBtn.setTextColor(getResources().getColor(R.color.red));
                }
            }
        });
        mInputName.setTransformationMethod(new InputNameTransformationMethod());
        // The cached keyword is set after the watcher, so it replaces any party_title prefill and
        // does update the Done button.
        if (StringHelper.isNotBlank(MentionCache.getKeyword())) {
            mInputName.setText(MentionCache.getKeyword());
            mInputName.setSelection(MentionCache.getKeyword().length());
        }
        mInviteFriendsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 is the only code onActivityResult handles.
                ActivityLauncher.openInviteFriendToPartyForResult(CreatePartyActivity.this, 0);
            }
        });
        //下划线
        mInviteFriendsBtn.setPaintFlags(mInviteFriendsBtn.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mCloseIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // With three mention users, for example, the label becomes the
                        // invite_friends string followed by "(3)". With none, the label stays
                        // unchanged, and other request or result codes are ignored.
                        if (MentionCache.getMentionUsers().size() > 0) {
                            String inviteBtnText = getResources().getString(R.string.invite_friends) + "(" + MentionCache.getMentionUsers().size() + ")";
                            mInviteFriendsBtn.setText(inviteBtnText);
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Finishing without setResult leaves the caller with Android's default RESULT_CANCELED.
        closeActivity();
    }

    @Override
    public void onItemSelected(int group, int id, Object tag) {
        // Only item id 34 acts; every other selection is ignored.
        switch (id) {
            case 34: {
                submitAsNonParty();
                break;
            }
        }
    }

    private void closeActivity() {
        finish();
    }

    private void submitAsParty() {
        // The name is upper-cased with the default locale, so "my party" becomes "MY PARTY". It
        // travels through MentionCache rather than through the result intent.
        MentionCache.setKeyword(mInputName.getText().toString().toUpperCase());
        Intent intent = new Intent();
        intent.putExtra("IS_PARTY", true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    private void submitAsNonParty() {
        // This matches submitAsParty except that IS_PARTY is false.
        MentionCache.setKeyword(mInputName.getText().toString().toUpperCase());
        Intent intent = new Intent();
        intent.putExtra("IS_PARTY", false);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
