/*
 * Represents a direct-message user profile. getNickName shows the tag name in place of the
 * nickname when one is set, and the group lookup can substitute a per-conversation name. Icons
 * equal to either default URL are swapped for the avatar URL from the notification builder.
 * relation is a bit set: bit 0 means you added him, bit 4 means he added you, and -1 means
 * unknown. The logged-in user is treated as having every relation.
 */
package com.talnenia.directly.core.logicmodel;

import android.text.TextUtils;

import java.io.Serializable;

import app.media.ChatSessionManager;

@SuppressWarnings("serial")
public class User implements Serializable, Cloneable
{
	public static final long INVALID_USERID = -1L;

	public static final int RELATION_UNKNOWN = -1;

	public static final int RELATION_NONE = 0;

	public static final int RELATION_YOU_ADD_HE = 1;

	/**
	 * 1 << 4 is 16, so RELATION_BOTH_ADD is 1 | 16 = 17.
	 */
	public static final int RELATION_HE_ADD_YOU = 1 << 4;

	public static final int RELATION_BOTH_ADD = RELATION_YOU_ADD_HE | RELATION_HE_ADD_YOU;

	private long userId;//私信好友用户ID

	private String nickName;

	private String icon;//头像信息

	private String handle;//用户标识符

	private String tagName;

	private boolean blocked;

	private boolean addFriendWithoutConfirm;

	/**
	 * -1 has every bit set, so each bitwise test or update below checks for RELATION_UNKNOWN
	 * before masking.
	 */
	private int relation = RELATION_UNKNOWN;

	public static final int UN_BLOCKED = 1;//私信黑名单状态,1不在黑名单中

	public static final int BLOCKED = 0;//0在黑名单中

	public static final int MUTUAL_STATUS_MUTUAL = 1;

	public static final int USER_STATUS_FOLLOW_FRIENDS_BELONG = 1;

	private static final String DEFAULT_ICON = "https://cdn.example/default_user_icon.png";

	private static final String DEFAULT_ICON_TEST = "https://cdntest.example/default_user_icon.png";

	public User()
	{
	}

	/**
	 * Copies the raw nickname and icon, not the display getters, so the tag name and default-icon
	 * substitution are not baked into the copy. A null argument leaves userId 0 and relation
	 * unknown.
	 */
	public User(User user)
	{
		if (user != null)
		{
			this.userId = user.getUserId();
			this.nickName = user.getRealNickName();
			this.icon = user.getRealIcon();
			this.handle = user.getHandle();
			this.tagName = user.getTagName();
			this.blocked = user.isBlocked();
			this.addFriendWithoutConfirm = user.isAddFriendWithoutConfirm();
			this.relation = user.getRelation();
		}
	}

	public long getUserId()
	{
		return userId;
	}

	public void setUserId(long userId)
	{
		this.userId = userId;
	}

	public String getNickName()
	{
		return TextUtils.isEmpty(tagName) ? nickName : tagName;
	}

	public String getRealNickName()
	{
		return nickName;
	}

	/**
	 * @param sessionId if null or empty return nickName
	 */
	public String getNickNameInGroup(String sessionId)
	{
		// The tag name wins first. Without a session id, the nickname is used. Otherwise a
		// conversation whose session type is not 1 supplies the group name, falling back to the
		// nickname when the conversation is absent.
		String name;
		if (!TextUtils.isEmpty(tagName))
		{
			name = tagName;
		}
		else if (TextUtils.isEmpty(sessionId))
		{
			name = nickName;
		}
		else
		{
			Conversation conversation = ChatSessionManager.getInstance().getConversation(sessionId);
			if (conversation != null && conversation.getSessionType() != 1)
			{
				name = conversation.getUserNicknameInGroup(userId, nickName);
			}
			else
			{
				name = nickName;
			}
		}
		return name;
	}

	public void setNickName(String nickName)
	{
		// Null and empty input are both stored as "".
		this.nickName = TextUtils.isEmpty(nickName) ? "" : nickName;
	}

	public String getHandle()
	{
		return handle;
	}

	public void setHandle(String handle)
	{
		this.handle = handle;
	}

	public String getIcon()
	{
		// Only the two default URLs are replaced; any other value, null included, is returned as
		// stored.
		return DEFAULT_ICON.equals(icon) || DEFAULT_ICON_TEST.equals(icon) ? ChatSessionManager.getInstance().getNotificationBuilder().getAvatarUrl() : icon;
	}

	public String getRealIcon()
	{
		return icon;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public boolean isBlocked()
	{
		return blocked;
	}

	public void setBlocked(boolean blocked)
	{
		this.blocked = blocked;
	}

	public String getTagName()
	{
		return tagName;
	}

	public void setTagName(String tagName)
	{
		this.tagName = tagName;
	}

	public void setRelation(int relation)
	{
		// The logged-in user is always stored as RELATION_BOTH_ADD whatever is passed; the
		// comparison uses the login id at the time of the call.
		if (userId == ChatSessionManager.getInstance().getLoginUserId())
		{
			this.relation = RELATION_BOTH_ADD;
		}
		else
		{
			this.relation = relation;
		}
	}

	public int getRelation()
	{
		return relation;
	}

	public boolean hasRelation(int relation)
	{
		// && binds tighter than ||. Example: relation 1 asked for 17 gives 1 & 17 = 1, which is
		// not 17, so the result is false; asked for 1, the result is true. Unknown gives false
		// unless this is the logged-in user.
		return userId == ChatSessionManager.getInstance().getLoginUserId() || this.relation != RELATION_UNKNOWN && ((this.relation & relation) == relation);
	}

	public void addRelation(int relation)
	{
		// From unknown the value is replaced, not OR-ed, because -1 | x stays -1.
		if (RELATION_UNKNOWN == this.relation)
		{
			this.relation = relation;
		}
		else
		{
			this.relation = this.relation | relation;
		}
	}

	public void removeRelation(int relation)
	{
		// From unknown the result becomes RELATION_NONE whatever is removed. Example: 17 with 1
		// removed gives 16.
		if (RELATION_UNKNOWN == this.relation)
		{
			this.relation = RELATION_NONE;
		}
		else
		{
			this.relation = this.relation & ~relation;
		}
	}

	public static String getDisplayIcon(String icon)
	{
		return DEFAULT_ICON.equals(icon) || DEFAULT_ICON_TEST.equals(icon) ? ChatSessionManager.getInstance().getNotificationBuilder().getAvatarUrl() : icon;
	}

	public static boolean isDefaultIcon(String icon)
	{
		return DEFAULT_ICON.equals(icon) || DEFAULT_ICON_TEST.equals(icon);
	}

	/**
	 * Has no unknown guard, so relationFrom -1 matches every target.
	 */
	public static boolean hasRelation(int relationFrom, int targetRelation)
	{
		return (relationFrom & targetRelation) == targetRelation;
	}

	public boolean isAddFriendWithoutConfirm()
	{
		return addFriendWithoutConfirm;
	}

	public void setAddFriendWithoutConfirm(boolean addFriendWithoutConfirm)
	{
		this.addFriendWithoutConfirm = addFriendWithoutConfirm;
	}

	/**
	 * super.clone copies fields by value; the String fields share the same immutable instances.
	 */
	@Override
	protected User clone() throws CloneNotSupportedException
	{
		return (User) super.clone();
	}

	@Override
	public String toString()
	{
		return "User{" +
				"userId=" + userId +
				", nickName='" + nickName + '\'' +
				", icon='" + icon + '\'' +
				", handle='" + handle + '\'' +
				", tagName='" + tagName + '\'' +
				", blocked=" + blocked +
				", addFriendWithoutConfirm=" + addFriendWithoutConfirm +
				", relation=" + relation +
				'}';
	}
}
