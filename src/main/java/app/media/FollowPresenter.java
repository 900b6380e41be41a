/*
 * Drives a follow button whose visible state tracks the user's post-notify flag. A click either
 * toggles that flag at once and sends a watch or unwatch request, or first shows a dialog. The
 * flag is flipped, shown and saved before the server answers, and written back on failure. The
 * last clicked user is kept in a field so the dialog callback can act on it.
 */
package app.media;

import android.content.Context;

import com.talnenia.lively.R;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.network.retrofit.MusBaseException;

import rx.android.schedulers.AndroidSchedulers;

public class FollowPresenter {
	
	private Context context;
	private FollowView view;
	/**
	 * Last clicked user; showUnfollowConfirm reads it, so onFollowClicked must have set it first.
	 */
	private User user;
	
	public FollowPresenter(Context context, FollowView view) {
		this.context = context;
		this.view = view;
	}
	
	public void onFollowClicked(User clickedUser) {
		if (clickedUser != null) {
			user = clickedUser;
			// Users with getSecret() true are ignored unless already followed.
			if (!user.getSecret() || user.isFollowed()) {
				// Toggles directly when post-notify is already on or the user is followed;
				// otherwise the dialog comes first.
				if (user.isPostNotify() || user.isFollowed()) {
					toggleFollow(clickedUser);
				} else {
					showUnfollowConfirm();
				}
			}
		}
	}
	
	/**
	 * Sends the request matching the current flag, then inverts it: false sends watch and becomes
	 * true, true sends unwatch and becomes false. The view and DAO are updated before any response
	 * arrives.
	 */
	private void toggleFollow(User clickedUser) {
		if (!clickedUser.isPostNotify()) {
			requestFollow(clickedUser);
		} else {
			requestUnfollow(clickedUser);
		}
		clickedUser.setPostNotify(!clickedUser.isPostNotify());
		updateView(clickedUser.isPostNotify());
		
		DaoFactory.getResourceDao().update(clickedUser);
	}
	
	private void requestFollow(final User target) {
		SocialRelations.watch(target.getUserId())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SimpleSubscriber<Boolean>() {
					@Override
					public void onNext(Boolean value) {
						handleResult(value);
					}
					
					@Override
					public void onError(Throwable e) {
						super.onError(e);
						// An error code accepted by isDuplicateOrFollowSuccess counts as the state
						// already holding: the warning toast is shown and restoreOnError keeps the
						// new flag.
						if (e instanceof MusBaseException) {
							if (UserDtoMapper.isDuplicateOrFollowSuccess(((MusBaseException) e).getErrorCode())) {
								view.showToast(context.getString(R.string.post_notify_user_warning));
							} 
						}
						restoreOnError(e, target, false);
					}
					
					public void handleResult(Boolean bool) {
						super.onNext(bool);
						view.showToast(context.getString(R.string.post_notify_user_warning));
					}
				});
	}
	
	private void requestUnfollow(final User target) {
		SocialRelations.unwatch(target.getUserId())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SimpleSubscriber<Boolean>() {
					@Override
					public void onNext(Boolean value) {
						handleResult(value);
					}
					
					@Override
					public void onError(Throwable e) {
						super.onError(e);
						if (e instanceof MusBaseException) {
							if (UserDtoMapper.isDuplicateOrFollowSuccess(((MusBaseException) e).getErrorCode())) {
								view.showToast(context.getString(R.string.post_notify_user_warning));
							} 
						}
						restoreOnError(e, target, true);
					}
					
					public void handleResult(Boolean bool) {
						super.onNext(bool);
					}
				});
	}
	
	/**
	 * postNotify is the value before the toggle, false after a failed watch and true after a
	 * failed unwatch; it is written back, shown and saved unless the error is a MusBaseException
	 * whose code isDuplicateOrFollowSuccess accepts.
	 */
	private void restoreOnError(Throwable e, User target, boolean postNotify) {
		if (!(e instanceof MusBaseException && UserDtoMapper.isDuplicateOrFollowSuccess(((MusBaseException) e).getErrorCode()))) {
			target.setPostNotify(postNotify);
			updateView(postNotify);
			DaoFactory.getResourceDao().update(target);
		}
	}
	
	public void showUnfollowConfirm() {
		// Only the negative button acts: it toggles the stored user and, when that user is neither
		// followed nor requested-and-secret, tells the view the flow is done.
		MusicalDialogs.showPostDialog(context, new ConfirmDialogHelper.ConfirmListener() {
			@Override
			public void onPositive() {
				
			}
			
			@Override
			public void onNegative() {
				toggleFollow(user);
				if (!user.isFollowed() && !user.isRequestedAndSecret()) {
					view.onFollowFlowDone();
				}
			}
		});
	}
	
	public void updateView(boolean isPostNotify) {
		view.setFollowed(isPostNotify);
	}

}
