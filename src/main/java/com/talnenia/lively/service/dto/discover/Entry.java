/*
 * Holds one discovered link for JSON binding (URL, host, optional string metadata map); Jackson
 * skips JSON properties with no matching field.
 */
package com.talnenia.lively.service.dto.discover;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Entry implements Serializable {
	private String host;
	private Map<String, String> meta;
	private String url;

	public Entry() {
	}

	public Entry(String url) {
		this.url = url;
	}

	/**
	 * Creates the map on first use, so meta stays null until something is added; a repeated name
	 * overwrites its value.
	 */
	public void addMeta(String name, String value) {
		if (this.meta == null) {
			meta = new HashMap<String, String>();
		}
		this.meta.put(name, value);
	}

	public String getHost() {
		return host;
	}

	public Map<String, String> getMeta() {
		return meta;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Yields null both when no map exists and when the name is absent.
	 */
	public String removeMeta(String name) {
		return meta == null ? null : meta.remove(name);
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setMeta(Map<String, String> meta) {
		this.meta = meta;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
