/*
 * Binds the fragment's layout views into its annotated fields and clears them again. The
 * constructor looks up each view by id in the given root and fails if one is missing or of the
 * wrong type. unbind sets the fields and the stored target to null, so a second unbind throws
 * IllegalStateException.
 */
package com.talnenia.musically.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.joanzapata.iconify.widget.IconTextView;

import be.webelite.ion.IconView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class ProfileFragment_ViewBinding<T extends ProfileFragment> implements Unbinder {
    protected T target;

    public ProfileFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mTitleTx = Utils.findRequiredViewAsType(source, R.id.user_titleName, "field 'mTitleTx'", AvenirTextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.user_withhead_gridview, "field 'mRecyclerView'", RecyclerView.class);
        target.mBtnMore = Utils.findRequiredViewAsType(source, R.id.btn_only_setting, "field 'mBtnMore'", IconTextView.class);
        target.mBtnAddFriend = Utils.findRequiredViewAsType(source, R.id.btn_addfriend, "field 'mBtnAddFriend'", IconView.class);
        target.mTitleView = Utils.findRequiredView(source, R.id.div_title, "field 'mTitleView'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target doubles as the bound flag: null means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleTx = null;
        target.mRecyclerView = null;
        target.mBtnMore = null;
        target.mBtnAddFriend = null;
        target.mTitleView = null;

        this.target = null;
    }
}
