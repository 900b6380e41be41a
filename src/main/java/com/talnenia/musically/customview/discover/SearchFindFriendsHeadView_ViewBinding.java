/*
 * ButterKnife binder for SearchFindFriendsHeadView: the constructor finds the search field in the
 * given view and stores it on the target, and unbind clears both the target and that field.
 */
package com.talnenia.musically.customview.discover;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.search.StyleableSearchView;

public class SearchFindFriendsHeadView_ViewBinding implements Unbinder {
    private SearchFindFriendsHeadView target;

    public SearchFindFriendsHeadView_ViewBinding(SearchFindFriendsHeadView searchFindFriendsHeadView, View view) {
        this.target = searchFindFriendsHeadView;
        // findRequiredViewAsType fails if no view has this id or it is not a StyleableSearchView,
        // and names the field in its message.
        searchFindFriendsHeadView.searchEdit = Utils.findRequiredViewAsType(view, R.id.search_edit, "field 'searchEdit'", StyleableSearchView.class);
    }

    @Override
    public void unbind() {
        SearchFindFriendsHeadView searchFindFriendsHeadView = this.target;
        // A second unbind finds target already null and throws.
        if (searchFindFriendsHeadView == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        searchFindFriendsHeadView.searchEdit = null;
    }
}
