/*
 * Names the two relationship values a conversation can carry, FOLLOWING and STRANGER.
 */
package com.talnenia.musically.directly.utils;

public enum ConversationRelationship
{
    FOLLOWING, STRANGER;
}
