/*
 * Links one user id to one video id with a validity flag; all three are primitives, so an unset
 * record reads ids 0 and effective false.
 */
package net.torberen.mus.dto;

public class MusicalUserLikedDTO {
	private long musicalId;
	private long userId;
	/** 用于表示喜欢记录是否有效 */
	private boolean effective;
	public long getMusicalId() {
		return musicalId;
	}
	public void setMusicalId(long musicalId) {
		this.musicalId = musicalId;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public boolean isEffective() {
		return effective;
	}
	public void setEffective(boolean effective) {
		this.effective = effective;
	}

}
