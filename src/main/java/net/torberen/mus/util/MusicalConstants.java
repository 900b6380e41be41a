/*
 * Groups fixed codes for musical sources, types and visibility scopes.
 */
package net.torberen.mus.util;

public abstract class MusicalConstants
{
    public static final String SOURCE_ML_SERVER = "MLServer";

    /**
     * Source codes are shorts and are kept apart from the type codes below.
     */
    public static final short MUSICAL_SOURCE_CAPTURE = 1;
    public static final short MUSICAL_SOURCE_IMPORT = 2;

    /**
     * Type codes skip 2, so a stored value of 2 matches no constant here.
     */
    public static final short MUSICAL_TYPE_NORMAL = 0;
	public static final short MUSICAL_TYPE_PHOTOSTORY = 1;
	public static final short MUSICAL_TYPE_LIVEMOMENT = 3;
	public static final short MUSICAL_TYPE_ANSWER = 4;
	public static final short MUSICAL_TYPE_SNAPCHAT = 5;
	public static final short MUSICAL_TYPE_YOUTUBE = 6;
	public static final short MUSICAL_TYPE_STREAM = 7;
	public static final short MUSICAL_TYPE_STORY = 8;

    /**
     * Scopes widen from 0 (private) through 1 (friend) to 2 (public); unlike the short source and
     * type codes, these are ints.
     */
    public static final int MUSICAL_SCOPE_PRIVATE = 0;
    public static final int MUSICAL_SCOPE_FRIEND = 1;
    public static final int MUSICAL_SCOPE_PUBLIC = 2;

}
