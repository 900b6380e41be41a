/*
 * Integer activity verb codes grouped by hundreds: musical actions 10x, stream actions 30x.
 */
package net.torberen.mus.domain;

public abstract class ActivityVerbs {
	public static final int RELEASE_MUSICAL = 101;
	public static final int REPOST_MUSICAL = 102;

	public static final int STREAM_OPEN = 301;
	public static final int STREAM_CLOSE = 302;
}
