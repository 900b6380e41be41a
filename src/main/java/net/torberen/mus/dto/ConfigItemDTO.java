/*
 * Serializable base for configuration items: an item id and key, a numeric region code with a
 * title, a manual flag and a free-form content string. BannerDTO builds on it by adding typed
 * banner data. Accessors only store and return their fields. toString lists every field and quotes
 * the string ones.
 */
package net.torberen.mus.dto;

import java.io.Serializable;

public class ConfigItemDTO implements Serializable {
	private int itemId;
	private String itemKey;
	/**
	 * Plain int, so it is 0 when unset; Region.parse(0) finds no match and returns DEFAULT_REGION.
	 */
	private int regionCode;
	private String regionTitle;
	/**
	 * Primitive, so a new item reads manual as false until it is set.
	 */
	private boolean manual;
	private String content;

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public String getItemKey() {
		return itemKey;
	}

	public void setItemKey(String itemKey) {
		this.itemKey = itemKey;
	}

	public int getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(int regionCode) {
		this.regionCode = regionCode;
	}

	public String getRegionTitle() {
		return regionTitle;
	}

	public void setRegionTitle(String regionTitle) {
		this.regionTitle = regionTitle;
	}

	public boolean isManual() {
		return manual;
	}

	public void setManual(boolean manual) {
		this.manual = manual;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("ConfigItemDTO{");
		sb.append("itemId=").append(itemId);
		sb.append(", itemKey='").append(itemKey).append('\'');
		sb.append(", regionCode=").append(regionCode);
		sb.append(", regionTitle='").append(regionTitle).append('\'');
		sb.append(", manual=").append(manual);
		sb.append(", content='").append(content).append('\'');
		sb.append('}');
		return sb.toString();
	}

}
