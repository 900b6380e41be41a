/*
 * Fills the four view fields of a PartyFriendDetailView from its inflated layout and clears them
 * again on unbind. The constructor does all the lookups at once, after which unbind may be called
 * exactly once.
 */
package com.talnenia.musically.customview.itemview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.customview.SmoothCheckBox;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class PartyFriendDetailView_ViewBinding <T extends PartyFriendDetailView> implements Unbinder {
	protected T target;

	public PartyFriendDetailView_ViewBinding(T target, View source) {
		this.target = target;

		// Each lookup finds the view by id and casts it. A missing view or a wrong type throws,
		// and the error names the quoted field.
		target.fimgFindfriendUsericon = Utils.findRequiredViewAsType(source, R.id.fimg_findfriend_usericon, "field 'fimgFindfriendUsericon'", UserCycleImgView.class);
		target.txFindfriendUsername = Utils.findRequiredViewAsType(source, R.id.tx_findfriend_username, "field 'txFindfriendUsername'", AvenirTextView.class);
		target.txFindfriendHandleName = Utils.findRequiredViewAsType(source, R.id.tx_findfriend_handleName, "field 'txFindfriendHandleName'", AvenirTextView.class);
		target.mSelectCheckBox = Utils.findRequiredViewAsType(source, R.id.select_checkbox, "field 'mSelectCheckBox'", SmoothCheckBox.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A second unbind finds target already null and throws rather than clearing twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.fimgFindfriendUsericon = null;
		target.txFindfriendUsername = null;
		target.txFindfriendHandleName = null;
		target.mSelectCheckBox = null;

		this.target = null;
	}
}
