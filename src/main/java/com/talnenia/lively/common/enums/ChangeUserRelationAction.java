package com.talnenia.lively.common.enums;

/**
 * The ways the current user can change their relation to another user. WATCH turns on the other
 * user's post notifications, UNWATCH turns them off.
 */
public enum ChangeUserRelationAction {
    FOLLOW,
    UNFOLLOW,
    BFF,
    UNBFF,
    BLOCK,
    UNBLOCK,
    WATCH,
    UNWATCH
}
