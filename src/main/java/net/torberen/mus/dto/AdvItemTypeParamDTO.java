/*
 * Describes one parameter of an advertised item type, pairing a numeric id with a key and a
 * description; AdvItemTypeDTO holds a list of these.
 */
package net.torberen.mus.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AdvItemTypeParamDTO implements  Serializable {
	private String paramDesc;
	/**
	 * Wrapper type, so a missing id is null.
	 */
	private Integer paramId;
	private String paramKey;

	public String getParamDesc() {
		return paramDesc;
	}

	public Integer getParamId() {
		return paramId;
	}

	public String getParamKey() {
		return paramKey;
	}


	public void setParamDesc(String paramDesc) {
		this.paramDesc = paramDesc;
	}

	public void setParamId(Integer paramId) {
		this.paramId = paramId;
	}

	public void setParamKey(String paramKey) {
		this.paramKey = paramKey;
	}
}
