/*
 * Abstract serializable base that stores a foreignId string and a source string, exposed through
 * plain getters and setters.
 */
package net.torberen.mus.dto;

import java.io.Serializable;

public abstract class ForeignObjectBase implements Serializable{
	private String foreignId;
	private String source;
	public String getForeignId() {
		return foreignId;
	}
	public void setForeignId(String foreignId) {
		this.foreignId = foreignId;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
}
