/*
 * Maps a page code to its event code string; page codes 4 and 10018 share one code, and any other
 * page gets an empty string.
 */
package com.talnenia.lively.stats.utils;

public class EventCodes {

	public static String getEventCode(int pageCode) {
		String eventCode;
		switch (pageCode) {
			case 4:
			case 10018:
				eventCode = "20001";
				break;
			default:
				eventCode = "";
				break;
		}
		return eventCode;
	}
}
