/*
 * Declares an empty model class in the channel package, with no members.
 */
package com.talnenia.musically.channel.model;

public class ChannelCache {
}
