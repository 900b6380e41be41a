/*
 * Presenter for one bound Musical that sends its UI effects to the
 * MusicalViewContract.MusicalPresenter held in the view field. The constructor registers a
 * main-looper handler with ShareDispatcher and subscribes to bus events for musical updates and
 * author follow changes. After bindMusical, the methods post the musical, follow its author, send
 * a see-fewer request, delete it, sync its like state, start a duet after local-file and
 * permission checks, or open recording, splitting out the audio first when needed. Network results
 * are observed on the main thread, and bus events (UserHolder, LikeStatusEvent) carry state
 * changes to other listeners.
 */
package app.media;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.JsonObject;

import com.talnenia.lively.R;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.musicalshow.view.MusicallyVideoView;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SEvent;
import com.talnenia.musically.musuikit.share.ShareType;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIServiceV2;
import com.talnenia.musically.network.retrofitmodel.error.ServerResponseException;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.postmusical.PostMusicalManager;

import java.io.File;
import java.util.Date;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MusicalVideoPresenter extends NoOpMusicListener implements MusicalViewContract.MusicalView{
	/**
	 * Receives the loading-view, progress, follow-state and dialog updates, and owns the bus
	 * subscriptions added in subscribeEvents.
	 */
	MusicalViewContract.MusicalPresenter view;
	/**
	 * Set by bindMusical; most methods dereference it with no null check, so it must be bound
	 * before they run.
	 */
	private Musical musical;
	/**
	 * Set through setProgress and null until then; updateMusical unboxes it in a switch, while
	 * isPlaying and isMuted treat null as not featured.
	 */
	private Integer feedType;
	private PresenterHandler handler;
	/**
	 * Last like state sent to the server; updateTitle compares it with musical.isLiked() to skip
	 * unchanged states, and bindMusical resets it from the musical.
	 */
	private boolean liked; //用于标记点赞的状态
	/**
	 * -1 means unset; seekTo sets it, bindMusical clears it, and trackLikeEvent adds it to like
	 * events only when it is not -1.
	 */
	private long triggerId = -1;
	/**
	 * Set by setStateListener; while it is null, checkPermission never blocks.
	 */
	private MusicallyVideoView.UnLoginListener playerListener;
	/**
	 * Set by setPlayListener; receives onMusicalUpdated for hidden or deleted musicals and
	 * onStatusChanged from isPlaying.
	 */
	private MusicallyVideoView.MusicalStatusListener statusListener;

    public MusicalVideoPresenter(MusicalViewContract.MusicalPresenter view) {
        this.view = view;
        // The main looper makes share messages run on the UI thread, where the view can be
        // touched.
        handler = new PresenterHandler(Looper.getMainLooper());
        ShareDispatcher.registerHandler(handler);
        // The callbacks read the musical field when an event arrives, so events are matched
        // against whatever musical is bound at that moment.
        subscribeEvents();
    }

    private void subscribeEvents (){
        Subscription musicalUpdateSubscription= EventBus.getInstance()
                .toObservable(MusicalUpdateEvent.class)
                .subscribe(new SimpleSubscriber(){
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        Musical updatedMusical = ((MusicalUpdateEvent) o).getMusical();
                        Long updatedMusicalId = updatedMusical.getId();
                        Long updatedMusicalClientId = updatedMusical.getMusicalId();
                        // Matches on either the server id or the musicalId, so an update with a
                        // null id but a matching musicalId still applies.
                        if ((updatedMusicalId!=null && updatedMusicalId.equals(musical.getId()))
                                || (updatedMusicalClientId != null && updatedMusicalClientId.equals(musical.getMusicalId()))){
                            // Keeps the like flag and count from the bound musical over those in
                            // the event, so a like made here stays visible.
                            updatedMusical.setLiked(musical.isLiked());
                            updatedMusical.setLikedNum(musical.getLikedNum());
                            view.updateMusical(updatedMusical);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
        Subscription userHolderSubscription = EventBus.getInstance()
                .toObservable(UserHolder.class)
                .subscribe(new SimpleSubscriber(){
                    @Override
                    public void onNext(Object o) {
                        UserHolder userHolder = (UserHolder) o;
                        // User.fromMusical may give null, which skips the check; only a follow
                        // change for this musical's author reaches the view.
                        User originUser = User.fromMusical(musical);
                        if (originUser!=null&&originUser.getUserId().equals(userHolder.getUser().getUserId())){
                            view.onFollowStateChanged(userHolder.getUser());
                        }
                    }
                });
        // No field keeps these subscriptions, so only the view can end them.
        view.addSubscription(musicalUpdateSubscription);
        view.addSubscription(userHolderSubscription);
    }
	@Override
	public void bindMusical(Musical musical){
		this.musical = musical;
		// A null musical is stored but leaves liked and triggerId unchanged.
		if(this.musical != null){
			liked = this.musical.isLiked();
            triggerId = -1;
		}
	}

    @Override
    public void seekTo(long id) {
        triggerId = id;
    }

    @Override
	public void setProgress(Integer feedType) {
		this.feedType = feedType;
	}


	@Override
	public void playVideo(){
		// A true result from the network check stops here, before any post state is touched.
		if(NetworkToastHelper.checkNetworkOrWarn(view.getMyContext())){
			return;
		}
		// Only one upload at a time: while a post is running, a toast is shown and nothing starts.
		if(PostMusicalManager.isPosting()){
			Toast.makeText(view.getMyContext(),R.string.post_have_musical_uploading,Toast.LENGTH_LONG).show();
			return;
		}

		final Track track = getMusicalTrack();
		final PostMusicalManager postManager = new PostMusicalManager(view.getMyContext());
		postManager.applyPostParams(this);
		// checkAndPost answers through the callback; only a positive answer starts the post and
		// opens the main show, otherwise the loading view is hidden.
		postManager.checkAndPost(musical,track,true,new PostMusicalManager.ResultCallback() {
			@Override
			public void onResult(boolean canPost) {
				if(canPost){
					// A musical with no creation date gets the current time before posting.
					if(musical.getCreateDate() == null){
						musical.setCreateDate(new Date());
					}
					postManager.startPost(musical,track,true);
					AppNavigator.openMainShow(view.getMyContext());
				}else{
					dismissProgress();
				}
			}
		});
	}

	@Override
	public void bindUser(final User user) {
		// Marks the user as followed and broadcasts it before the request, so listeners update at
		// once; failure resets the flag and reports to the view but posts no correcting bus event.
		user.setFollowing(true);
		UserHolder userHolder = new UserHolder(user);
		EventBus.getInstance().post(userHolder);
		FollowManager.follow(user,new FollowManager.FollowCallback() {
			@Override
			public void onSuccess() {
				// The followed state is stored locally only after the server accepts it.
				DaoFactory.getResourceDao().update(user);
				view.onFollowStateChanged(user);
			}

			@Override
			public void onFailure(Throwable throwable) {
				user.setFollowing(false);
				view.onFollowFailed(throwable,user);
			}
		});
	}

	@Override
	public void updateMusical(final Musical musical){
		if (musical != null){
			String feedName = null;
			// Maps feedType to the feed name for the request: 1 gives feeds, 2 gives for_you, and
			// any other value, such as 0 or 3, gives explorer.
			switch (feedType){
				case 1:
					feedName = "feeds";
					break;
				case 2:
					feedName = "for_you";
					break;
				default:
					feedName = "explorer";
					break;
			}
			// Sends seeFewer with the fixed value 2; the JSON body is ignored, and success only
			// calls notifyMusicalRemoved.
			NavigatorClient.getInstance().createService(APIServiceV2.class)
					.seeFewer(musical.getMusicalId() , 2 ,feedName )
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new SimpleSubscriber() {
						@Override
						public void onNext(Object o) {
							super.onNext(o);
							handleSeeFewer((JsonObject) o);
						}

						private void handleSeeFewer(JsonObject ignoreResult) {
							notifyMusicalRemoved(musical);
						}

						@Override
						public void onError(Throwable e) {
							super.onError(e);
						}
					});

		}
	}

    @Override
    public String getMusicalCaption(){
		// An unbound presenter gives an empty caption instead of failing.
		return musical == null ? "" : musical.getCaption();
    }

    @Override
    public float getVideoRatio(){
        // An unbound presenter gives a ratio of 0.
        return musical == null ? 0.0f : musical.getVideoRatio();
    }


    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
	public void dismissProgress() {
        this.view.hideLoadingView();
	}

	/**
	 * Works on the bound musical: start and progress show the loading view with a percentage from
	 * NumberParser.toPercent, and completion stores the downloaded file path.
	 */
	public void downloadPrivateVideo(final Musical musical) {
		MusLogger.info("MusicalVideoPresenter","startDownloadPrivateOnlineVideo");
		VideoFileRequester.enqueue(this.musical, new DownloadRequest.Listener() {
			@Override
			public void onStart(DownloadRequest request) {
				view.showLoadingView();
				view.setLoadingProgress(0);
			}

			@Override
			public void onProgress(DownloadRequest request, long finishedBytes, long totalBytes) {
				view.showLoadingView();
				view.setLoadingProgress(NumberParser.toPercent(totalBytes, finishedBytes));
			}

			@Override
			public void onComplete(DownloadResult result) {
				// Only kind 2 results are handled; a kind 2 result without a file updates network
				// quality but leaves the loading view shown.
				switch (result.request.getKind()) {
					case 2: {
						NetworkQuality.getInstance().updateQualityFromRatio(result.size, result.duration);
						if (result.file != null) {
							// The local path is saved through the DAO so later URI resolution
							// finds the downloaded file; completion does not go on to start
							// recording.
							MusicalVideoPresenter.this.musical.setLocalMovieUrl(result.file.getAbsolutePath());
							DaoFactory.getFilterDao().save(MusicalVideoPresenter.this.musical);
							view.hideLoadingView();
						}
						break;
					}
				}
			}
		});
	}

	@Override
	public void setStateListener(MusicallyVideoView.UnLoginListener unLoginListener) {
		this.playerListener = unLoginListener;
	}

	@Override
    public void pauseVideo(){
        // Debug builds skip checkDuetable's author and server permission checks and load the duet
        // once the local file is ready.
        if (AppHostConfig.isDebug()) {
            startDuetDirectly();
        } else {
            startDuetWithCheck();
        }
    }
	@Override
	public void startPlayback() {
		// A banned musical does nothing; an original-sound musical with no resolvable video asks
		// to download it first; any other musical starts recording.
		if(musical.isBanned()){
			return;
		}else if (needDownloadPrivateVideo()){
			// The negative choice does nothing; the positive one only downloads.
			MusicalDialogs.showEditWaitDialog(view.getMyContext(), new ConfirmDialogHelper.ConfirmListener() {
				@Override
				public void onNegative() {
				}
				@Override
				public void onPositive() {
					downloadPrivateVideo(musical);
				}
			});
		}else{
			startShootWithSound();
		}
	}

	private void loadDuetMusical() {
		// MusicalLoader receives both ids and reports to shareCallback, which drives the loading
		// view.
		MusicalLoader musicalLoader = new MusicalLoader(view.getMyContext(), musical.getMusicalId(), musical.getId(), null);
		musicalLoader.setListener(shareCallback);
		musicalLoader.load();
	}

	private void startDuetDirectly() {
        if (!isDuetReady()) {
            return;
        }
		loadDuetMusical();
	}

	private void startDuetWithCheck() {
        if (!isDuetReady()) {
            return;
        }
        checkDuetable();
	}

	/**
	 * A missing local path fails silently. A path whose file getLocalUri cannot find shows the
	 * wait alert.
	 */
	private boolean isDuetReady() {
		if (musical == null || musical.getLocalMovieUrl() == null) {
			return false;
		} else if (NetworkQuality.getLocalUri(musical) == null) {
			MusDialogs.showAlert(view.getMyContext(), view.getMyContext().getString(R.string.alert_duet_wait_title),
					view.getMyContext().getString(R.string.alert_duet_wait_content),
					view.getMyContext().getString(com.talnenia.monitor.R.string.got_it), true);
			return false;
		}
		return true;
	}
	
	private void checkDuetable() {
		// getCurrentUser is dereferenced directly, so a current-user record must exist; a missing
		// author id or user id ends silently.
		Long userId = DaoFactory.getResourceDao().getCurrentUser().getUserId();
		if (musical.getAuthId() == null || userId == null) {
			return;
		}
		// Compares with longValue because == on Long objects compares references; the author's own
		// musical skips the server check.
		if (musical.getAuthId().longValue() == userId.longValue()) {
			this.loadDuetMusical();
		} else {
			userDuetableRequest();
		}
	}

	
	private void userDuetableRequest() {
		// Any normal response loads the duet whatever its body says; a server exception shows the
		// permission dialog with the exception message and returns true.
		NavigatorClient.getInstance().createService(APIServiceV2.class, Schedulers.io(), AppHostConfig.getBaseUrl())
		.userDuetable(musical.getAuthId()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MusCommonSubscriber(null) {
			@Override
			public void onNext(Object respObject) {
				super.onNext(respObject);
				handleDuetable((MusResponse<String>) respObject);
			}
			private void handleDuetable(MusResponse<String> resp) {
				loadDuetMusical();
			}
			@Override
			protected boolean handleServerException(ServerResponseException exception) {
				view.showDuetPermissionDialog(exception.getMessage());
				return true;
			}
		});
	}
	
	
	private boolean needDownloadPrivateVideo() {
		Uri privateOnlineVideoUri = null;
		// A remixed musical resolves its movie URI, any other its local movie URI; e.g. an
		// original-sound musical with no local file gives true, and a non-original musical gives
		// false.
		if(musical.getRemixFrom() != null){
			privateOnlineVideoUri = Musical.resolveMovieUri(musical);
		}else{
			privateOnlineVideoUri = Musical.resolveLocalMovieUri(musical);
		}
		return MusicalFactory.isOriginalSoundType(musical) && privateOnlineVideoUri == null;
	}

    /**
     * Reports through onMusicalUpdated, the same call showMusical makes before deleting.
     */
    public void notifyMusicalRemoved(Musical musical){
        if (musical != null && statusListener != null){
            statusListener.onMusicalUpdated(musical);
        }
    }

    @Override
    public void showMusical(final Musical musical) {
		if (musical!=null){
			// The listener hears of the musical before the delete request, so the list changes at
			// once; a failed delete shows an error but does not restore it there.
			if (statusListener!=null){
				statusListener.onMusicalUpdated(musical);
			}
            MusicalRemoteRepository.deleteMusical(musical).
                    observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MusCommonSubscriber(view.getMyContext()) {
						@Override
						public void onNext(Object respObject) {
							super.onNext(respObject);
							handleDelete((MusResponse<Boolean>) respObject);
						}

						private void handleDelete(MusResponse<Boolean> respObject) {
							if (view!=null){
								if (!respObject.isSuccess()) {//delete failed
									ErrorDialogs.showResponseError(view.getMyContext(), respObject);
								}else{
									// The local copy is removed only after the server confirms the
									// delete.
									DaoFactory.getFilterDao().deleteMusical(musical);
								}
							}
						}

						@Override
						public void onError(Throwable e) {
							// The base error handling runs only while the view still has a
							// context.
							if (view!=null&&view.getMyContext()!=null){
								super.onError(e);
							}
						}

					});
		}
    }

	@Override
	public void setPlayListener(MusicallyVideoView.MusicalStatusListener statusListener) {
		this.statusListener = statusListener;
	}

	private MusicalLoader.LoadCallback shareCallback = new MusicalLoader.LoadCallback() {
		@Override
		public void onStart() {
			view.showLoadingView();
		}
		@Override
		public void onProgress(long finishedBytes, long totalBytes) {
			// Percentage from bytes, e.g. 512 of 2048 gives round(25.0) = 25.
			view.setLoadingProgress((int) Math.round(finishedBytes * 100.0 / totalBytes));
		}
		@Override
		public void onFinish() {
			view.hideLoadingView();
		}
	};

	// Splits the local video into a video file and an audio file, then opens the capture screen with that audio
	public void separateAudioAndShoot(){
		// A remixed musical skips the split and records with its existing track.
		if(musical.getRemixFrom() != null){
			Track track = getMusicalTrack();
			AppNavigator.requestCameraThenRecord(view.getMyContext(), musical, track, true);
		}else{
			final Uri videoPath = Musical.resolveUri(musical.getLocalMovieUrl());
			// A local URL that resolves to no URI logs an error and stops without telling the
			// user.
			if (videoPath == null) {
				MusLogger.errorCaller("MusicalVideoPresenter", "文件不存在！！！！");
				return;
			}
			final File inputFile = new File(videoPath.getPath());
			// Random UUID names keep each split from overwriting the video and audio files of an
			// earlier one.
			final File outPutFile = new File(StorageDirs.getVideoDir(), UUID.randomUUID().toString() + ".mp4");
			final File audioFile = new File(StorageDirs.getAudioDir(), UUID.randomUUID().toString() + ".m4a");
	        Observable<Boolean> api = Observable.
	        		create(new Observable.OnSubscribe<Boolean>() {
						@Override
						public void call(Subscriber<? super Boolean> subscriber) {
							// Runs on the io scheduler; on failure both partial outputs are
							// deleted before the error is passed on, and the input file is left
							// untouched.
							try{
								Mp4Splitter.separateTracks(inputFile, outPutFile, audioFile);
								subscriber.onNext(true);
							}catch (Exception e){
								FileUtils.deleteQuietly(outPutFile);
								FileUtils.deleteQuietly(audioFile);
								e.printStackTrace();
								subscriber.onError(e);
							}
						}
					});
	        api.subscribeOn(Schedulers.io())
	        .observeOn(AndroidSchedulers.mainThread())
	        .subscribe(new SimpleSubscriber(){
				@Override
	            public void onNext(Object o) {
	            	super.onNext(o);
	            	handleResult((Boolean) o);
	            }

	            @Override
	            public void onError(Throwable e) {
	            	super.onError(e);
	            }

				// Points the track at the extracted audio and the musical at the video-only file,
				// saves both and copies the track info into the musical before opening the camera;
				// the Boolean is not checked because only true is emitted.
				private void handleResult(Boolean result) {
					Track track = getMusicalTrack();
					track.setLocalSongURL(audioFile.getAbsolutePath());
					musical.setLocalMovieUrl(outPutFile.getAbsolutePath());
					DaoFactory.getEffectDao().save((track));
					DaoFactory.getFilterDao().copyTrackInfo(musical, track);
					DaoFactory.getFilterDao().save(musical);
					
					if(musical.getRemixFrom() != null){
						AppNavigator.requestCameraThenRecord(view.getMyContext(), musical, track, true);
					}else{
						AppNavigator.requestCameraThenRecord(view.getMyContext(), musical, track, true);
					}
				}
	        });
		}
	}

	public void startShootWithSound() {
		// Original-sound musicals need their audio separated before recording; others record with
		// the track from getMusicalTrack.
		if(MusicalFactory.isOriginalSoundType(musical)){
			separateAudioAndShoot();
		}else{
			Track track = getMusicalTrack();
			if(musical.getRemixFrom() != null){
				AppNavigator.requestCameraThenRecord(view.getMyContext(), musical, track, true);
			}else{
				AppNavigator.requestCameraThenRecord(view.getMyContext(), musical, track, true);
			}
		}
	}

	/**
	 * Share messages are handled in pairs: 0/4 show loading, 1/5 and 3/7 hide it, 2/6 set
	 * progress; 8 shares the ShareType in obj, 9 and 11 share from Bundle data; any other code is
	 * ignored.
	 */
	class PresenterHandler extends Handler {
		public PresenterHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			int progress = 0;
			switch (msg.what) {
				case 0:
				case 4:
					if (view != null)
						view.showLoadingView();
					break;
				case 1:
				case 5:
					if (view != null)
						view.hideLoadingView();
					break;
				case 2:
				case 6:
					// For progress codes, obj must be an Integer percentage.
					progress = (Integer) msg.obj;
					if (view != null)
						view.setLoadingProgress(progress);
					break;
				case 3:
				case 7:
					if (view != null)
						view.hideLoadingView();
					break;
                case 8: {
                    ShareType shareType = (ShareType) msg.obj;
                    // The share codes cast the view's context to Activity, so it must be one.
                    ShareHelper.getInstance().shareOrWarn(shareType, (Activity) view.getMyContext());
                    break;
                }
				case 9 :{
                    Bundle vkBundle = msg.getData();
                    String url = vkBundle.getString("path");
                    ShareType vkType = (ShareType) vkBundle.getSerializable("share_type");
                    String vkTitle = vkBundle.getString("text");
                    ShareHelper2.share((Activity) view.getMyContext(), url, vkTitle, vkType);
                    break;
                }case 11: {
                    Bitmap bitmap = null;
                    // The bitmap is optional; a null obj shares without an image.
                    if (msg.obj != null) {
                        bitmap = (Bitmap) msg.obj;
                    }
                    Bundle vkBundle = msg.getData();
                    String title = vkBundle.getString("text");
                    String webViewUrl = vkBundle.getString("web_view_url");
                    ShareHelper2.shareToVk((Activity) view.getMyContext(), webViewUrl,title,bitmap);
                    // Code 11 hides the loading view after sharing; code 9 leaves it as it was.
                    if (view != null)
                        view.hideLoadingView();
                    break;
                }
			}
		}
	}

	/**
	 * Looks up by track id, then by foreign id and source; if both miss, it returns a new unsaved
	 * Track, filled with defaults unless the musical type is 3, so the result is never null.
	 */
	public Track getMusicalTrack() {
		Track track = DaoFactory.getEffectDao().findById(musical.getTrackId());
		if (track == null) {
			track = DaoFactory.getEffectDao().findByForeignTrackId(musical.getForeignTrackId(), musical.getTrackSource());
			if (track == null) {
				track = new Track();
				if(musical.getMusicalType() != 3){
					MusicalFactory.fillDefaultTrack(track, view.getMyContext());
				}
			}
		}
		return track;
	}

	@Override
	public void stopVideo() {
		// Registers the same handler again, as the constructor does; nothing is unregistered here.
		ShareDispatcher.registerHandler(handler);
	}

	@Override
	public boolean checkPermission(int src) {
		// Blocks only when guest mode is on, nobody is logged in and a listener is set; a positive
		// src also logs a click event, e.g. src 0 blocks without logging.
		if (ShareConfig.isGuestModeEnabled() && !DaoFactory.getResourceDao().isLoggedIn() && playerListener!=null){
			if (src > 0) {
				MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", "CLICK_WITHOUT_LOGIN_ICON")
						.putData("position_code", src)
						.send();
			}
			playerListener.onUnLogin();
			return false;
		}
		return true;
	}

	@Override
	public void fetchUserInfo(final Long param, final MusicalViewContract.UserListener userListener) {
		// Delivers the fetched User to the listener on the main thread; errors take
		// SimpleSubscriber's own onError, which is not overridden here.
		UserDiscoverRepository.fetchUserInfo(param).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber(){
            @Override
            public void onNext(Object o) {
                handleUser((User)o);
            }

			private void handleUser(User user) {
				userListener.onUserClick(user);
			}
        });
	}

	@Override
	public boolean isPlaying() {
		// An unbound presenter counts as featured.
		if(musical == null){
			updateFeatured(true);
			return true;
		}
		
		Long feedId = null;
		// feedType null or 3 is never featured; 0 compares with the follow default id, 2 with the
		// nearby one, and any other type leaves feedId null.
		if ((feedType == null) || (feedType != null && feedType.intValue() == 3)) {
			updateFeatured(false);
			return false;
		} else if (feedType == 0) {
			feedId = ServerConfigCache.getFollowDefaultMusicalId(0L);
		} else if (feedType == 2) {
			feedId = ServerConfigCache.getNearbyDefaultMusicalId(0L);
		}
		// Compared as strings, so a null feedId becomes "null" and matches only a null musicalId;
		// e.g. feedType 0 with default id 42 and musicalId 42 is featured.
		if (feedType == null || !String.valueOf(feedId).equals(String.valueOf(musical.getMusicalId()))) {
			updateFeatured(false);
			return false;
		}
		// Every return path first reports its result to statusListener through updateFeatured.
		updateFeatured(true);
		return true;
	}
	
	@Override
	public boolean isMuted() {
		// Only feedType 0 can give true, when its follow default id equals the musicalId; other
		// types leave feedId null and give false.
		if (musical == null || (feedType == null) || (feedType != null && feedType.intValue() == 3)) {
			return false;
		}
		Long feedId = null;
		if (feedType == 0) {
			feedId = ServerConfigCache.getFollowDefaultMusicalId(0L);
		}
		return feedId != null && StringUtils2.isEqual(String.valueOf(feedId), String.valueOf(musical.getMusicalId()));
	}

	@Override
	public Musical getMusical(){
		return musical;
	}

	@Override
	public void updateTitle(String enteredComment, boolean shouldPresentAnimation) {
		// A sync is sent only when the like state differs from the last one sent, so repeated
		// calls with an unchanged like do nothing.
		if (musical.isLiked() == this.liked){
			MusLogger.debugCaller("sendLikeMusicalRequest: like status not changed, %s", musical.isLiked());
			return;
		}else {
			MusLogger.debugCaller("sendLikeMusicalRequest: musical:%d like status changed from %s to %s",
					musical.getId(), liked, musical.isLiked());
			liked = musical.isLiked();
		}
		// The musical and the new state are captured here, so the callback logs and tracks the
		// values of this request even if the fields change before it returns.
		Musical innerArg1 = musical;
		boolean innerArg2 = liked;
		// A null comment is sent as an empty string.
		String comment = (enteredComment == null) ? "" : enteredComment;
		MusicalRemoteRepository.syncMusicalLike(innerArg1, comment).subscribe(new SimpleSubscriber(){
			@Override
			public void onNext(Object o) {
				super.onNext(o);
				handleLike((Boolean) o);
			}

			@Override
			public void onError(Throwable e) {
				// After an error, setLoading gets the inverse of the current like state and liked
				// is set back to the musical's state.
				if (view!=null){
					super.onError(e);
					view.setLoading(!musical.isLiked());
					liked = musical.isLiked();
				}
			}

			public void handleLike(Boolean aBoolean) {
				// Only a true result logs, tracks the event and, for a musical not authored by the
				// current user, broadcasts the new like state.
				if(aBoolean != null && aBoolean == true) {
					MusLogger.debugCaller("sendLikeMusicalRequest: musical.id=%s, new likeStatus=%s",
							innerArg1.getId(), innerArg2);

					trackLikeEvent(shouldPresentAnimation, innerArg1, innerArg2);

					if (!AppGlobals.isCurrentUser(innerArg1.getAuthId())){
						postLikeStatusEvent(innerArg1.getId(), innerArg2);
					}
				}
			}
		});
    }

    /**
     * With shouldPresentAnimation a heart-press event with like or unlike status is recorded;
     * without it a double-tap event with no status; both add triggerId when it is set.
     */
    private void trackLikeEvent(boolean shouldPresentAnimation, Musical argMusical, boolean argLikeStatus) {
        if(shouldPresentAnimation) {
            SEvent event = MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", "LIKE_PRESS_HEART")
                .putData("musical_id", argMusical.getMusicalId())
                    .putData("status", (argLikeStatus ? "like" : "unlike"))
                .putData("scm", argMusical.getScm());
            if (triggerId != -1){
                event.putData("trigger_id", triggerId);
            }
            event.send();
            UmengEventTracker.getInstance().onEvent(view.getMyContext(), "PressHeart");
        } else {
            SEvent event = MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_DOUBLE_TAP", "LIKE_DOUBLE_TAP")
                    .putData("musical_id", argMusical.getMusicalId())
                    .putData("scm", argMusical.getScm());
            if (triggerId != -1){
                event.putData("trigger_id", triggerId);
            }
            event.send();
            UmengEventTracker.getInstance().onEvent(view.getMyContext(), "DoubleClick");
        }

        // Preloading runs after either event has been sent.
        PreloadHelper.getInstance().preloadIfEnabled();
    }

    private void updateFeatured(boolean featured) {
        if (statusListener!=null){
            statusListener.onStatusChanged(featured);
        }
    }

    /**
     * Broadcasts the server id and the new like state on the event bus for other listeners.
     */
    private void postLikeStatusEvent(Long musicalId, boolean newLikeStatus){
        LikeStatusEvent event = new LikeStatusEvent();
        event.setMusicalId(musicalId);
        event.setLiked(newLikeStatus);
        EventBus.getInstance().post(event);
    }

}
