/*
 * Looks up the five row views of a fans list holder by id and type and stores them in its fields,
 * and nulls them again on unbind. ButterKnife's findRequiredViewAsType throws if a view is missing
 * or of another type.
 */
package com.talnenia.musically.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

public class FansListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private FansListAdapter.ViewHolder holder;

    public FansListAdapter$ViewHolder_ViewBinding(FansListAdapter.ViewHolder holder, View source) {
        this.holder = holder;

        holder.userIconView = Utils.findRequiredViewAsType(source, R.id.fimg_findfriend_usericon, "field 'userIconView'", UserCycleImgView.class);
        holder.followView = Utils.findRequiredViewAsType(source, R.id.btn_findfriend_follow_add, "field 'followView'", ImageView.class);
        holder.bellView = Utils.findRequiredViewAsType(source, R.id.fimg_bell, "field 'bellView'", ImageView.class);
        holder.userNickTextView = Utils.findRequiredViewAsType(source, R.id.tx_findfriend_username, "field 'userNickTextView'", FontableTextView.class);
        holder.userHandleTextView = Utils.findRequiredViewAsType(source, R.id.tx_findfriend_handleName, "field 'userHandleTextView'", FontableTextView.class);
    }

    @Override
    public void unbind() {
        FansListAdapter.ViewHolder holder = this.holder;
        if (holder == null) {
            // A second unbind throws, because the first one clears the holder reference.
            throw new IllegalStateException("Bindings already cleared.");
        }

        // The reference is cleared before the fields, so an unbind that has started cannot run
        // twice.
        this.holder = null;


        holder.userIconView = null;
        holder.followView = null;
        holder.bellView = null;
        holder.userNickTextView = null;
        holder.userHandleTextView = null;
    }
}
