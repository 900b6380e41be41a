package net.torberen.mus.dto;

import java.io.Serializable;

import app.media.StringUtils2;

public class UserLevelDTO implements Serializable {
	public static final String USER_FOLLOWERS_LEVEL_KEY = "USER_FOLLOWERS_LEVEL_KEY";
	private static final long serialVersionUID = 1L;
	private String level;
	private Integer start;
	private Integer end;
	private Integer count;
	private String relationLevels;

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public Integer getStart() {
		return start;
	}

	public void setStart(Integer start) {
		this.start = start;
	}

	public Integer getEnd() {
		return end;
	}

	public void setEnd(Integer end) {
		this.end = end;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public String getRelationLevels() {
		return relationLevels;
	}

	public void setRelationLevels(String relationLevels) {
		this.relationLevels = relationLevels;
	}

	@Override
	public String toString() {
		return "UserFollowersLevel [level=" + level + ", start=" + start + ", end=" + end + ", count=" + count
				+ ", relationLevels=" + relationLevels + "]";
	}

	/**
	 * True only when level and relationLevels are non-blank, start is at least 0 and count is
	 * above 0; end is never checked. A null start or count makes the result false.
	 */
	public boolean isVaild() {
		boolean result = true;
		result = result && StringUtils2.isNotBlank(level);
		result = result && start != null && start >= 0;
		result = result && count != null && count > 0;
		result = result && StringUtils2.isNotBlank(relationLevels);
		if (result) {
			// returns false if any level id is not a number
			String[] relationLevelIds = relationLevels.split(",");
			// For example "1,2,3" passes and "1,2," passes because split drops trailing empty
			// pieces, but "1,,2" fails on the empty middle piece.
			for (String relationLevelId : relationLevelIds) {
				try {
					Integer.parseInt(relationLevelId);
				} catch (NumberFormatException e) {
					return false;
				}
			}
		}
		return result;
	}

}
