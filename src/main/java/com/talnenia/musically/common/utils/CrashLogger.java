/*
 * Sends log lines, custom analytics events and handled exceptions to Crashlytics and Answers. The
 * user id and name saved by setUserInfo are reattached to the crash context on each logMessage
 * call with a non-empty message, along with the device maker and model.
 */
package com.talnenia.musically.common.utils;

import android.os.Build;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.HashMap;
import java.util.Map;

public class CrashLogger {

    public static void logPageAction(int pageId, String action, String link) {
    	try {
    		// A blank link adds nothing; otherwise the key is appended with no space before it,
    		// e.g. page 3, action "tap", link "x" gives "page : 3 action: tapKey :x".
    		String name = TextUtil.isBlankString(link) ? ""  : "Key :" + link; 
    		logMessage("page : " + pageId + " action: " + action + name);
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }

	public static void logMessage(String message) {
		if (!TextUtils.isEmpty(message)) {
			// Both fields are written when either one is non-blank, so the blank one is sent as it
			// is.
			if (TextUtil.isNotBlankString(userId) || TextUtil.isNotBlankString(userName)) {
				Crashlytics.setString("userId", userId);
				Crashlytics.setString("userName", userName);
			}
			Crashlytics.setString("Device", Build.MANUFACTURER + " " + Build.MODEL);
			// Priority 6 is the Android ERROR level; the same message is then logged a second time
			// through Crashlytics.log.
			Crashlytics.getInstance().core.log(6, ContextUtils.LOG_TAG, message);
			Crashlytics.log(message);
		}
	}

	private static String userId;
	private static String userName;

    public static void setUserInfo(String id, String name){
        userId = id;
		userName = name;
        Crashlytics.getInstance().core.setUserIdentifier(userId);
        Crashlytics.getInstance().core.setUserName(userName);
    }

	public static void logEventWithParams(String event, HashMap<String, String> params){
      	try {
        	CustomEvent talkingDataStatistics = new CustomEvent(event);

			// Null or empty params produce an event with only its name; any exception while
			// building or sending the event is swallowed.
			if(params != null && !params.isEmpty()){
                 for(Map.Entry<String, String> entrySet: params.entrySet()){
                     talkingDataStatistics.putCustomAttribute(entrySet.getKey(), entrySet.getValue());
                 }
             }
			 Answers.getInstance().logCustom(talkingDataStatistics);
		} catch(Exception e) {}
	}

	public static void logEvent(String event) {
        logEventWithParams(event, null);
	}

	/**
	 * Wraps the text in a new Exception so it is recorded as a non-fatal whose stack trace is
	 * captured here.
	 */
	public static void logException(String message) {
		Crashlytics.logException(new Exception(message));
	}

}
