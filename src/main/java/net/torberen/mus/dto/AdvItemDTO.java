/*
 * Carries one advertised item as a serializable bean: its identifiers, display template, action
 * string, free-form key/value data, an optional linked MusicalDTO, and the start and end of its
 * active window. Plain getters and setters hold the state. No method checks values or how they
 * relate, such as start coming before end.
 */
package net.torberen.mus.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

public class AdvItemDTO implements Serializable {
	private String actions;
	private Map<String, String> data;
	private Date endTime;
	private Long itemId;
	private MusicalDTO musical;
	/**
	 * A freshly built instance reports position 2 until setPosition is called, and as a primitive
	 * it is never null.
	 */
	private short position = 2;// 位置
	private Date startTime;
	private Integer status;
	private  String templateUri;
	/**
	 * Primitive, so it reads 0 when never set.
	 */
	private short typeId;

	public String getActions() {
		return actions;
	}
	public Map<String, String> getData() {
		return data;
	}
	public Date getEndTime() {
		return endTime;
	}
	public Long getItemId() {
		return itemId;
	}
	public MusicalDTO getMusical() {
		return musical;
	}
	public short getPosition() {
		return position;
	}
	public Date getStartTime() {
		return startTime;
	}
	public Integer getStatus() {
		return status;
	}
	public String getTemplateUri() {
		return templateUri;
	}

	public short getTypeId() {
		return typeId;
	}

	public void setActions(String actions) {
		this.actions = actions;
	}

	public void setData(Map<String, String> data) {
		this.data = data;
	}
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	public void setItemId(Long itemId) {
		this.itemId = itemId;
	}
	public void setMusical(MusicalDTO musical) {
		this.musical = musical;
	}

	public void setPosition(short position) {
		this.position = position;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public void setTemplateUri(String templateUri) {
		this.templateUri = templateUri;
	}

	public void setTypeId(short typeId) {
		this.typeId = typeId;
	}
}
