/*
 * Assigns each named track source a distinct two-letter lowercase code as a public string
 * constant, giving each code one identifier to use in place of the literal.
 */
package net.torberen.mus.util;

public class TrackConstants {
	
	public static final String SOURCE_ORIGINAL = "os";
	public static final String SOURCE_LOCAL = "lc";
	public static final String SOURCE_ITUNES = "it";
	public static final String SOURCE_SEVEN_DIGITAL = "sd";
	public static final String SOURCE_EMBEDDED = "em";
	public static final String SOURCE_ECHONEST = "ec";
	public static final String SOURCE_MUSICALLY = "mu";
	
	public static final String SOURCE_OPS = "op";

}
