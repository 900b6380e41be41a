package com.talnenia.lively.userprofile.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnenia.lively.R;
import com.talnenia.lively.service.storage.domain.LiveUser;

import app.media.ServiceRegistry;
import app.media.UserProfilePresenter;
import app.media.UserProfileView;

/**
 * Profile card of a user in a live: name and handle above a row of actions that each card lays
 * out itself (getBottomLayoutId). bind names the user and loads the profile, which fills the card
 * in when it arrives; the close button dismisses the card.
 */
public abstract class ProfileDialog extends Dialog implements View.OnClickListener, UserProfileView {

    protected long userId;
    private final TextView labelView;
    private final TextView nameView;
    private final TextView handleView;
    private final UserProfilePresenter presenter;

    public ProfileDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.live_dialog_profile_card);
        labelView = (TextView) findViewById(R.id.live_profile_card_label);
        nameView = (TextView) findViewById(R.id.live_profile_card_name);
        handleView = (TextView) findViewById(R.id.live_profile_card_handle);
        // The card's own actions are inflated here, so a subclass can look them up right after
        // super(context).
        LayoutInflater.from(context).inflate(getBottomLayoutId(), (ViewGroup) findViewById(R.id.live_profile_card_bottom), true);
        findViewById(R.id.live_profile_card_close).setOnClickListener(this);
        presenter = new UserProfilePresenter(this);
    }

    /**
     * The layout of the card's actions, placed below the user's name.
     */
    protected abstract int getBottomLayoutId();

    /**
     * label is shown above the name when it is not empty; refId is the live or cast the card was
     * opened from.
     */
    public ProfileDialog bind(long userId, String label, long refId) {
        this.userId = userId;
        if (!TextUtils.isEmpty(label)) {
            labelView.setText(label);
            labelView.setVisibility(View.VISIBLE);
        }
        presenter.loadUser(userId);
        return this;
    }

    public void showDialog() {
        show();
    }

    @Override
    public void showUser(LiveUser user) {
        nameView.setText(user.getNickName());
        handleView.setText(user.getHandle());
    }

    /**
     * A profile that arrives after the card was dismissed is dropped.
     */
    @Override
    public boolean isActive() {
        return isShowing();
    }

    /**
     * Closes the card and opens the user's profile in the app.
     */
    protected void openProfile() {
        dismiss();
        ServiceRegistry.getNavigateService().showUserProfile(getContext(), userId);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.live_profile_card_close) {
            dismiss();
        }
    }
}
