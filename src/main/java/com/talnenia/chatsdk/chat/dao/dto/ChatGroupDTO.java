package com.talnenia.chatsdk.chat.dao.dto;

import java.io.Serializable;

/**
 * Description : 创建时的具体请求参数
 * <pre>
 * {
 * "groupDTO": {
 * "joinApproval": 0,
 * "maxMember": 500,
 * "name": "groupName",
 * "resource": "MOBILE",
 * "status": 1,
 * "type": 1
 * }
 * }
 * </pre>
 */

public class ChatGroupDTO implements Serializable {

	/**
	 * The JSON shown above nests everything under the "groupDTO" key, which this field holds; it
	 * stays null until set.
	 */
	private GroupDTO groupDTO;

	public GroupDTO getGroupDTO() {
		return groupDTO;
	}

	public void setGroupDTO(final GroupDTO groupDTO) {
		this.groupDTO = groupDTO;
	}

}
