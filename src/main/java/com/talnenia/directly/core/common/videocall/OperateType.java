/*
 * Lists the video-call operation kinds; each constant carries a string identical to its own name,
 * which getOperation returns unchanged.
 */
package com.talnenia.directly.core.common.videocall;

public enum OperateType {

	DECLINE_OTHER("DECLINE_OTHER"),
	
	INVITE("INVITE"), 
	
	JOIN("JOIN"), 
	
	DECLINE("DECLINE"), 
	
	DECLINE_NOT_SUPPORT("DECLINE_NOT_SUPPORT"), 
	
	CONNECTED("CONNECTED"),  
	
	LINE_BUSY("LINE_BUSY"),
	
	TIME_OUT("TIME_OUT"), 
	
	LEAVE_INTERRUPT("LEAVE_INTERRUPT"),
	
	LEAVE("LEAVE");

	private String operation;

	OperateType(String operation) {
		this.operation = operation;
	}

	public String getOperation() {
		return operation;
	}

}
