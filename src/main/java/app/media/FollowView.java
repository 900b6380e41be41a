/*
 * Callbacks through which FollowPresenter shows toasts, sets the button state and ends the follow
 * flow.
 */
package app.media;

public interface FollowView {
	
	void showToast(String text);
	void setFollowed(boolean followed);
	void onFollowFlowDone();
	void onRefresh();


}
