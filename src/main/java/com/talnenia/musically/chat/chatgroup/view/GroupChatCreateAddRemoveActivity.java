/*
 * Runs one member-picker screen for three flows chosen by the intent's action type: 2 adds members
 * to an existing group, 3 deletes members, and other values get the group-creation texts. The
 * overrides updateUsers, addUsers and removeUsers put sorted user lists into numbered adapter
 * sections, depending on the mode. GroupMemberSelectPresenter reports picks and results back
 * through the GroupChatActionListener methods. Confirming hands the action type to that presenter.
 * For an existing group, the resulting user ids are then posted as a GroupMemberChangeEvent on the
 * default EventBus before the screen closes. Each pick or unpick also changes the matching adapter
 * rows' status and their close-friend mark.
 */
package com.talnenia.musically.chat.chatgroup.view;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.MessageItem;
import com.talnenia.chatsdk.chat.common.uis.ownfonttextview.AvenirTextView;
import app.media.CollectionUtils;
import com.talnenia.chatsdk.chat.common.utils.MentionUtils;
import com.talnenia.chatsdk.chat.dao.domain.conversation.ChatBaseConversation;
import com.talnenia.chatsdk.chat.dao.domain.conversation.ChatConversationGroup;
import com.talnenia.chatsdk.chat.dao.domain.user.ChatBaseUser;
import com.talnenia.chatsdk.chat.manager.ChatConversationGroupManager;
import com.talnenia.musically.R;
import com.talnenia.musically.chat.adapter.ChatterAddAdapter;
import com.talnenia.musically.chat.chatgroup.presenter.GroupMemberSelectPresenter;
import com.talnenia.musically.chat.chatnormal.search.ChatSearchPresenterImpl;
import com.talnenia.musically.chat.chatnormal.view.ChatterAddActivity;
import com.talnenia.musically.chat.payload.GroupMemberChangeEvent;
import com.talnenia.musically.utils.ActivityLauncher;

import org.greenrobot.eventbus.EventBus;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class GroupChatCreateAddRemoveActivity extends ChatterAddActivity implements GroupChatActionListener {
	/**
	 * Null when no group id was passed or no stored group matches it; the confirm callbacks then
	 * post nothing.
	 */
	private ChatConversationGroup group;
	/**
	 * -1 when the extra is absent, which the screen setup treats like group creation.
	 */
	private int actionType;
	private String groupId;
	private AvenirTextView createButton;
	private GroupMemberSelectPresenter groupPresenter;

	@Override
	protected void initParams() {
		super.initParams();
		groupId = getIntent().getStringExtra("chat_group_id");
		actionType = getIntent().getIntExtra("chat_group_action_type", -1);
		// The group is only looked up for a non-blank id, so the creation flow leaves it null.
		if (MentionUtils.isNotBlank(groupId)) {
			group = ChatConversationGroupManager.getInstance().findGroupByKey(groupId);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// groupPresenter is created in loadInitialData, which must have run by now; this call is
		// paired with unregister in onPause.
		groupPresenter.register();
	}

	@Override
	public void onPause() {
		super.onPause();
		groupPresenter.unregister();
	}

	@Override
	public void initViews() {
		super.initViews();
		createButton = (AvenirTextView) findViewById(R.id.btn_create);
		// Starts disabled; setConfirmEnabled turns it on and recolours it.
		createButton.setEnabled(false);
	}

	@Override
	public void initListeners() {
		super.initListeners();
		createButton.setOnClickListener(this);

	}

	@Override
	public void loadInitialData() {
		// Both presenters get this activity as their view and as their listener.
		presenter = new ChatSearchPresenterImpl(this,this);
		presenter.bindSearchView(searchView);
		groupPresenter = new GroupMemberSelectPresenter(this,this);
	}

	@Override
	public void bindViewEvents() {
		searchView.bindClickListeners();
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(manager);
		// The adapter must exist before loadGroupMembers, which hands it the current member ids.
		adapter = new ChatterAddAdapter();
		loadGroupMembers();
		// Sections 1, 2, 3 and 5 all start on the same empty list and section 4 on another;
		// addUsers, removeUsers and updateUsers later replace sections 1, 2 and 3 with sorted
		// copies.
		Collection<ChatBaseUser> friends = new LinkedList<>();
		Collection<ChatBaseUser> others = new LinkedList<>();
		adapter.setData(friends, 1);
		adapter.setData(friends, 2);
		adapter.setData(friends, 3);
		adapter.setData(friends, 5);
		adapter.setData(others, 4);
		recyclerView.setAdapter(adapter);
		setupStickyHeaders();

		if (group != null) {
			// In delete mode the search starts from the group's members other than the current
			// user, so these are set before presenter.start().
			if (actionType == 3) {
				presenter.setPreloadedUsers(group.getGroupUserListExceptMe());
			}
		}
		presenter.start();

		createButton.setVisibility(View.VISIBLE);
		adapter.setMarkingEnabled(true);
		// Mode 3 also turns off friend marks; any value other than 2 or 3, including the default
		// -1, gets the creation title and button text.
		switch (actionType) {
			case 2:
				titleView.setText(MentionUtils.getStringRes(R.string.chat_im_add_members));
				createButton.setText(MentionUtils.getStringRes(R.string.chat_im_add));
				break;
			case 3:
				titleView.setText(MentionUtils.getStringRes(R.string.chat_im_delete_memebers));
				createButton.setText(MentionUtils.getStringRes(R.string.chat_im_delete));
				adapter.setUseFriendMarks(false);
				break;
			default:
				titleView.setText(MentionUtils.getStringRes(R.string.chat_im_create_group));
				createButton.setText(MentionUtils.getStringRes(R.string.chat_im_create));
				break;
		}
	}

	@Override
	public void setConfirmEnabled(boolean isEnabled) {
		createButton.setEnabled(isEnabled);
		// Green background when enabled, gray otherwise.
		createButton.setBackgroundResource(isEnabled ? R.color.chat_im_create_btn_green :
				R.color.chat_btn_gray);
	}

	@Override
	public void onChatOpened(ChatBaseConversation conv) {
		// Navigation is skipped once the activity is no longer active.
		if (isActive()) {
			ActivityLauncher.openConversationDetail(this, conv.getConversationId());
		}
	}

	@Override
	public void onMembersConfirmed(Collection<Long> userIds) {
		// With no group (creation flow) nothing is posted and the screen stays open; otherwise the
		// event built from actionType is posted before finish().
		if (group != null) {
			EventBus.getDefault().post(buildChangeEvent(actionType, userIds));
			finish();
		}
	}

	@Override
	public void onMembersDeleted(Collection<Long> userIds) {
		// Same handling as onMembersConfirmed; buildChangeEvent picks the event kind from
		// actionType, not from which callback fired.
		if (group != null) {
			EventBus.getDefault().post(buildChangeEvent(actionType, userIds));
			finish();
		}
	}

	@Override
	public void onMemberAdded(Long id) {
		// A picked user's rows get status 0 and lose the close-friend mark; onMemberRemoved
		// reverses both, using status 1.
		updateMemberState(id, 0);
		adapter.removeCloseFriend(id);
	}

	@Override
	public void onMemberRemoved(Long id) {
		updateMemberState(id, 1);
		adapter.addCloseFriend(id);
	}

	@Override
	public void onCancel() {
		finish();
	}

	@Override
	public void updateUsers(Collection<ChatBaseUser> users) {
		// Sorting needs a List and relies on ChatBaseUser's natural ordering; working on a copy
		// leaves the caller's collection untouched.
		Collection<ChatBaseUser> newUsers = new LinkedList<>();
		newUsers.addAll(users);
		Collections.sort((List<ChatBaseUser>) newUsers);
		adapter.setData(newUsers, 3);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_create:
				groupPresenter.handleAction(actionType);
				break;
		}
	}

	/**
	 * Maps action 2 to event kind 1 and action 3 to event kind 2, both tagged with groupId, then
	 * attaches the user ids.
	 */
	public GroupMemberChangeEvent buildChangeEvent(int actionType, Collection<Long>
			userIds) {
		GroupMemberChangeEvent event = null;
		switch (actionType) {
			case 2:
				event = new GroupMemberChangeEvent(1, groupId);
				break;
			case 3:
				event = new GroupMemberChangeEvent(2, groupId);
				break;
		}
		event.addUserIds(userIds);
		return event;
	}

	@Override
	public void addUsers(Collection<ChatBaseUser> users) {
		switch (actionType) {
			// Added users are ignored in delete mode; in add and create modes they become the
			// sorted section 1.
			case 3:
				break;
			case 2:
			default:
				Collection<ChatBaseUser> newUsers = new LinkedList<>();
				newUsers.addAll(users);
				Collections.sort((List<ChatBaseUser>) newUsers);
				adapter.setData(newUsers, 1);
				adapter.notifyDataSetChanged();
				break;
		}
	}

	@Override
	public void removeUsers(Collection<ChatBaseUser> users) {
		switch (actionType) {
			// Only delete mode shows removed users, sorted, in section 2.
			case 3:
				Collection<ChatBaseUser> newUsers = new LinkedList<>();
				newUsers.addAll(users);
				Collections.sort((List<ChatBaseUser>) newUsers);
				adapter.setData(newUsers, 2);
				adapter.notifyDataSetChanged();
				break;
			case 2:
					break;
			default:
					break;
		}
	}

	public void loadGroupMembers() {
		if (group != null) {
			List<Long> friendIds = group.getGroupUserIds();
			// Existing member ids become the adapter's friend ids; a group with no ids leaves them
			// unset.
			if (!CollectionUtils.isEmpty(friendIds)) {
				adapter.setFriendIds(friendIds);
			}
		}
	}

	/**
	 * Scans every adapter row and sets the status on each row whose user id equals userId,
	 * comparing numeric values via longValue(). Rows with null or non-user data are skipped, and a
	 * single notifyDataSetChanged redraws the list after the loop.
	 */
	private void updateMemberState(Long userId, int state) {
		int size = adapter.getItemCount();
		for (int i = 0; i < size; i++) {
			MessageItem item = adapter.getItem(i);
			if (item != null && item.getData() instanceof ChatBaseUser) {
				ChatBaseUser user = (ChatBaseUser) item.getData();
				if (user.getUserId() == userId.longValue()) {
					item.setStatus(state);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}
}
