/*
 * Binds the fragment's recycler view by id when constructed and releases it on unbind.
 */
package com.talnenia.musically.friends.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;

public class DiscoverPeopleFragment_ViewBinding implements Unbinder {
    private DiscoverPeopleFragment target;

    public DiscoverPeopleFragment_ViewBinding(DiscoverPeopleFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.profile_musical_recycler, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        DiscoverPeopleFragment target = this.target;
        // Calling unbind twice throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
