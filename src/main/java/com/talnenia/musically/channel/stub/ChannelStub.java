/*
 * An empty class with no fields or methods.
 */
package com.talnenia.musically.channel.stub;

public class ChannelStub {
}
