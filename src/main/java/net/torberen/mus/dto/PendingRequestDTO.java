/*
 * Carries one pending request: two integer type codes and the requesting user, all set through
 * plain setters with no checks and rendered field by field by toString.
 */
package net.torberen.mus.dto;

public class PendingRequestDTO {
	/**
	 * Both type codes stay 0 until set; no range is enforced here.
	 */
	private int requestType;
	private int messageType;
	private UserBasicDTO requestUser;
	public int getRequestType() {
		return requestType;
	}
	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}
	public int getMessageType() {
		return messageType;
	}
	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}
	public UserBasicDTO getRequestUser() {
		return requestUser;
	}
	public void setRequestUser(UserBasicDTO requestUser) {
		this.requestUser = requestUser;
	}
	@Override
	public String toString() {
		// requestUser is printed through its own toString, or as null when unset.
		return "PendingRequestDTO{" +
				"requestType=" + requestType +
				", messageType=" + messageType +
				", requestUser=" + requestUser +
				'}';
	}
}
