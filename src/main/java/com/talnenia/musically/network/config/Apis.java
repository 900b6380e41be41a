/*
 * Lists the app's REST endpoints as enum constants, each pairing a Modules value with a subpath
 * and an int method code. The two-argument constructor fills in method 0, and the full constructor
 * turns a null subpath into "" and trims any other. url() joins the configured API host, "/rest/",
 * the module's uri, a slash and the subpath. Several constants share a URL, so callers read the
 * public method field alongside it.
 */
package com.talnenia.musically.network.config;

import com.talnenia.musically.common.config.AppConfig;

/**
 * API endpoints <br/>
 *
 */
public enum Apis {
    // @formatter:off
    /** media */
    MUSICAL_READ(Modules.MUSICAL, ""),

    /** musical with tag */
    MUSICAL_TAG_RECENT(Modules.MUSICAL, "listByTag4Recent", 0),
    /**
     * Recent and popular variants share a module and method and differ only in the last path
     * segment.
     */
    MUSICAL_TAG_POPULAR(Modules.MUSICAL, "listByTag4Popular", 0),

    /** musicals with track */
    MUSICAL_TRACK_RECENT(Modules.MUSICAL, "listByTrack4Recent", 0),
    MUSICAL_TRACK_POPULAR(Modules.MUSICAL, "listByTrack4Popular", 0),

    /** musicals with question */
    MUSICAL_QUESTION_POPULAR(Modules.MUSICAL, "popularAnswers", 0),
    MUSICAL_QUESTION_RECENT(Modules.MUSICAL, "recentAnswers", 0),

    MUSICAL_CREATE(Modules.MUSICAL, "create", 1),
    MUSICAL_OWN(Modules.MUSICAL, "owned", 0),
    MUSICAL_FOLLOW_FEEDS(Modules.MUSICAL, "feeds", 0),
    MUSICAL_POPULAR_FEEDS(Modules.MUSICAL, "popular", 0),
    MUSICAL_HOT_FEEDS(Modules.MUSICAL, "hot", 0),
    /**
     * A subpath may hold inner slashes, so url() gives .../rest/musicals/popular/count; only
     * module uris are checked for slashes.
     */
    MUSICAL_POPULARCOUNTS(Modules.MUSICAL, "popular/count", 0),
    MUSICAL_FOLLOWCOUNTS(Modules.MUSICAL, "feeds/count", 0),
    MUSICAL_NEARBYFEEDS(Modules.MUSICAL, "mycity", 0),


    /**
     * Built with the two-argument constructor, so method is 0.
     */
    USERS_ME(Modules.USERS, "me"),
    /**
     * USERS_READ, USERS_POST, USERS_PUT and USERS_DELETE all have an empty subpath, so url()
     * returns the same .../rest/users/ for each; only method (0, 1, 2, 3) tells them apart.
     */
    USERS_READ(Modules.USERS, ""),
    USERS_POST(Modules.USERS, "", 1),
    USERS_PUT(Modules.USERS, "", 2),
    USERS_BLOCK_BY(Modules.USERS, "blockBy"),
    USERS_MENTION_FRIENDS(Modules.USERS, "friends"),
    USERS_CHANGE_ICON(Modules.USERS, "changeIcon", 1),
    USERS_DELETE(Modules.USERS, "", 3),
    USERS_DUETABLE(Modules.USERS, "duetable"),

    USERS_REGISTER(Modules.USERS, "register", 1),
    USERS_EDIT(Modules.USERS, "edit", 1),
    USERS_FORGOT(Modules.USERS, "forget"),
    USER_CHANGECOUNTRY(Modules.USERS, "country"),

    USERS_FIND(Modules.USERS, "find"),
    USERS_BIND_DEVICE(Modules.USERS, "binddevice", 1),
    USERS_UNBIND_DEVICE(Modules.USERS, "unbinddevice", 1),
    USERS_LIST_NOTIFICATION(Modules.USERS, "listUserAllNotifications"),
    USERS_LIST_PRIORITY_NOTIFICATION(Modules.USERS, "listUserPriorityNotifications"),

    USERS_FOLLOW(Modules.USERS, "follow", 1),
    USERS_UNFOLLOW(Modules.USERS, "unfollow", 1),
    USERS_FOLLOW_DENY(Modules.USERS, "followdeny", 1),
    USERS_FOLLOW_RANDOM_FEATURED_USERS(Modules.USERS, "followRandom", 2),

    USERS_FANS(Modules.USERS, "fanslist"),
    USERS_BLOCK_LIST(Modules.USERS, "blocklist"),
    USERS_DIRECT_LIST(Modules.USERS, "directList"),
    USERS_BEST_FAN_FOREVER_LIST(Modules.USERS, "bfflist"),

    USERS_FEATURED(Modules.USERS, "featured"),
    USERS_NOTIFIMANAGE(Modules.USERS, "postnotifylist"),

    USERS_FOLLOWING(Modules.USERS, "followlist"),
    USERS_FRIENDS(Modules.USERS, "friendslist"),

    USERS_FINDHANDLE(Modules.USERS, "findHandles"),
    USERS_HANDLEDETIALS(Modules.USERS, "findHandle"),
    USERS_ACTIVE(Modules.USERS, "active"),
    USERS_ACCEPT_FOLLOW(Modules.USERS, "acceptFollow", 1),
    USERS_COMPLETED_TASKS(Modules.USERS, "completedTasks", 0),
    USERS_COMPLETE_TASKS(Modules.USERS, "complete", 2),

    TRACK_TAGS(Modules.TRACKS, "tags"),
    TRACKS_BYTAG(Modules.TRACKS, "bytag"),
    TRACKS_FIND_SONG(Modules.TRACKS, "findSong", 0),

    /** comments: the list is read with the musicalId query value; the others take a path below the module */
    COMMENTS_BY_MUSICAL_ID(Modules.COMMENTS, "", 0),
    COMMENTS_POST(Modules.COMMENTS, "", 1),
    COMMENTS_LIKE(Modules.COMMENTS, "", 2),
    COMMENTS_DELETE(Modules.COMMENTS, "", 3),

    CONFIG_GET(Modules.CONFIG, "", 0),

    TAGS_FIND(Modules.TAGS, "findTag", 0),
    TAGS_PROMOTED(Modules.TAGS, "promoted", 0),
    TAGS_GET(Modules.TAGS, "", 0),

    SECURITY_REPORT(Modules.SECURITY, "report", 1),

    SERVER_TIME(Modules.TIME, "", 0);

    /** Properties */
    private final Modules module;
    /**
     * Never null after construction: null becomes "" and any other value is trimmed.
     */
    private final String api;
    /**
     * Any int is accepted without a check; the field is public and read directly, with no getter.
     */
    public final int method;

    /**
     * Default API, using method 0
     * @param module
     * @param api subpath within the module
     */
    Apis(Modules module, String api) {
        this(module, api, 0);
    }

    Apis(Modules module, String api, int method) {
        this.module = module;
        // Without this, the concatenation in url() would put the text "null" into the path.
        if (api == null) {
            this.api = "";
        } else {
            // Trimming drops surrounding spaces, so " me " would yield .../users/me; a leading
            // slash is kept as is.
            this.api = api.trim();
        }
        this.method = method;
    }

    /**
     * The full URL: the API host, then /rest/, the module and the subpath, so an empty subpath
     * ends in the module's slash (SERVER_TIME gives .../rest/time/).
     */
    public String url() {
        // The host comes from AppConfig.getApiUrl() on every call rather than being stored in the
        // constant; for example USERS_ME yields host + "/rest/users/me".
        return AppConfig.getApiUrl() + "/rest/" + module.getUri() + "/" + api;
    }
}
