/*
 * Turns a map of pull-stream statistics into one stream-service event and posts it.
 */
package com.talnenia.lively.stats.stream;

import com.talnenia.lively.common.util.LogUtils;
import com.talnenia.lively.common.util.LiveStringUtils;
import com.talnenia.lively.stats.event.SEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PullStreamStats {
	public static void postPullStreamEvent(HashMap<String, String> stats,
			String scm, String url, String currenRoom) {
		// A null or empty map posts nothing, even when scm and url are set.
		if (stats != null && !stats.isEmpty()) {
			SEvent performanceEvent = null;

			performanceEvent = new SEvent("lively_stream_service",
					"pull");

			Set<Map.Entry<String, String>> statsItems = stats.entrySet();
			for (Map.Entry<String, String> item : statsItems) {
				performanceEvent.addParam(item.getKey(), item.getValue());
				LogUtils.debug("postPullStreamEvent: key=%s, value=%s",
						item.getKey(), item.getValue());
			}

			// scm is added only when non-empty, while url is always added, even when null.
			if (LiveStringUtils.isNotEmpty(scm)) {
				performanceEvent.addParam("scm", scm);
			}
			performanceEvent.addParam("url", url);
			// The room goes in as an attribute, kept apart from the statistic parameters.
			performanceEvent.putAttribute("current_room", currenRoom);
			LogUtils.debug("postPullStreamEvent: url=%s, scm=%s", url, scm);

			performanceEvent.post();
		}
	}
}
