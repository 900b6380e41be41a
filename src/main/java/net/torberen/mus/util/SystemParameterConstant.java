/*
 * Holds the spelled-out string values of named settings as public static final constants, giving
 * each string one Java identifier for other classes to refer to in place of the literal. The class
 * has no methods and no state beyond the constants themselves, so no call order applies. Every
 * field is a compile-time constant String, so the Java compiler copies its value into each class
 * that uses it, and a changed value reaches a caller only after that caller is recompiled. The
 * stored strings mix hyphen and underscore separators and often differ from the field name, so a
 * stored setting must match the value, not the identifier.
 */
package net.torberen.mus.util;

/**
 * Each constant holds a distinct string literal, so a new constant needs a value not already used
 * here, or two identifiers would name the same setting. Comparison with String.equals is sensitive
 * to case and separators, so "spam-list" and "spam_list" would be two different keys.
 */
public class SystemParameterConstant {



	/**
	 * The value puts "of" between "permission" and "author", which the field name leaves out, so
	 * searching stored settings by the field name's wording will not find it.
	 */
	public static final String KEY_REMOVE_PERMISSION_AUTHOR_OF_SPAM_MUSICAL = "remove_permission_of_author_of_spam_musical";

	public static final String KEY_CAPTION_MENTION_MESSAGE_ENABLED = "caption-mention-message-enabled";

	public static final String KEY_DUET_MESSAGE_ENABLED = "duet-message-enabled";

	public static final String KEY_INSPIRED_MESSAGE_ENABLED = "inspired-message-enabled";

	public static final String KEY_REMUSE_MESSAGE_ENABLED = "remuse-message-enabled";

	public static final String KEY_FOLLOW_DEFAULT_MUSICAL_ID = "follow_default_musical_id";

	public static final String KEY_NEARBY_DEFAULT_MUSICAL_ID = "nearby_default_musical_id";



	/**
	 * Neither the name nor the value of the duration keys here and below carries a time unit, so
	 * the unit is not set by this class.
	 */
	public static final String KEY_RECENT_USER_MUSICAL_EXPIRED_DURATION = "recent-user-musical-expired-duration";



	/**
	 * Name and value diverge here: KEY_MAX_RANDOM_FOLLOW_COUNT holds "random-user-follow", with no
	 * "max" or "count" in the stored string.
	 */
	public static final String KEY_MAX_RANDOM_FOLLOW_COUNT ="random-user-follow";

	public static final String KEY_RECENT_USER_LIKED_MUSICAL_FLAG_EXPIRED_DURATION = "recent-user-liked-musical-flag-expired-duration";

	public static final String KEY_RECENT_USER_LIKED_MUSICAL_EXPIRED_DURATION = "recent-user-liked-musical-expired-duration";

	public static final String KEY_CONTENT_DUPLICATION_ENABLED = "content_duplication_enabled";

	public static final String KEY_CONTENT_DUPLICATION_THRESHOLD = "content_duplication_threshold";

	/**
	 * The value "user-max-follow" likewise drops the "num" of the field name.
	 */
	public static final String KEY_USER_MAX_FOLLOW_NUM = "user-max-follow";

	public static final String KEY_SPAM_MUSICAL_ENABLED = "spam_musical_enabled";

	public static final String KEY_SPAM_MUSICAL_TEXT_IN_THUMBNAIL_ENABLED = "spam_musical_text_in_thumbnail_enabled";

	public static final String KEY_SPAM_MUSICAL_THUMBNAIL_THRESHOLD = "spam_musical_thumbnail_threshold";

	public static final String KEY_SPAM_TEXT_IN_MUSICAL_THUMBNAIL = "spam_text_in_musical_thumbnail";

	public static final String KEY_SPAM_LIST = "spam_list";

	public static final String KEY_STRICT_SPAM_LIST = "strict_spam_list";

	/**
	 * The stored text is "spam_check_ignore_character", which shares the "spam_check_" prefix of
	 * the check keys below rather than the field name's wording.
	 */
	public static final String KEY_SPAM_INGORE_CHARACTER = "spam_check_ignore_character";

	public static final String KEY_SPAM_CHECK_ENABLED = "spam_check_enabled";

	public static final String KEY_SPAM_CHECK_SAVE_SPAM_ENABLED = "spam_check_save_spam_enabled";

	public static final String KEY_SPAM_CHECK_FOLLOWERS_LIMIT = "spam_check_followers_limit";

	public static final String KEY_SPAM_BLOCKED_USER_ENABLED = "spam_blocked_user_enabled";

	public static final String KEY_SPAM_IP_BLOCK_ENABLED = "spam-ip-block-enabled";

	public static final String KEY_SPAM_IP_BLOCK_MINUTES = "spam-ip-block-minutes";

	/**
	 * Long, middle and short are three separate keys, and nothing in this class orders their
	 * values, so any rule that long exceeds short depends on the stored settings.
	 */
	public static final String KEY_SPAM_BLOCKED_DURATION_LONG = "spam_blocked_duration_long";
	public static final String KEY_SPAM_BLOCKED_DURATION_MIDDLE = "spam_blocked_duration_middle";
	public static final String KEY_SPAM_BLOCKED_DURATION_SHORT = "spam_blocked_duration_short";


	/**
	 * The value shortens "aggregate" to "agg", while the daily-aggregate value below spells the
	 * word out but ends in "enable" rather than the name's ENABLED.
	 */
	public static final String KEY_AGGREGATE_NOTIFY_BATCH_SIZE = "agg-notify-batch-size";

	/**
	 * Tag related
	 */
	public static final String KEY_TAG_FEATURED_COUNT = "tag-featured-count";
	public static final String KEY_MUSICAL_TAGS_EXPIRED_DURATION = "musical-tags-expired-duration";
	public static final String KEY_MUSICAL_TAG_NAMES_EXPIRED_DURATION = "musical-tag-names-expired-duration";

	public static final String KEY_DAILY_AGGREGATE_ENABLED = "daily-aggregate-enable";

	public static final String KEY_LIST_TOP_USER_COUNT = "top-user-count";
	public static final String KEY_LIST_TOP_MUSICAL_COUNT = "top-musical-count";
	/**
	 * Names ending IN_DAY store values ending only in "-window", for example "top-user-window", so
	 * the day unit appears in the identifier alone.
	 */
	public static final String KEY_LIST_TOP_USER_WINDOW_IN_DAY = "top-user-window";
	public static final String KEY_LIST_TOP_MUSICAL_WINDOW_IN_DAY = "top-musical-window";
	
	public static final String KEY_LIST_TOP_LARGE_POOL_USER_COUNT = "top-large-pool-user-count";
	public static final String KEY_LIST_TOP_LARGE_POOL_USER_WINDOW_IN_DAY = "top-large-pool-user-window";

	public static final String KEY_LIST_TOP_TRACK_WINDOW_IN_DAY = "top-track-window";
	public static final String KEY_LIST_TOP_TRACK_COUNT = "top-track-count";

	public static final String KEY_FEEDS_INDEX_TIME_WINDOW = "feeds-index-time-window";
	public static final String KEY_ACTIVITY_FEEDS_TRIM_RATE = "activity-feeds-trim-rate";
	public static final String KEY_ACTIVITY_FEEDS_TRIM_LIMIT = "activity-feeds-trim-limit";
	public static final String KEY_ACTIVITY_FEEDS_TRIM_LIMIT_TTL = "activity-feeds-trim-limit-ttl";
	public static final String KEY_REFRESH_FOLLOWING_FEEDS_FREQUENCY = "refresh-following-feeds-frequency";
	/**
	 * The value ends in "-rate", a word the field name omits.
	 */
	public static final String KEY_FEEDS_COUNT_FIRE_AGG_EVENT = "feeds-count-fire-agg-event-rate";
	/**
	 * These three recent-count values all begin with "mus-recent-", a prefix their field names
	 * lack.
	 */
	public static final String KEY_LIVE_MOMENTS_RECENT_COUNT = "mus-recent-live-moments-count";
	public static final String KEY_MUSICAL_RECENT_COUNT = "mus-recent-count";
	public static final String KEY_PHOTO_STORY_RECENT_COUNT = "mus-recent-photostory-count";

	/**
	 * "ui-handle-editable-suffixes" begins with the full text of the separate key
	 * "ui-handle-editable" further down, and the two stay apart only under whole-string
	 * comparison.
	 */
	public static final String KEY_HANDLE_EDITABLE_UID_SUFFIX = "ui-handle-editable-suffixes";
	public static final String KEY_AUTO_COMMENT_INSPIRED = "auto_comment_2_inspired";
	public static final String KEY_AUTO_COMMENT_REMUSICERS = "auto_comment_2_remusicers";

	public static final String KEY_AUTO_COMMENT_DUET = "auto_comment_2_duet";


	public static final String KEY_USER_FOLLOWING_REDIS_LIMIT = "user-following-redis-limit";
	public static final String KEY_USER_FOLLOWER_REDIS_LIMIT = "user-follower-redis-limit";
	public static final String KEY_USER_TASK_IGNORE = "task-ignore-list";
	public static final String KEY_UI_HANDLE_EDITABLE = "ui-handle-editable";
	public static final String KEY_USER_HANDLE_MODIFY_GAP = "user-handle-modify-gap";
	/**
	 * Each notify subject and body has a second key with a "-cn" suffix, giving two independent
	 * strings per text rather than one key with a language part.
	 */
	public static final String KEY_NEW_USER_NOTIFY_SUBJECT = "new-user-notify-subject";
	public static final String KEY_NEW_USER_NOTIFY_SUBJECT_CN = "new-user-notify-subject-cn";
	public static final String KEY_NEW_USER_NOTIFY_BODY = "new-user-notify-body";
	public static final String KEY_NEW_USER_NOTIFY_BODY_CN = "new-user-notify-body-cn";
	public static final String KEY_NEW_USER_NOTIFY_URL = "new-user-notify-url";
	public static final String KEY_USER_MAIL_EXPIRE_TIME = "user-mail-expire-time";
	
	public static final String KEY_NEW_USER_NOTIFY_IMPORTVIDEO_MSG_ENABLED = "new-user-importvideo-msg-enabled";
	public static final String KEY_NEW_USER_NOTIFY_IMPORTVIDEO_SUBJECT = "new-user-importvideo-subject";
	public static final String KEY_NEW_USER_NOTIFY_IMPORTVIDEO_BODY = "new-user-importvideo-body";
	public static final String KEY_NEW_USER_NOTIFY_IMPORTVIDEO_URL = "new-user-importvideo-url";
	
	/**
	 * Field names ending in PRIORITY store the shorter suffix "-prio".
	 */
	public static final String KEY_USER_NOTIFICATION_COUNT_PRIORITY = "user-notification-count-prio";
	public static final String KEY_USER_NOTIFICATION_EXPIRE_HOUR_PRIORITY = "user-notification-expire-hour-prio";
	public static final String KEY_USER_NOTIFICATION_VIEW_PROFILE_ENABLE = "user-notification-view-your-profile-enable";
	public static final String KEY_USER_NOTIFICATION_VIEW_PROFILE_COUNT = "user-notification-view-your-profile-count";
	/**
	 * The value ends in "-expire-hour-prio" although the field name has no PRIORITY part, so it is
	 * spelled like the priority variants above.
	 */
	public static final String KEY_USER_NOTIFICATION_VIEW_PROFILE_EXPIRE_HOUR = "user-notification-view-your-profile-expire-hour-prio";
	public static final String KEY_USER_NOTIFICATION_COUNT = "user-notification-count";
	public static final String KEY_USER_NOTIFICATION_EXPIRE_HOUR = "user-notification-expire-hour";

	/**
	 * The value is the short form "dis-snap".
	 */
	public static final String KEY_SNAP_DISABLED = "dis-snap";

	public static final String KEY_MUSICAL_OFFICIAL_ACCOUNT = "musical_official_account";

	public static final String KEY_FIRST_LAND = "first-land";

	public static final String KEY_DUET_CARNIVAL = "duet-carnival";

	public static final String KEY_MUSICAL_CAPTION_CHECK_ENABLED = "musical_caption_check_enabled";
	public static final String KEY_MUSICAL_CAPTION_KEYWORD_LIST = "musical_caption_keyword_list";

	/**
	 * The four send-date fields store values ending in "-send-day", and this one splits the name's
	 * FOLLOWORLIKE into "follow-or-like" with hyphens.
	 */
	public static final String KEY_ROBOT_FOLLOWORLIKE_NOTIFICATION_SEND_DATE = "robot-follow-or-like-notification-send-day";
	public static final String KEY_PROMOTED_HASHTAG_NOTIFICATION_SEND_DATE = "promoted-hashtag-notification-send-day";
	public static final String KEY_START_DUET_NOTIFICATION_SEND_DATE = "start-duet-notification-send-day";
	public static final String KEY_BEST_MUSICAL_NOTIFIACIOTN_SEND_DATE = "best-musical-notification-send-day";

	public static final String KEY_INS_NEED_COPY_TO_PASTEBOARD = "ins-need-copy-to-pasteboard";



	public static final String KEY_COMMENT_PUSH_NOTIFY_ENABLED = "comment_push_notify_enabled";

	public static final String KEY_COMMENT_PUSH_MESSAGE_ENABLED = "comment_push_message_enabled";
	public static final String KEY_COMMENT_PUSH_MESSAGE_4_MENTION_ENABLED = "comment_push_message_4_mention_enabled";

	/**
	 * batch process resource sync service
	 * **/

	public static final String KEY_RESOURCE_SYNC_IDLE_WAIT_SECONDS = "res-sync-idle-wait-seconds";
	/**
	 * The value prefix "res-sync-" shortens the RESOURCE_SYNC of the names, and the wait and gap
	 * keys carry their unit, seconds, in both name and value.
	 */
	public static final String KEY_RESOURCE_SYNC_MAX_RETRY_TIMES = "res-sync-max-retry-times";
	public static final String KEY_RESOURCE_SYNC_FAILED_GAP_SECONDS = "res-sync-failed-gap-seconds";
	public static final String KEY_RESOURCE_SYNC_FETCH_SIZE = "res-sync-fetch-size";

	public static final String KEY_USER_SMS_REGISTER = "user_sms_register";

	/*** batch process kafka ***/
	public static final String KEY_BATCH_PROCESS_LIKED_EVENT_TO_MYSQL_ENABLED = "batch_process_liked_event_to_mysql";
	/**
	 * Unlike the liked-event value just above, which drops the ENABLED of its field name, this
	 * value matches its name word for word.
	 */
	public static final String KEY_COUNTER_QUEUE_KAFKA = "counter-queue-kafka";

	//batch robot

	public static final String KEY_ROB_ENABLED="rob_enabled";
	/**
	 * Every robot value begins with "rob_", and many shorten their field names, so the stored
	 * string cannot be rebuilt from the identifier by a fixed rule.
	 */
	public static final String KEY_ROB_UPPER_HOURS_FOR_NEW_MUSICAL="rob_upper_hours_for_new_musical";
	public static final String KEY_ROB_LOWER_HOURS_FOR_NEW_MUSICAL="rob_lower_hours_for_new_musical";
	public static final String KEY_ROB_FOLLOW_TASK_PERIODS="rob_follow_task_periods";
	public static final String KEY_ROB_HUMAN_ENABLED="rob_human_enabled";
	public static final String KEY_ROB_HUMAN_RATE="rob_human_rate";
	public static final String KEY_ROB_HUMAN_RATE_4_ACTIVE="rob_human_rate_4_active";
	/**
	 * The value is "rob_no_likes_id", without the "after user" part of the name.
	 */
	public static final String KEY_ROB_NO_LIKES_AFTER_USER_ID="rob_no_likes_id";
	public static final String KEY_ROB_STOP_HOUR="rob_stop_hour";
	public static final String KEY_ROB_MAX_LOOPS="rob_max_loops";
	/**
	 * MAX and MIN keys come in pairs as separate strings, and nothing here ties the two values
	 * together or checks that min is not above max.
	 */
	public static final String KEY_ROB_MIN_LOOPS="rob_min_loops";
	public static final String KEY_ROB_FETCH_SIZE="rob_fetch_size";
	/**
	 * Stored as "rob_n_likes", without the "per follow" of the name.
	 */
	public static final String KEY_ROB_N_LIKES_PER_FOLLOW="rob_n_likes";
	public static final String KEY_ROB_FOLLOW_BOUND="rob_follow_bound";
	public static final String KEY_ROB_MAX_FOLLOWS="rob_max_follows";
	public static final String KEY_ROB_MIN_FOLLOWS="rob_min_follows";
	/**
	 * The value suffixes "_f", "_nfu" and "_fu" correspond to the FEATURED, UNFEATURED_USER and
	 * FEATURED_USER parts of the names in this block.
	 */
	public static final String KEY_ROB_MAX_LIKES_FEATURED="rob_max_likes_f";
	public static final String KEY_ROB_MIN_LIKES_FEATURED="rob_min_likes_f";
	public static final String KEY_ROB_MAX_LIKES_UNFEATURED_USER="rob_max_likes_nfu";
	public static final String KEY_ROB_MIN_LIKES_UNFEATURED_USER="rob_min_likes_nfu";
	public static final String KEY_ROB_MAX_LIKES_FEATURED_USER="rob_max_likes_fu";
	public static final String KEY_ROB_MIN_LIKES_FEATURED_USER="rob_min_likes_fu";
	/**
	 * The daily follow bounds drop "daily" from their values, "rob_follows_max" and
	 * "rob_follows_min".
	 */
	public static final String KEY_ROB_DAILY_FOLLOWS_MAX="rob_follows_max";
	public static final String KEY_ROB_DAILY_FOLLOWS_MIN="rob_follows_min";
	/**
	 * Stored as "rob_daily_pick", keeping none of "special", "up" or "factor".
	 */
	public static final String KEY_ROB_DAILY_SPECIAL_PICK_UP_FACTOR="rob_daily_pick";
	public static final String KEY_ROB_MAX_LIKES_NEW_WITH_HASH_TAG="rob_max_likes_with_hash_tag";
	public static final String KEY_ROB_MIN_LIKES_NEW_WITH_HASH_TAG="rob_min_likes_with_hash_tag";
	public static final String KEY_ROB_MAX_LIKES_NEW_NO_HASH_TAG="rob_max_likes_no_hash_tag";
	public static final String KEY_ROB_MIN_LIKES_NEW_NO_HASH_TAG="rob_min_likes_no_hash_tag";
	public static final String KEY_ROB_MAX_NUMBER_TO_SEND_ROBOT_LIKE="rob_max_num_to_send_robot_like";
	public static final String KEY_ROB_MAX_LIKE_FOR_ROB="rob_max_like_for_rob";



	/**
	 * "memcache-statistics-enabled" spells out the STAT of the field name.
	 */
	public static final String KEY_MEMCACHE_STAT_ENABLED = "memcache-statistics-enabled";

	public static final String KEY_DEFAULT_COMMENT_LEVEL = "default_comment_level";
	/**
	 * The stored string is "user_info_spam_check_enabled", and the next key is the same text
	 * without "_enabled", so both must be compared whole.
	 */
	public static final String KEY_USER_IFNO_SPAM_CHECK_ENABLED = "user_info_spam_check_enabled";
	public static final String KEY_USER_INFO_SPAM_CHECK = "user_info_spam_check";
	public static final String KEY_USER_ICON_SPAM_CHECK_ENABLED = "user_icon_spam_check_enabled";
	public static final String KEY_USER_ICON_BLACKLIST_CHECK = "user_icon_blacklist_check";

	public static final String KEY_TAG_RECENT_SECONDS_BEFORE = "tag_recent_seconds_before";

	public static final String KEY_MUSICAL_RELEASED_NOTIFY_KAFKA_ENABLED = "musical-released-notify-kafka-enabled";

	/**
	 * The value begins with "get-", which the field name lacks.
	 */
	public static final String KEY_USER_REL_FOR_FEEDS_IN_REDIS = "get-user-rel-for-feeds-in-redis";

	/**
	 * "mus-" in the value takes the place of MUSICAL in the name.
	 */
	public static final String KEY_MUSICAL_COMMENT_NOTIFY_BOUND = "mus-comment-notify-bound";

	/**
	 * The value uses underscores like the content-duplication keys, unlike most of the hyphenated
	 * values near it.
	 */
	public static final String KEY_CONTENT_EXPIRED_DURATION = "content_expired_duration";


}
