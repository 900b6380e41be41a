/*
 * Lists the members of one group conversation other than the current user, taken from the
 * conversation stored under the intent's group id. initState resolves the conversation,
 * setupRecyclerView fills the adapter from it, and the back button closes the screen.
 */
package com.talnenia.musically.chat.chatgroup.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.media.CollectionUtils;
import com.talnenia.chatsdk.chat.common.utils.MentionUtils;
import com.talnenia.chatsdk.chat.dao.domain.conversation.ChatBaseConversation;
import com.talnenia.chatsdk.chat.manager.ChatConversationManager;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.chat.adapter.GroupMentionAdapter;

public class GroupChatMentionListActivity extends BaseFragmentActivity {
	private RecyclerView recyclerView;
	private View backButton;
	private GroupMentionAdapter mentionAdapter;
	private String groupId;
	/**
	 * Null when the id is blank or no stored conversation matches it.
	 */
	private ChatBaseConversation conversation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_chat_mention);
		initComponents();
		// This reads conversation, which is set in initState. If that hasn't run, the list
		// stays empty.
		setupRecyclerView();
		setupBackButton();
	}

	protected boolean shouldSetStatusBar() {
		return false;
	}

	@Override
	protected void initState() {
		super.initState();
		groupId = getIntent().getStringExtra("chat_group_id");

		if (!MentionUtils.isBlank(groupId)) {
			// Only looked up for a non-blank id.
			conversation = ChatConversationManager.getInstance().getConversation(groupId);
		}
	}

	@Override
	protected void initComponents() {
		super.initComponents();
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		backButton = findViewById(R.id.btn_back);
	}

	private void setupRecyclerView() {
		mentionAdapter = new GroupMentionAdapter();
		LinearLayoutManager manager = new LinearLayoutManager(this);

		// A missing conversation or an empty member list leaves the adapter without data;
		// otherwise all member ids go into section 0.
		if (conversation != null && CollectionUtils.isNotEmpty(conversation.getMemberIdsExceptMe())) {
			mentionAdapter.setData(conversation.getMemberIdsExceptMe(), 0);
		}

		recyclerView.setLayoutManager(manager);
		recyclerView.setAdapter(mentionAdapter);
	}

	private void setupBackButton() {
		// Back simply finishes; nothing is returned to the caller.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
