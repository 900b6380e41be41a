/*
 * Strangers variant of the conversation list: shows STRANGER conversations under a static header
 * that is inflated into the list and uses the strangers connected layout.
 */
package com.talnenia.musically.directly.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.musically.directly.R;
import com.talnenia.musically.directly.utils.ConversationRelationship;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;

public class DirectlyConversationsFromStrangersActivity extends DirectlyConversationsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage(SPage.PAGE_STRANGER_LIST);
    }

    @Override
    protected void initRootView(View rootView) {
        // Sets connectedLayout, which the base state methods need and otherwise leave null.
        connectedLayout = (ViewGroup) findViewById(R.id.layout_strangers_connected);
        connectedLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initHeader() {
        // Inflated with the ListView as parent so its layout params fit a list row; attachToRoot
        // is false because addHeaderView does the attaching.
        View header = getLayoutInflater().inflate(R.layout.directly_other_conversations_header, getListView(), false);
        getListView().addHeaderView(header);
        header.setOnClickListener(null);
    }

    @Override
    public ConversationRelationship getRelationship() {
        return ConversationRelationship.STRANGER;
    }
}
