/*
 * Builds a video session key by prefixing the id; e.g. 12 gives video-session:12, and a null id
 * gives video-session:null.
 */
package app.media;

public class SessionKeys {

	public static String buildKey(Long sessionId) {
		return String.format("video-session:%d", sessionId);
	}

}
