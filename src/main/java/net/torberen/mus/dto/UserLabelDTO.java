/*
 * Carries one user label (id, display name, category and an enabled flag) as a serializable bean.
 * JSON fields it has no property for are skipped when reading.
 */
package net.torberen.mus.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserLabelDTO implements Serializable {

	private String category;
	private String displayName;
	/**
	 * Defaults to false when never set, while the boxed labelId defaults to null.
	 */
	private boolean enabled;
	private Integer labelId;

	public UserLabelDTO() {
		super();
	}

	public String getCategory() {
		return category;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Integer getLabelId() {
		return labelId;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setLabelId(Integer labelId) {
		this.labelId = labelId;
	}

	@Override
	public String toString() {
		return "UserLabelDTO{" + "labelId=" + labelId + ", displayName='" + displayName + '\'' + ", category='" + category + '\'' + ", enabled=" + enabled + '}';
	}
}
