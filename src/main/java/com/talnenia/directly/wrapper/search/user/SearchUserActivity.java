/*
 * Hosts the user search: it keeps one SearchUserFragment in fl_content, adding it on first
 * creation and finding it by tag after recreation, and pairs it with a UserSearchPresenterImpl
 * built from the intent's search key.
 */
package com.talnenia.directly.wrapper.search.user;

import android.os.Bundle;

import com.talnenia.directly.common.base.BaseActivity;
import com.talnenia.directly.wrapper.R;

import app.media.UserSearchPresenterImpl;

public class SearchUserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_im_mvp_base_activity);
        SearchUserFragment searchUserFragment;
        if (savedInstanceState == null) {
            searchUserFragment = new SearchUserFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, searchUserFragment, "SearchUserFragment")
                    .commit();
        } else {
            searchUserFragment = (SearchUserFragment) getSupportFragmentManager()
                    .findFragmentByTag("SearchUserFragment");
        }
        final String searchKey = getIntent().getStringExtra("EXTRA_SEARCH_KEY");
        // Runs on every onCreate, so a restored fragment also gets a fresh presenter.
        new UserSearchPresenterImpl(searchUserFragment, searchKey);
    }

    /**
     * Overrides the page type the base activity asks for.
     */
    @Override protected int getPageType() {
        return 50021;
    }
}
