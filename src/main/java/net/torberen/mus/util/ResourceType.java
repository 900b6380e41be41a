package net.torberen.mus.util;

/**
 * Enumeration representing various content resources.
 */
public enum ResourceType 
{
    /**
     * Declaration order fixes each ordinal(), so inserting a constant shifts every one after it.
     */
    HASH_TAG,
    TRACK_TAG,
    FEATURED_USER,
    FEATURED_MUSICAL,
    FEATURED_TAG,
    CONFIG_ITEM
}
