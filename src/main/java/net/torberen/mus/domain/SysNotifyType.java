/*
 * System notification categories, from broadcasts and user aggregates to promoted hashtags.
 */
package net.torberen.mus.domain;

public enum SysNotifyType {
	BROADCAST, USER_AGGREGATE, REGISTER_NEW_USER, REGISTER_NEW_USER_IMPORTVIDEO, BEST_MUSICAL,PROMOTED_HASHTAG,
}
