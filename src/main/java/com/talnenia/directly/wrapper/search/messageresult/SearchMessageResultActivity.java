/*
 * Hosts the message search results: it keeps one SearchMessageResultFragment in fl_content and
 * pairs it with a SearchPresenterImpl built from the search key and result list passed in the
 * intent.
 */
package com.talnenia.directly.wrapper.search.messageresult;

import android.os.Bundle;

import com.talnenia.directly.common.base.BaseActivity;
import com.talnenia.directly.wrapper.R;

import java.util.List;

import app.media.SearchPresenterImpl;

/**
 * Shows the messages found for a search key.
 */
public class SearchMessageResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_im_mvp_base_activity);

        SearchMessageResultFragment searchResultFragment;
        // On recreation the fragment manager restores the tagged fragment, so it is looked up by
        // tag instead of being added again.
        if (savedInstanceState == null) {
            searchResultFragment = new SearchMessageResultFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, searchResultFragment, "SearchMessageResultFragment")
                    .commit();
        } else {
            searchResultFragment = (SearchMessageResultFragment) getSupportFragmentManager()
                    .findFragmentByTag("SearchMessageResultFragment");
        }

        final String searchKey = getIntent().getStringExtra("EXTRA_SEARCH_KEY");
        final List resultList = (List) getIntent().getSerializableExtra("EXTRA_RESULT_LIST");
        // A new presenter is built on every onCreate, restored fragment included.
        new SearchPresenterImpl(searchResultFragment, resultList, searchKey);

    }
}
