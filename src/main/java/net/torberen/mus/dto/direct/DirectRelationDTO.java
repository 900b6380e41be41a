/*
 * Describes another user as seen in direct messaging: identity fields, four relation flags, a
 * notification setting and a token. The copying constructor takes userId, name, icon and nickName
 * from a UserBasicDTO, and the direct account from that user's settings. Username, the flags,
 * notification and the token stay null until their setters run. Setters store values as given,
 * except setDirectAccount, which lowercases.
 */
package net.torberen.mus.dto.direct;

import app.media.StringUtils2;

import net.torberen.mus.dto.UserBasicDTO;

public class DirectRelationDTO {
	/**
	 * Candidate values for the notification field; nothing in this class checks that notification
	 * holds one of them.
	 */
	public static final int NOTIFICATION_DISABLED = 0;
	public static final int NOTIFICATION_FRIENDS = 1;
	public static final int NOTIFICATION_EVERYONE = 3;

	public static final String PARAM_KEY_NOTIFICATION = "DIRECT_NOTIFICATION_SETTING";

	private Long userId;
	private String name;
	private String directAccount;
	private String icon;
	private String nickName;
	private String username;

	/**
	 * Boxed flags stay null until set, so callers can tell unknown from false.
	 */
	private Boolean isFollowedMe;
	private Boolean isBlockedMe;
	private Boolean isFollowed;
	private Boolean isBlocked;

	private Integer notification;
	private String encrypt_token;

	public DirectRelationDTO() {
	}

	/**
	 * userBasicDTO and its getUserSettingDTO() result must both be non-null, since each is
	 * dereferenced. directAccount is assigned directly here, so it keeps whatever case the
	 * settings hold.
	 */
	public DirectRelationDTO(UserBasicDTO userBasicDTO) {
		this.userId = userBasicDTO.getUserId();
		this.name = userBasicDTO.getName();
		this.directAccount = userBasicDTO.getUserSettingDTO().getDirectAccount();
		this.icon = userBasicDTO.getIcon();
		this.nickName = userBasicDTO.getNickName();
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDirectAccount() {
		return directAccount;
	}

	public void setDirectAccount(String directAccount) {
		// Lowercases only non-blank input, using the default locale, so "AbC" becomes "abc". Null,
		// empty or whitespace-only values are stored unchanged.
		this.directAccount = StringUtils2.isNotBlank(directAccount) ? directAccount.toLowerCase() : directAccount;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Boolean getIsFollowedMe() {
		return isFollowedMe;
	}

	public void setIsFollowedMe(Boolean isFollowedMe) {
		this.isFollowedMe = isFollowedMe;
	}

	public Boolean getIsBlockedMe() {
		return isBlockedMe;
	}

	public void setIsBlockedMe(Boolean isBlockedMe) {
		this.isBlockedMe = isBlockedMe;
	}

	public Boolean getIsFollowed() {
		return isFollowed;
	}

	public void setIsFollowed(Boolean isFollowed) {
		this.isFollowed = isFollowed;
	}

	public Boolean getIsBlocked() {
		return isBlocked;
	}

	public void setIsBlocked(Boolean isBlocked) {
		this.isBlocked = isBlocked;
	}

	public Integer getNotification() {
		return notification;
	}

	public void setNotification(Integer notification) {
		this.notification = notification;
	}

	@Override
	public String toString() {
		// The text covers every field except encrypt_token.
		return "DirectRelationDTO{" + "userId=" + userId + ", name='" + name + '\'' + ", directAccount='"
				+ directAccount + '\'' + ", icon='" + icon + '\'' + ", nickName='" + nickName + '\'' + ", username='"
				+ username + '\'' + ", isFollowedMe=" + isFollowedMe + ", isBlockedMe=" + isBlockedMe + ", isFollowed="
				+ isFollowed + ", isBlocked=" + isBlocked + ", notification=" + notification + '}';
	}

	public String getEncrypt_token() {
		return encrypt_token;
	}

	public void setEncrypt_token(String encrypt_token) {
		this.encrypt_token = encrypt_token;
	}
}
