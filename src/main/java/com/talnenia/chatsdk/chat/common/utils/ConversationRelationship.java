package com.talnenia.chatsdk.chat.common.utils;

/**
 * User and stranger relation with logger user.
 */
public enum ConversationRelationship {

    /**
     * Constant order sets ordinal(); reordering changes any stored ordinal values.
     */
    FOLLOWING,//following relation
    STRANGER   //stranger relation
}
