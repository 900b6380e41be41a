/*
 * Holds public static final string and int constants, grouped by the section comments, that name
 * discovery request keys, business types, graph and comment actions, parameter names and
 * system-parameter keys. The class has no methods or state, and each value is a compile-time
 * constant that Java copies into any class reading it, so a changed value reaches those classes
 * only after they are recompiled. DomainType builds its per-domain lists from several BT_ values,
 * and the DOMAIN_CODE_ and PATH_ values equal the codes and paths that enum declares. Values are
 * what get compared at run time, and they do not always follow the constant names.
 */
package com.talnenia.musically.network.retrofitmodel.response.discover;

public class DiscoverConstants {

    // Default Discover Scan Package
    public static final String DEFAULT_SCAN_PACKAGE = "net.torberen.discover.biz.impl";
    public static final String SIMILAR_MUSICAL = "similar_musical";
    public static final String MUSICALS_POPULAR_COUNT = "musicals_popular_count";
    public static final String MUSICALS_OF_SHOW = "musicals_of_show";
    public static final String LIST_ALL_NOTIFICATION = "list_all_notification";
    public static final String RECENT_SHOW_LIST = "recent_show_list";
    /**
     * The value begins with 'event_', which the name leaves out, as MUSICAL_SHARED's value
     * 'event_musical_shared' also does.
     */
    public static final String ACTIVITIES_CONFIG = "event_activity_config";
    public static final String ARGS_USER_ID = "args_user_id";

    /**
     * These equal DomainType's codes, so DomainType.parseDomainCode(DOMAIN_CODE_MUSICAL) looks up
     * 1 and returns MUSICAL; they also run 0, 1, 2 in the enum's declaration order, which
     * parseDomainCode's range check depends on.
     */
    public static final int DOMAIN_CODE_USER = 0;
    public static final int DOMAIN_CODE_MUSICAL = 1;
    public static final int DOMAIN_CODE_TAG = 2;

    // Discover Paths
    public static final String PATH_DISCOVER = "discover";
    public static final String PATH_REST = "rest";
    public static final String PATH_NAVIGATE = "navigate";
    /**
     * PATH_USER, PATH_MUSICAL and PATH_TAG hold the same strings as the domainPath of DomainType's
     * USER, MUSICAL and TAG, but the enum uses its own literals, so an edit here does not reach it
     * and both must change together to stay equal.
     */
    public static final String PATH_USER = "user";
    public static final String PATH_MUSICAL = "musical";
    public static final String PATH_TAG = "tag";


    // Discover Biz Types
    public static final String BT_CURRENT_MUSERS_FOLLOWING_LIST = "uservo_current_muser_following";
    /**
     * These 'uservo_' values and the 'musers_' values below are distinct keys; DomainType.USER
     * takes its first two entries from this group and the rest from the other, so
     * USER.getBizCode("uservo_current_muser_followed") returns 1.
     */
    public static final String BT_CURRENT_MUSERS_FOLLOWED_LIST = "uservo_current_muser_followed";
    public static final String BT_CURRENT_MUSER_BLOCKING = "uservo_current_muser_blocking";
    public static final String BT_CURRENT_MUSER_BBF = "uservo_current_muser_best_fan_forever";
    public static final String BT_MUSICAL_LOOP_USERS = "uservo_musical_loop_users";
    public static final String BT_FOLLOWING_LIST = "uservo_following";
    public static final String BT_FOLLOWED_LIST = "uservo_followed";
    public static final String BT_CREATE_PRIVATE_MUSICAL = "create_private_musical";
    public static final String BT_UPLOAD_PRIVATE_MUSICAL = "uploaded_private_musical";
    public static final String BT_MUSERS_CURRENT_MUSER_FRIENDSHIP_REQUESTED = "musers_current_muser_friendship_requested";
    public static final String BT_MUSERS_CURRENT_MUSER_FOLLOWING = "musers_current_muser_following";
    public static final String BT_MUSERS_CURRENT_MUSER_FOLLOWED = "musers_current_muser_followed";
    public static final String BT_MUSERS_CURRENT_MUSER_MAY_KNOWN = "musers_current_muser_may_known";
    public static final String BT_MUSERS_CURRENT_MUSER_BEST_FAN_FOREVER_GRANTED = "musers_current_muser_best_fan_forever_granted";
    public static final String BT_MUSERS_CURRENT_MUSER_MUTUAL_FRIEND = "musers_current_muser_mutual_friend";
    public static final String BT_STREAM_RECOMMEND = "stream_recommend";
    public static final String BT_FULLSCREEN_STREAM_RECOMMEND = "fullscreen_stream_recommend";
    public static final String BT_MUSERS_FEATURED = "musers_featured";
    public static final String BT_MUSERS_LEADERBOARD = "musers_leaderboard";
    public static final String BT_DISCOVER_PEOPLE = "discovery_people";
    public static final String BT_COUNT_FRIENDS = "count_friends";
    public static final String BT_TAGS_CATEGORY_MUSICALLY = "tags_category_musically";
    /**
     * The only business type in DomainType.TAG, so TAG.getBizCode returns 0 for it and -1 for any
     * other value, BT_TAGS_CATEGORY_MUSICALLY included.
     */
    public static final String BT_TAGS_TRENDING = "tags_trending";
    public static final String BT_OWNED_PRIVATE_MUSICALS = "owned_private_musicals";
    /**
     * Holds the same string as BT_OWNED_PRIVATE_MUSICALS, so the two are equal at run time and
     * cannot both label cases of one switch statement, which Java rejects as a duplicate label.
     */
    public static final String BT_MUSICALS_PRIVATE_LIST = "owned_private_musicals";
    public static final String BT_MUSICALS_OWNED = "musicals_owned";
    /**
     * DomainType.MUSICAL lists this, the next three and BT_MUSICALS_RECOMMEND as biz codes 0 to 4,
     * so MUSICAL.getBizType(3) returns 'musicals_happening_now'.
     */
    public static final String BT_MUSICALS_CURRENT_MUSER_LIKED = "musicals_current_muser_liked";
    public static final String BT_MUSICALS_CURRENT_MUSER_POSTED = "musicals_current_muser_posted";
    public static final String BT_MUSICALS_LIVE_MOMENTS = "musicals_live_moments";
    public static final String BT_MUSICALS_HAPPENING_NOW = "musicals_happening_now";
    public static final String BT_MUSICALS_RECOMMEND = "musicals_recommend";
    public static final String BT_PRELOAD_MUSICAL = "preload_musical";
    public static final String BT_MUS_DISCOVER_RECOMMEND = "mus_discover_recommend";
    public static final String BT_MUSICALS_TRACK_RECENT = "musicals_track_recent";
    public static final String BT_MUSICALS_TRACK_POPULAR = "musicals_track_popular";
    /**
     * The value drops the 'musicals_' prefix that the name carries, as do BT_MUSICALS_TAG_LANDING,
     * BT_MUSICALS_TAG_TRENDING and both track landing and trending keys;
     * BT_MUSICALS_CATEGORY_TRENDING and every BT_ recent or popular key keep it.
     */
    public static final String BT_MUSICALS_CATEGORY_LANDING = "category_landing";

    public static final String BT_MUSICALS_CATEGORY_RECENT = "musicals_category_recent";
    public static final String BT_MUSICALS_CATEGORY_POPULAR = "musicals_category_popular";
    public static final String BT_MUSICALS_CATEGORY_TRENDING = "musicals_category_trending";

    public static final String BT_MUSICALS_TAG_LANDING = "tag_landing";
    public static final String BT_MUSICALS_TAG_RECENT = "musicals_tag_recent";
    public static final String BT_MUSICALS_TAG_POPULAR = "musicals_tag_popular";
    public static final String BT_MUSICALS_TAG_TRENDING = "tag_trending";

    public static final String BT_MUSICALS_TRACK_LANDING = "track_landing";
    public static final String BT_MUSICALS_TRACK_TRENDING = "track_trending";

    public static final String BT_MUSICALS_PARTY_MASHUP = "musicals_party_mashup";
    public static final String BT_MUSICALS_PARTY_POPULAR = "musicals_party_popular";
    public static final String BT_MUSICALS_PARTY_RECENT = "musicals_party_recent";

    public static final String BT_MUSICALS_QUESTION_RECENT = "musicals_question_recent";
    public static final String BT_MUSICALS_QUESTION_POPULAR = "musicals_question_popular";

    public static final String BT_CONFIG_BANNERS = "config_banners";
    public static final String BT_FEEDS_FOLLOW = "feeds_follow";
    /**
     * The value starts with 'explore_', like BT_EXPLORE_SIMILAR and both DISCOVER_FOR_YOU_ keys at
     * the end of the class, rather than following the constant's name.
     */
    public static final String BT_DISCOVER_FOR_YOU_MUSICAL = "explore_discovery";
    public static final String BT_EXPLORE_SIMILAR = "explore_similar";
    public static final String BT_RELEASE_PRIVATE_MUSICAL = "release_private_musical";
    public static final String BT_GET_USER_BY_HANDLE = "get_user_by_handle";
    public static final String BT_DELETE_PRIVATE_MUSICAL = "delete_private_musical";
    public static final String BT_GET_FRIENDS_AND_BFF = "get_friends_and_bff";
    /**
     * The value is BT_FEEDS_FOLLOW followed by '_unread_count'; the first word of the name does
     * not appear in it.
     */
    public static final String BT_SMART_FEEDS_UNREAD_COUNT = "feeds_follow_unread_count";
    public static final String BT_MUSICALS_SINGLE = "musicals_single";
    public static final String BT_TRACK_ARTIST_BLACKLIST = "track_artist_blacklist";
    /**
     * Each _V2 value is its base value plus '_v2'; matching is by whole string, ignoring only
     * case, so MUSICAL.getBizCode(BT_MUSICALS_RECOMMEND_V2) returns -1 although
     * BT_MUSICALS_RECOMMEND is listed.
     */
    public static final String BT_MUSICALS_RECOMMEND_V2 = "musicals_recommend_v2";
    public static final String BT_MUSICALS_WOW = "musicals_wow";
    public static final String BT_MUSICALS_WOW_V2 = "musicals_wow_v2";
    public static final String BT_MUSICALS_FEATURED = "musicals_featured";
    public static final String BT_MUSICALS_TOP = "musicals_top";
    public static final String BT_MUSICALS_MUSER_LIKED = "musicals_muser_liked";
    public static final String BT_MUSICALS_MUSER_LIKED_V2 = "musicals_muser_liked_v2";
    public static final String BT_TRACK_LEADER_SWITCH = "track_leader_switch";
    public static final String BT_TRACK_LEADER_LOCAL = "track_leader_local";
    public static final String BT_TRACK_LEADER_GLOBAL = "track_leader_global";
    public static final String BT_CATEGORY_LEADER_LOCAL = "category_leader_local";
    public static final String BT_CATEGORY_LEADER_SWITCH = "category_leader_switch";
    public static final String BT_CATEGORY_LEADER_GLOBAL = "category_leader_global";
    /**
     * BT_BIND_KEY and BT_UNBIND_KEY differ only by a leading 'un'; BT_BIND_DEVICE_URL_KEY between
     * them holds 'bind_device', which UNLOGIN_BIND_PUSH_TOKEN extends with '_not_login'.
     */
    public static final String BT_BIND_KEY = "bind_sinaweibo";
    public static final String BT_BIND_DEVICE_URL_KEY = "bind_device";
    public static final String BT_UNBIND_KEY = "unbind_sinaweibo";
    public static final String BT_FIND_FRIENDS_Y = "find_friends_y";
    public static final String BT_REMOVE_PROFILE_VIDEO = "remove_video_icon";
    public static final String BT_VIDEO_ICON_MP4 = "video_icon_mp4";
    public static final String BT_VIDEO_ICON_SIGN = "video_icon_sign";
    public static final String BT_PHOTO_ICON_CHANGE = "icon_change";
    public static final String BT_SECURITY_REPORT = "security_report";
    public static final String BT_USER_EDIT = "user_edit";

    //Checked User key
    public static final String CHECK_MY_PROFILE_USER_LIST_KEY = "checked_my_profile_userlist";
    public static final String CHECK_MY_PROFILE_USER_KEY = "checked_my_profile_user_with_dot";

    // Find Friends
    public static final String FIND_FRIENDS_X = "find_friends_x";
    /**
     * Separate from BT_MUSERS_CURRENT_MUSER_MAY_KNOWN, whose value is
     * 'musers_current_muser_may_known', even though this value also contains 'may_know'; it shares
     * the 'find_friends_' prefix with FIND_FRIENDS_X and BT_FIND_FRIENDS_Y instead.
     */
    public static final String RECOMMEND_FRIENDS = "find_friends_you_may_know_new";
    public static final String FIND_USER_URL_KEY = "find_user";

    // Tags
    public static final String TAG_LIST_PROMOTED = "list_promoted";
    public static final String TAG_BIND_TO_MUSICAL = "bind_tag_to_musical";
    public static final String TAG_FIND_TAGS = "tag_find_tags";
    public static final String TAG_FIND_BY_NAME = "tag_find_by_name";

    public static final String TAGS_CATEGORY_FOR_LEADER_BOARD = "tags_category_for_leader_board";

    // Search

    public static final String TRACK_FIND_ALL_TAGS = "find_all_tags";
    public static final String REQUEST_SOCIAL_FRIENDS = "social_friends";
    /**
     * Equals REQUEST_SOCIAL_FRIENDS plus '_count_and_head', the lower-case form of
     * ActionType.COUNT_AND_HEAD's code; UPLOAD_SOCIAL_FRIENDS extends the same base with
     * '_upload'.
     */
    public static final String REQUEST_SOCIAL_FRIENDS_COUNT_AND_HEAD = "social_friends_count_and_head";
    public static final String UPLOAD_SOCIAL_FRIENDS = "social_friends_upload";

    // Crud of musical information request
    public static final String CREATE_MUSICAL = "create_musical";

    // Delete Musical Input Keys
    public static final String DELETE_MUSICAL = "musical_delete";

    // Notify Keys
    public static final String NOTIFY_MUSICAL_UPLOADED = "uploaded_musical";
    public static final String NOTIFY_MUSICAL_UPLOADED_WITH_EXIF = "uploaded_musical_with_ext";

    // Graph
    public static final String GRAPH_FOLLOW = "follow";
    /**
     * Multi-word Graph values, such as 'bulk-follow' and 'approve-follow', join words with hyphens
     * rather than the underscores used everywhere else in this class, so 'bulk_follow' is a
     * different string from GRAPH_BULK_FOLLOW.
     */
    public static final String GRAPH_UNFOLLOW = "unfollow";
    public static final String GRAPH_BULK_FOLLOW = "bulk-follow";
    public static final String GRAPH_REMOVE_FANS = "remove-fans";
    public static final String GRAPH_ADD_BFF = "add-bff";
    public static final String GRAPH_REMOVE_BFF = "remove-bff";
    public static final String GRAPH_BLOCK = "block";
    public static final String GRAPH_UNBLOCK = "unblock";
    public static final String GRAPH_APPROVE_FOLLOW = "approve-follow";
    public static final String GRAPH_REFUSE_FOLLOW = "refuse-follow";
    public static final String GRAPH_WATCH = "watch";
    public static final String GRAPH_UNWATCH = "unwatch";

    public static final String MUSICAL_LIKE = "musical_like";
    public static final String MUSICAL_UNLIKE = "musical_unlike";

    // Musicals Methods
    public static final String MUSICAL_SHARED = "event_musical_shared";

    // Comment Related API Keys
    public static final String COMMENT_DELETE_COMMENT = "delete_comment";
    public static final String COMMENT_FEATURE_COMMENT = "feature_comment";
    public static final String COMMENT_UNFEATURE_COMMENT = "unfeature_comment";
    public static final String COMMENT_LIKE_COMMENT = "like_comment";
    public static final String COMMENT_UNLIKE_COMMENT = "unlike_comment";
    public static final String COMMENT_CREATE_COMMENT = "create_comment";
    public static final String COMMENT_FIND_COMMENT_BY_MUSICAL_ID = "find_comment_by_musical_id";
    /**
     * Unlike the other comment keys, this value does not mention comments; it is only
     * 'find_by_id'.
     */
    public static final String COMMENT_FIND_BY_ID = "find_by_id";

    public static final String MAGIC_STRING = "SALT_PLACEHOLDER";

    // Phone Number check
    public static final String SMS_VERIFICATION_PROVIDER = "get_sms_verification_provider";
    public static final String SEND_SMS_VERIFICATION_CODE = "send_sms_verification_code";
    public static final String VERIFY_SMS_VERIFICATION_CODE = "verify_sms_verification_code";
    public static final String BIND_BY_PHONE_WITH_LOGIN = "do_bind_by_phone";
    /**
     * The value is BIND_BY_PHONE_WITH_LOGIN plus '_nologin', a third such suffix beside the
     * '_nonlogin' and '_not_login' used by other keys here.
     */
    public static final String BIND_BY_PHONE_WITH_NO_LOGIN = "do_bind_by_phone_nologin";

    // Hash Upload Phone
    public static final String CONSTANT_HASH_UPLOAD = "upload_hash_contacts";

    //Non-Login Musical
    public static final String UNLOGIN_GET_FEATURE_MUSICALS = "musicals_featured_nonlogin";
    /**
     * UNLOGIN_GET_FEATURE_MUSICALS above, this key and the next are other constants' values plus
     * '_nonlogin': BT_MUSICALS_FEATURED, MUSICALS_POPULAR_COUNT and BT_MUSICALS_OWNED
     * respectively.
     */
    public static final String UNLOGIN_GET_FEATURE_UNREAD_COUNT = "musicals_popular_count_nonlogin";
    public static final String UNLOGIN_GET_USER_MUSICALS = "musicals_owned_nonlogin";
    public static final String UNLOGIN_USER_LIKE_MUSICAL = "list_musicals_like_nonlogin";
    public static final String UNLOGIN_GET_USER_PROFILE = "user_detail_vo_nonlogin";
    public static final String UNLOGIN_GET_USER_PROFILE_BY_HANDLE = "user_detail_vo_by_handle_nonlogin";


    // Entry Specific Constants
    public static final String ENTRY_META_TITLE = "title";
    /**
     * ENTRY_META_TITLE above holds 'title', the same string as DiscoverMapKeys.MAP_KEY_TITLE, so a
     * map keyed by either constant reaches the same entry.
     */
    public static final String META_CAPITALIZED_TITLE = "capitalized_title";

    // Get Notification Setting
    public static final String GET_NOTIFY_SETTING_URL_KEY = "get_notify_settings";
    public static final String PUT_NOTIFY_SETTING_URL_KEY = "put_notify_settings";
    public static final String GEN_BIND_TOKEN = "gen_bind_token";
    public static final String UNLOGIN_BIND_PUSH_TOKEN = "bind_device_not_login";
    public static final String UNLOGIN_UNBIND_PUSH_TOKEN = "unbind_device_not_login";

    // List all and track lookup
    public static final String DISCOVER_LIST_ALL = "list_all";
    public static final String FIND_TRACKS_BY_TAG = "find_tracks_by_tag";
    public static final String FIND_TRACK_BY_FOREIGNID = "find_track_by_source_and_foreignId";


    // Params Need to Be Resolved
    public static final String PARAMS_ANCHOR = "anchor";
    public static final String PARAMS_LIMIT = "limit";
    public static final String PARAMS_IP = "ip";
    public static final String PARAMS_LATITUDE = "latitude";
    public static final String PARAMS_LONGITUDE = "longitude";
    /**
     * These two default names are camelCase, like PARAMS_RECOMMEND_TYPE, while the other parameter
     * names are single lower-case words.
     */
    public static final String PARAMS_LATITUDE_DEFAULT = "latitudeDefault";
    public static final String PARAMS_LONGITUDE_DEFAULT = "longitudeDefault";
    public static final String PARAMS_RECOMMEND_TYPE = "recommendType";
    public static final String PARAMS_ORIENTATION = "orientation";

    // ENUM_TYPE
    public static final String ENUM_RECOMMEND_TYPE_MYCITY = "mycity";
    public static final String ENUM_RECOMMEND_TYPE_FORYOU = "foryou";


    // Recommend Constants
    public static final String RECOMMEND_CREATOR = "recommendCreator";
    public static final String RECOMMEND_SOURCEUSER = "sourceUser";
    public static final String RECOMMEND_REASON = "reason";

    // System Params
    public static final String SYS_PARAM_RECOMMEND_FOR_PREFIX = "discover_recommend_for_";
    /**
     * Equals SYS_PARAM_RECOMMEND_FOR_PREFIX followed by 'default': 'discover_recommend_for_' +
     * 'default' gives exactly this value.
     */
    public static final String SYS_PARAM_RECOMMEND_FOR_DEFAULT = "discover_recommend_for_default";

    // Musical for you, explore click
    public static final String DISCOVER_FOR_YOU_MUSICAL_PLAY_INFO = "explore_musical_loop";
    public static final String DISCOVER_FOR_YOU_CLICK = "explore_click";
}
