/*
 * Builds a group-creation request: prepareForCreate fills groupDTO and appends the member ids to
 * members.
 */
package com.talnenia.chatsdk.chat.dao.dto;

import com.talnenia.chatsdk.chat.common.utils.MentionUtils;
import com.talnenia.chatsdk.chat.dao.domain.user.ChatBaseUser;
import com.talnenia.chatsdk.chat.manager.UserManager;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class CreateChatGroupDTO implements Serializable {

	private GroupDTOBean groupDTO;

	private List<Long> members = new LinkedList<>();

	public GroupDTOBean getGroupDTO() {
		return groupDTO;
	}

	public void setGroupDTO(final GroupDTOBean groupDTO) {
		this.groupDTO = groupDTO;
	}

	public List<Long> getMembers() {
		return members;
	}

	public void setMembers(final List<Long> members) {
		this.members = members;
	}

	/**
	 * Sets chatUser as owner with type 2 and status 1, then names the group name plus each
	 * non-blank member nickname: "Team" with nicknames "Ann", "" and "Bo" gives "Team, Ann, Bo".
	 * Every id must resolve to a user in UserManager, and members are appended, so a second call
	 * duplicates them.
	 */
	public void prepareForCreate(final ChatBaseUser chatUser, final String name, final Collection<Long> members) {
		groupDTO = new GroupDTOBean();
		groupDTO.setOwnerId(chatUser.getUserId());
		groupDTO.setType(2);
		groupDTO.setStatus(1);
		// 群名为传入名称后接各成员昵称
		String groupName = name;
		for(Long item:members){
			ChatBaseUser member= UserManager.getInstance().getUserById(item);
			if(MentionUtils.isNotBlank(member.getNickName())) groupName = groupName + ", " + member.getNickName();
		}
		groupDTO.setName(groupName);
		this.members.addAll(members);
	}
}
