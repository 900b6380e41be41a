/*
 * Butter Knife binding that finds the ListView with id listview, requires it to exist and match
 * the type, stores it in mListview, and clears that field on unbind before releasing the base
 * class bindings.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity_ViewBinding;

public class RegionActivity_ViewBinding extends BaseTitlebarFragmentActivity_ViewBinding {
	private RegionActivity activity;

	public RegionActivity_ViewBinding(RegionActivity target, View source) {
		super(target, source);
		this.activity = target;

		target.mListview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListview'", ListView.class);
	}

	@Override
	public void unbind() {
		RegionActivity target = this.activity;
		// After the first unbind the activity reference is null, so a second call throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.activity = null;

		target.mListview = null;

		super.unbind();
	}
}
