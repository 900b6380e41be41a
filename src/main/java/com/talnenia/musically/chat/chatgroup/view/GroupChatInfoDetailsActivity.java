/*
 * Shows the settings of one group chat, identified by the intent's group id: a five-column member
 * grid, the name, the photo, a notification switch and a leave action. onCreate wires the views,
 * reads the id, and builds GroupInfoPresenter and GroupMemberAdapter. It then asks the presenter
 * to load the group and its members, which come back through the GroupChatView methods. Renaming
 * and the notification switch update the stored ChatConversationGroup and also tell
 * ConversationManager. A new photo, taken with CameraPhotoManager or picked through PickManager,
 * goes to ConversationManager, the presenter and the icon view. Leaving the group finishes the
 * screen when the leave callback's updateOrCreate fires.
 */
package com.talnenia.musically.chat.chatgroup.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.talnenia.chatsdk.chat.ChatAccountManager;
import com.talnenia.chatsdk.chat.common.exception.ChatBaseException;
import com.talnenia.directly.gallery.pick.model.MediaInfo;
import com.talnenia.chatsdk.chat.common.pick.session.PickManager;
import com.talnenia.chatsdk.chat.common.pick.session.PickRequest;
import com.talnenia.chatsdk.chat.common.uis.iosdialog.ChatIosDialog;
import com.talnenia.chatsdk.chat.common.uis.iosdialog.DialogFactory;
import com.talnenia.chatsdk.chat.common.uis.ownfonttextview.AvenirEditText;
import com.talnenia.chatsdk.chat.common.uis.ownfonttextview.AvenirTextView;
import app.media.CollectionUtils;
import com.talnenia.chatsdk.chat.common.utils.ImageLoader;
import com.talnenia.chatsdk.chat.common.utils.MentionUtils;
import com.talnenia.chatsdk.chat.dao.domain.conversation.ChatConversationGroup;
import com.talnenia.chatsdk.chat.dao.domain.conversation.callbacks.ChatIMBaseCallback;
import com.talnenia.chatsdk.chat.dao.domain.user.ChatBaseUser;
import com.talnenia.chatsdk.chat.manager.ChatConversationGroupManager;
import com.talnenia.chatsdk.chat.manager.ConversationManager;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.chat.adapter.GroupMemberAdapter;
import com.talnenia.musically.chat.chatgroup.presenter.GroupInfoPresenter;
import com.talnenia.musically.musuikit.NetworkToast;
import com.talnenia.musically.musuikit.alert.AlertDialogHelper;
import com.talnenia.musically.utils.musmanager.CameraPhotoManager;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

public class GroupChatInfoDetailsActivity extends BaseFragmentActivity implements View
		.OnClickListener, CompoundButton.OnCheckedChangeListener, ChatIosDialog
		.ItemSelectListener, GroupChatView, CameraPhotoManager.ResultCallback {
	private String groupId;
	private RecyclerView membersView;
	private View backButton;
	private ImageView groupPhotoIcon;
	private View groupNameRow;
	private AvenirTextView groupNameView;
	private View groupPhotoRow;
	private View leaveGroupButton;
	private SwitchCompat notifySwitch;
	private GroupInfoPresenter presenter;
	private AvenirEditText nameInput;
	private GroupMemberAdapter memberAdapter;
	private CameraPhotoManager cameraPhotoManager;
	/**
	 * The same set instance backs adapter section 2; it keeps insertion order and does not add a
	 * user equal to one already present.
	 */
	private LinkedHashSet<ChatBaseUser> members = new LinkedHashSet<>();

	protected boolean shouldSetStatusBar() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_im_groupchat_details);
		// Order matters: views are found before listeners are set, groupId is read before
		// setupAdapters builds the presenter with it, and the adapter exists before
		// setupRecyclerView triggers loading.
		initComponents();
		readGroupId();
		setupAdapters();
		setupListeners();
		setupRecyclerView();
		// Paired with unregister in onDestroy.
		presenter.register();
	}

	@Override
	protected void initComponents() {
		membersView = (RecyclerView) findViewById(R.id.recycler_members);
		backButton = findViewById(R.id.btn_back);
		groupPhotoIcon = (ImageView) findViewById(R.id.img_group_photo_icon);
		groupNameView = (AvenirTextView) findViewById(R.id.tx_edit_group_name);
		notifySwitch = (SwitchCompat) findViewById(R.id.toggle_btn_notifications);
		leaveGroupButton = findViewById(R.id.tx_leave_group);
		groupNameRow = findViewById(R.id.tx_group_name);
		groupPhotoRow = findViewById(R.id.tx_group_photo);
	}

	private void readGroupId() {
		groupId = getIntent().getStringExtra("chat_group_id");
		if (MentionUtils.isBlank(groupId)) {

		}
	}

	private void setupAdapters() {
		presenter = new GroupInfoPresenter(this,groupId);
		memberAdapter = new GroupMemberAdapter();

		// Section 0 holds the group id as its only entry; section 1 stays empty until
		// showOwnerSection fills it for the owner.
		Collection<String> leave = new LinkedList<>();
		leave.add(groupId);

		Collection<String> group = new LinkedList<>();

		memberAdapter.setData(leave, 0);
		memberAdapter.setData(group, 1);
		memberAdapter.setData(members, 2);
	}

	private void setupListeners() {
		backButton.setOnClickListener(this);
		groupPhotoIcon.setOnClickListener(this);
		groupNameView.setOnClickListener(this);
		groupNameRow.setOnClickListener(this);
		groupPhotoRow.setOnClickListener(this);
		leaveGroupButton.setOnClickListener(this);
		notifySwitch.setOnCheckedChangeListener(this);
		// Created once; captured images come back through onResult.
		if (cameraPhotoManager == null) {
			cameraPhotoManager = new CameraPhotoManager();
			cameraPhotoManager.attachWithMode(this, 1);
			cameraPhotoManager.setResultCallback(this);
		}
	}

	private void setupRecyclerView() {
		// The grid and adapter are attached before the presenter loads, so its callbacks have an
		// adapter to fill.
		NonScrollGridLayoutManager m = new NonScrollGridLayoutManager(this, 5);
		membersView.setLayoutManager(m);
		membersView.setAdapter(memberAdapter);
		presenter.loadGroup();
		presenter.refreshMembers();
		presenter.refreshGroup();
	}

	@Override
	public void showGroupInfo(ChatConversationGroup groupConv) {
		// The owner section is shown only when the current user id equals the group's owner id.
		if (ChatAccountManager.getInstance().getCurrentUserId() == groupConv.getOwnerId()) {
			showOwnerSection();
		}
		// A blank name shows the edit-group-name placeholder instead.
		groupNameView.setText(MentionUtils.isBlank(groupConv.getName()) ?
				MentionUtils.getStringRes(R.string.chat_im_edit_group_name) : groupConv.getName());
		// Setting the switch fires onCheckedChanged, which writes nothing because the stored value
		// already matches.
		notifySwitch.setChecked(groupConv.getNotification() == 1 ? true : false);
		ImageLoader.loadCircle(groupConv.getGroupIcon(), R.drawable.chat_im_group_default_icon,
				groupPhotoIcon);
	}

	private void showOwnerSection() {
		Collection<String> ownerList = new LinkedList<>();
		ownerList.add(groupId);
		memberAdapter.setData(ownerList, 1);
		memberAdapter.notifyDataSetChanged();
	}

	@Override
	public void showMembers(List<ChatBaseUser> users) {
		// Users equal to ones already in the set are not added again, so repeated refreshes keep
		// one entry each.
		members.addAll(users);
		memberAdapter.setData(members, 2);
		memberAdapter.notifyDataSetChanged();
	}

	@Override
	public void showAddedMembers(List<ChatBaseUser> users) {
		// Removes the given users from the grid's set.
		members.removeAll(users);
		memberAdapter.setData(members, 2);
		memberAdapter.notifyDataSetChanged();
	}

	@Override
	public void hideLoading() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.unregister();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.tx_group_name:
			case R.id.tx_edit_group_name:
				showRenameDialog();
				break;
			case R.id.img_group_photo_icon:
			case R.id.tx_group_photo:
				showPhotoDialog();
				break;
			case R.id.tx_leave_group:
				showLeaveDialog();
				break;
			default:
				break;
		}
	}

	private void showRenameDialog() {
		// The returned edit text is kept in nameInput and read when the dialog's button is
		// clicked.
		nameInput = DialogFactory.createRenameDialog(this, MentionUtils.getStringRes(R.string.chat_im_rename_group),
				MentionUtils.getStringRes(R.string.chat_im_new_group_name), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (nameInput != null) {
							String groupName = nameInput.getText().toString();
							updateGroupName(groupName);
						}
					}
				});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		ChatConversationGroup group = ChatConversationGroupManager.getInstance()
				.findGroupByKey(groupId);
		// Acts only when the switch state differs from the stored value (1 on, 0 off), so syncing
		// the switch in showGroupInfo causes no write.
		if (group != null && group.getNotification() != (isChecked ? 1 :
				0)) {
			ConversationManager.getInstance().setNotifyStatus(groupId, isChecked);
			group.setNotification(isChecked ? 1 : 0);
			ChatConversationGroupManager.getInstance().saveGroup(group);
		}
	}

	private void updateGroupName(String groupName) {
		// Blank names and unknown groups are ignored; otherwise the label, the stored group and
		// the conversation all get the new name.
		if (MentionUtils.isNotBlank(groupName)) {
			ChatConversationGroup group = ChatConversationGroupManager.getInstance()
					.findGroupByKey(groupId);
			if (group != null) {
				group.setName(groupName);
				groupNameView.setText(groupName);
				ChatConversationGroupManager.getInstance().saveGroup(group);
				ConversationManager.getInstance().renameConversation(groupId, groupName);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the camera manager can finish a capture and call onResult.
		if (cameraPhotoManager != null) {
			cameraPhotoManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onItemSelected(int alertId, int which, Object o) {
		// which is the option value listed in showPhotoDialog: 1 starts the camera, 2 the media
		// picker.
		switch (which) {
			case 1:
				// Tags the capture with this activity so that onResult accepts it.
				cameraPhotoManager.setExtra(this);
				cameraPhotoManager.requestCameraPermission(this);
				break;
			case 2:
				PickManager.getInstance().startChangeIcon(this, new PickRequest() {
					@Override
					public void onMediaSelected(List<MediaInfo> medias) {
						// Only the first picked item's scaled path is used; an empty pick changes
						// nothing.
						if (!CollectionUtils.isEmpty(medias)) {
							MediaInfo mediaInfo = medias.get(0);
							ConversationManager.getInstance().setConversationIcon(groupId, mediaInfo.scaledPath);
							presenter.updateGroupIcon(mediaInfo.scaledPath);
							ImageLoader.loadCircle(mediaInfo.scaledPath, R.drawable.chat_im_group_default_icon, groupPhotoIcon);
						}
					}
				});
				break;
			default:
				break;
		}
	}

	@Override
	public void onResult(CameraPhotoManager.ImageInfo2 imageInfo, CameraPhotoManager.ImageInfo2
			cropImageInfo, Object attachment) {
		// Results not tagged with this activity through setExtra are ignored; the uncropped image
		// path is used, not cropImageInfo.
		if (attachment != null && attachment.equals(this)) {
			ConversationManager.getInstance().setConversationIcon(groupId, imageInfo.uri.getPath());
			presenter.updateGroupIcon(imageInfo.uri.getPath());
			ImageLoader.loadCircle(imageInfo.uri.getPath(), R.drawable.chat_im_group_default_icon, groupPhotoIcon);
		}
	}

	private void showPhotoDialog() {
		List<Integer> chatList = new LinkedList<>();
		chatList.add(1);
		chatList.add(2);
		// Option values 1 and 2 come back as which in onItemSelected.
		DialogFactory.create(this, null, this, "", 0, chatList).show();
	}

	private void showLeaveDialog() {
		AlertDialogHelper alertDialog = new AlertDialogHelper();
		alertDialog.setCallback(new AlertDialogHelper.Callback() {
			@Override
			public void onConfirm() {
				leaveGroup();
			}

			// Cancelling leaves the group unchanged.
			@Override
			public void onCancel() {
			}
		});
		alertDialog.showTwoButtons(this, MentionUtils.getStringRes(R.string.chat_im_leave_group_details),
				MentionUtils.getStringRes(R.string.chat_im_leave_group),
				MentionUtils.getStringRes(R.string.chat_im_leave), MentionUtils.getStringRes(R.string.cancel));
	}

	private void leaveGroup() {
		ConversationManager.getInstance().leaveGroup(groupId, new
				ChatIMBaseCallback<Boolean>() {

					@Override
					public void updateOrCreate(Boolean b) {
						onLeaveSuccess(b);
					}

					@Override
					public void error(ChatBaseException e) {
						// On failure the screen stays open and shows the error title, using the
						// account manager's context.
						NetworkToast.showToast(ChatAccountManager.getInstance().getContext(), e
								.getErrorTitle());
					}

					public void onLeaveSuccess(Boolean b) {
						// Finishes on the success callback whatever the Boolean value is, unless
						// the activity is already finishing.
						if (!isFinishing()) {
							finish();
						}
					}
				});
	}

	/**
	 * Grid layout for the member list in setupRecyclerView; only vertical scrolling is overridden.
	 */
	private final class NonScrollGridLayoutManager extends GridLayoutManager {
		public NonScrollGridLayoutManager(Context context, int spanCount) {
			super(context, spanCount);
		}

		@Override
		public boolean canScrollVertically() {
			return false;//禁止滚动
		}
	}
}
