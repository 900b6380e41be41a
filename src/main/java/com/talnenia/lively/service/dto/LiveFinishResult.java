/*
 * Holds an id and three counts; the ln and un getters turn null into 0, while getId and getGn can
 * return null.
 */
package com.talnenia.lively.service.dto;

public class LiveFinishResult {
	private Long id;
	
	private Long ln;
	
	private Long un;
	
	private Long gn;
	
	public Long getId() {
		return id;
	}
	
	public Long getLn() {
		// The 0 is autoboxed to a Long, so callers can unbox the result without a null check.
		return ln != null ? ln: 0;
	}
	
	public Long getUn() {
		return un != null ? un: 0;
	}
	
	public void setId(Long id) {
		this.id = id;
	}
	
	public void setLn(Long ln) {
		this.ln = ln;
	}

	public void setUn(Long un) {
		this.un = un;
	}

    public Long getGn() {
        return gn;
    }

    public void setGn(Long gn) {
        this.gn = gn;
    }
}
