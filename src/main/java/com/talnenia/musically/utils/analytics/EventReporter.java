/*
 * Sends user-action analytics events labelled with the page of the activity that triggered them.
 * Each overload builds an SUserEvent from the tag, the action and that page's value, optionally
 * attaches one key-value pair or a whole map of extra data, and then calls send on it.
 */
package com.talnenia.musically.utils.analytics;

import android.content.Context;

import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SUserEvent;

import java.util.HashMap;

public class EventReporter {
	public static void reportEvent(Context context, String tag, String action) {
		// Only BaseFragmentActivity supplies a page, so any other context, null included, makes
		// the event drop silently.
		if (!(context instanceof BaseFragmentActivity)) {
			return;
		}
		SPage page = ((BaseFragmentActivity)context).getPage();
		new SUserEvent(tag, action, page.getValue()).send();
	}

	public static void reportEvent(Context context, String tag, String action, String key, Object value) {
		if (!(context instanceof BaseFragmentActivity)) {
			return;
		}
		SPage page = ((BaseFragmentActivity)context).getPage();
		new SUserEvent(tag, action, page.getValue()).putData(key, value).send();
	}

	public static void reportEvent(Context context, String tag, String action, HashMap<String, Object> variables) {
		if (!(context instanceof BaseFragmentActivity)) {
			return;
		}
		SPage page = ((BaseFragmentActivity)context).getPage();
		new SUserEvent(tag, action, page.getValue()).putAllData(variables).send();
	}
}
