/*
 * Converts between social network names and the numeric string codes used as a follow source,
 * falling back to "0" for anything unmatched.
 */
package net.torberen.mus.util;

import java.util.Locale;

import app.media.StringUtils2;

public class FollowSourceConstants {
	public static final String SOCIAL_FACEBOOK = "10001";
	public static final String SOCIAL_TWITTER = "10002";
	public static final String SOCIAL_INSTAGRAM = "10003";
	
	public static final String FOLLOW_SOURCE_KEY = "follow_source";
	
	public static String DEFAULT = "0";
	
	public static String getSource(String social){
		if(StringUtils2.isBlank(social))
			return DEFAULT;
		else
			switch(social.toLowerCase(Locale.US)){
				// Input is lowercased before matching, so "Twitter" and "TWITTER" both give
				// "10002".
				case "facebook": return SOCIAL_FACEBOOK;
				case "twitter": return SOCIAL_TWITTER;
				case "instagram": return SOCIAL_INSTAGRAM;
			}
		return DEFAULT;
	}
	
	public static String getSocial(String source){
		// A blank or unknown code gives DEFAULT, which is "0" and not a network name, so callers
		// cannot count on getting a name back.
		if(StringUtils2.isBlank(source))
			return DEFAULT;
		else
			switch(source.toLowerCase(Locale.US)){
				case SOCIAL_FACEBOOK: return "facebook";
				case SOCIAL_TWITTER: return "twitter";
				case SOCIAL_INSTAGRAM: return "instagram";
			}
		return DEFAULT;
	}
	
	public static boolean isSocial(String source){
		// Checks only the "1000" prefix, so "10002" passes and DEFAULT "0" does not.
		return source != null && source.startsWith("1000");
	}
}
