/*
 * Lets an implementer expose an integer id through getActivityId.
 */
package com.talnenia.lively.common.activity;

public interface ActivityIdProvider {

	int getActivityId();
}
