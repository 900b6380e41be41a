/*
 * Jackson-bound page of tracks: the result list plus count, offset and totalCount. Unknown JSON
 * properties are ignored, so extra server fields do not fail parsing.
 */
package com.talnenia.musically.network.domain.inside;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InsideResponse implements Serializable {

	/**
	 * Stays null until setResult is called or the JSON carries a result field.
	 */
	private List<InsideTrack> result;

	private int count;

	private int offset;

	private int totalCount;

	public int getCount() {
		return count;
	}

	public int getOffset() {
		return offset;
	}

	public List<InsideTrack> getResult() {
		return result;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setResult(List<InsideTrack> result) {
		this.result = result;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	@Override
	public String toString() {
		// The list contents are printed through each InsideTrack's own toString.
		return "InsideResponse{" +
				"result=" + result +
				", count=" + count +
				", offset=" + offset +
				", totalCount=" + totalCount +
				'}';
	}
}
