/*
 * Wires MusersInterestItem's annotated fields and click handler to the views inflated into it. The
 * constructor finds each id under source, casts it to the field's type, and puts a debouncing
 * listener on the follow button that calls clickFollowButton. unbind reverses this once, nulling
 * the fields and detaching the listener. A second call throws IllegalStateException.
 */
package com.talnenia.musically.friends.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;

public class MusersInterestItem_ViewBinding implements Unbinder {
    private MusersInterestItem target;

    /**
     * Kept apart from target.mBtnFollow so unbind can still detach the listener after the target's
     * fields are nulled.
     */
    private View followButtonView;

    public MusersInterestItem_ViewBinding(final MusersInterestItem target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.y_follow_btn, "field 'mBtnFollow' and method 'clickFollowButton'");
        target.mBtnFollow = Utils.castView(view, R.id.y_follow_btn, "field 'mBtnFollow'", ImageView.class);
        followButtonView = view;
        // ButterKnife's debouncing listener ignores clicks that arrive in quick succession before
        // it re-enables itself. This limits repeated clickFollowButton calls from fast taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickFollowButton();
            }
        });
        target.mTvUserNick = Utils.findRequiredViewAsType(source, R.id.tv_user_nick, "field 'mTvUserNick'", TextView.class);
        target.mTvUserSource = Utils.findRequiredViewAsType(source, R.id.tv_user_source, "field 'mTvUserSource'", TextView.class);
        target.mIconUser = Utils.findRequiredViewAsType(source, R.id.icon_user, "field 'mIconUser'", UserBadgeIcon.class);
    }

    @Override
    public void unbind() {
        MusersInterestItem target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBtnFollow = null;
        target.mTvUserNick = null;
        target.mTvUserSource = null;
        target.mIconUser = null;

        followButtonView.setOnClickListener(null);
        followButtonView = null;
    }
}
