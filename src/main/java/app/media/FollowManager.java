/*
 * Follows and unfollows users through SocialRelations, running each request on the io scheduler
 * and handling results on the main thread. follow reports success or failure through an optional
 * FollowCallback and updates the music service's follow state. confirmUnfollow first shows a
 * dialog naming the user in bold and sends the unfollow request only when its positive button is
 * pressed. Callbacks may be null everywhere.
 */
package app.media;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import com.talnenia.lively.R;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.dialog.MusAlertDialog;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.subscriber.FollowDummySubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FollowManager {

	/**
	 * Follows with no source, video id or challenge id (null, 0, 0).
	 */
	public static void follow(final User user, final FollowCallback callback) {
		follow(user, null, 0, 0, callback);
	}

	public static void follow(final User user, String followFrom, long vid, long challengeId, final FollowCallback callback) {
		// A null user makes the call a no-op and the callback is never invoked.
		if (user != null) {
			SocialRelations.followUser(user, followFrom, vid, challengeId)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new FollowDummySubscriber<MusResponse<Boolean>>(AppGlobals.getContext()) {
						@Override
						public void onNext(MusResponse<Boolean> response) {
							handleResponse(response);
						}
						
						public void handleResponse(MusResponse<Boolean> response) {
		        			// Lets the base subscriber see the response before the local state and
		        			// callback are updated.
		        			super.onNext(response);
		        			// Skipped when getSecret() is true. This runs for every response,
		        			// before success is checked.
		        			if (!user.getSecret()) {
		        				ServiceRegistry.getMusicService().changeFollow(true, user);
		        			}

							if (callback != null) {
								if (response.isSuccess()) {
									// The blocked flag is cleared on the local user object only
									// when the server reports success.
									user.setBlocked(false);
									callback.onSuccess();
								} else {
									// Unsuccessful responses pass null, while network errors in
									// onError pass the exception, so callers can tell the two
									// apart.
									callback.onFailure(null);
								}
							}
		        		}
						
						@Override
						public void onError(Throwable e) {
							super.onError(e);
							if (callback != null) {
								callback.onFailure(e);
							}
						}
					});
		}
	}
	
	public static void confirmUnfollow(Context context, final User user, final FollowCallback callback) {
		AlertDialog.Builder builder = new MusAlertDialog.Builder(context);
		SpannableStringBuilder sb = new SpannableStringBuilder(context.getResources().getString(R.string.unfollow_confirm_tip));
		sb.append(" ");
		// start and end bracket only the handle, so the bold span skips the tip text, the space
		// and the trailing "?"; with an empty handle start equals end and nothing is bold.
		int start = sb.length();
		if (!TextUtils.isEmpty(user.getHandle())) {
			sb.append(user.getHandle());
		}
		int end = sb.length();
		sb.append("?");
		sb.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// The positive button reuses the confirm tip string as its label.
		builder.setMessage(sb).setPositiveButton(R.string.unfollow_confirm_tip, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (callback != null) {
					// Fires as soon as the button is clicked, before the request is sent, and
					// again when a successful response arrives, so on success callers see
					// onSuccess twice.
					callback.onSuccess();
				}
				SocialRelations.unfollowUser(user)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new MusCommonSubscriber<MusResponse<Boolean>>(AppGlobals.getContext()) {
							@Override
							public void onNext(MusResponse<Boolean> response) {
								handleResponse(response);
							}
							
							// Unlike follow, this marks the user unfollowed in the music service
							// for every response, successful or not, and only then reports the
							// outcome.
							public void handleResponse(MusResponse<Boolean> response) {
			        			// change follow
				        		ServiceRegistry.getMusicService().changeFollow(false, user);
				        		
				        		if (callback != null) {
									if (response.isSuccess()) {
										callback.onSuccess();
									} else {
										callback.onFailure(null);
									}
								}
							}
							
							@Override
							public void onError(Throwable e) {
								if (callback != null) {
									callback.onFailure(e);
								}
							}
						});
			}
		}).setNegativeButton(com.talnenia.monitor.R.string.cancel, null);
		
		// Exceptions from show are printed and swallowed, so the method returns normally with no
		// dialog.
		try {
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	public interface FollowCallback {
		void onSuccess();

		void onFailure(Throwable error);
	}
}
