/*
 * Holds three short string keys and no logic.
 */
package net.torberen.mus.util;

public class MessageIgnoreContents {
	public final static String IGNORE_COUNTER_REDIS = "i_C_r";
	public final static String IGNORE_COUNTER_CASSANDRA = "i_C_c";
	public final static String APPEVENT_IGNORE_KEY = "i_P_k";
}
