/*
 * Abstract base for a video session lifecycle that subclasses implement, with protected helpers
 * that forward call and session events to the ChatSessionManager singleton. Each helper forwards
 * to a differently named manager method: addCall accepts, removeCall rejects, updateCall ends,
 * addSessionId dismisses, removeSession cancels and updateSession hangs up.
 */
package app.media;

import com.talnenia.directly.core.logicmodel.VideoCall;

import java.util.UUID;

public abstract class VideoSessionBase {

	/**
	 * Starts at 0 for every new session object; subclasses are the only writers.
	 */
	protected int state = 0;

	public abstract void start();
	public abstract void startSession(String sdp, String streamId, String extraInfo, Long sessionId);
	public abstract void setVideoEnabled(boolean isSessionResponse);
	public abstract void stop();
	public abstract void end();
	public abstract void release();

	public abstract void swapRenderViews();

	/**
	 * Returns the login user id, not a time value.
	 */
	protected long getSessionTime(){
		return ChatSessionManager.getInstance().getLoginUserId();
	}

	//使用当前用户Id作为前缀
	protected String generateSessionId(){
		// Ids from one user share the same prefix, e.g. 42: followed by a random UUID, so
		// uniqueness rests on the UUID part.
		return getSessionTime() + ":"+ UUID.randomUUID().toString();
	}

	protected void addCall(VideoCall videoCall) {
		ChatSessionManager.getInstance().acceptVideoCall(videoCall);
	}

	protected void addSessionId(Long sessionId) {
		ChatSessionManager.getInstance().dismissVideoCall(sessionId);
	}

	protected void removeCall(VideoCall videoCall) {
		ChatSessionManager.getInstance().rejectVideoCall(videoCall);
	}

	protected void updateCall(VideoCall videoCall) {
		ChatSessionManager.getInstance().endVideoCall(videoCall);
	}

	/**
	 * Empty hook that subclasses may override; the base class never calls it.
	 */
	protected void onReset(){
	}

	protected void removeSession(long sessionId) {
		ChatSessionManager.getInstance().cancelCall(sessionId);
	}

	protected void updateSession(long sessionId) {
		ChatSessionManager.getInstance().hangUpCall(sessionId);
	}
}
