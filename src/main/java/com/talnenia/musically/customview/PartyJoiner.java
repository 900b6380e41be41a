/*
 * Joins the current user to a party and, if the server accepts, gets the musical's song as a local
 * file, converts it to an m4a in the cache directory, resolves its Track and opens the mash-up
 * screen. Control runs from joinParty to useLocalMusic, through downloadMusic when no local copy
 * exists, to convertAndLoadTrack, each step started from the previous step's asynchronous result.
 * The context must be a BaseFragmentActivity, which holds the Rx subscriptions. setCallback must
 * be called before joinParty. The JoinCallback hears onFailure as steps begin and onComplete as a
 * request, download or conversion ends.
 */
package com.talnenia.musically.customview;

import android.content.Context;
import android.net.Uri;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import app.media.SimpleSubscriber;
import app.media.StorageDirs;
import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.musservice.ServiceLocator;
import app.media.VideoFileRequester;
import com.talnenia.musically.musservice.api.TrackApi;
import app.media.DownloadResult;
import app.media.DownloadRequest;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.support.PlaybackQuality;
import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;
import app.media.RetrofitManager;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.PartyBean;
import com.talnenia.musically.musmedia.video.AudioConverter;
import app.media.MediaUtils;
import com.talnenia.musically.musuikit.alert.AlertDialogHelper;
import com.talnenia.musically.musuikit.dialog.MusDialogs;
import com.talnenia.musically.utils.ActivityLauncher;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import net.torberen.mus.dto.ResponseDTO;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PartyJoiner {

  private Context context;
  /**
   * Musical whose song is loaded; bind replaces it together with the party so the same instance
   * can serve another musical.
   */
  private Musical musical;


  private PartyBean party;
  /**
   * Length read by MediaUtils from the source song file before conversion, then passed to the
   * mash-up screen.
   */
  private int duration;

  private JoinCallback callback;

  public PartyJoiner(Context context, Musical musical,PartyBean party){
    this.context = context;
    bind(musical,party);
  }

  public void bind(Musical musical,PartyBean party){
    this.musical = musical;
    this.party = party;
  }

  /**
   * Does nothing when there is no current user; otherwise the join request's result decides
   * between loading the song and showing a notice.
   */
  public void joinParty(){
    User u = ServiceLocator.getMusicalService().getCurrentUser();
    if(u != null) {
      callback.onFailure();
      Subscription subscription = RetrofitManager.getInstance().create(APIService.class)
          .userJoinedParty(party.getPartyId(), u.getUserId())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new SimpleSubscriber() {
            @Override public void onNext(Object o) {
              onResponse((MusResponse<Boolean>)o);
            }

            public void onResponse(MusResponse<Boolean> responseDTO) {
              super.onNext(responseDTO);
              callback.onComplete();
              // A null result counts as not joined, the same as false.
              if (responseDTO.getResult() != null && responseDTO.getResult()) {
                useLocalMusic();
              }else{
                showNotJoinedDialog();
              }
            }

            @Override public void onError(Throwable e) {
              super.onError(e);
              callback.onComplete();
            }
          });

      ((BaseFragmentActivity)context).addSubscription(subscription);
    }
  }

  private void showNotJoinedDialog() {
    new AlertDialogHelper().showNotice(context,
        context.getString(R.string.not_join_party),
        context.getString(R.string.ok));
  }

  /**
   * Uses a copy of the song already on the device when PlaybackQuality gives a Uri; a null Uri
   * falls back to downloading.
   */
  private void useLocalMusic() {
    callback.onFailure();
    Uri uri = PlaybackQuality.getLocalUri(musical);
    if(uri != null){
      duration = MediaUtils.getDuration(uri.getPath());

      convertAndLoadTrack(new File(uri.getPath()),musical);
    }else {
      downloadMusic();
    }
  }

  private void downloadMusic() {
    VideoFileRequester.cancelAll();
    VideoFileRequester.enqueue(musical, new DownloadRequest.Listener() {
      @Override
      public void onProgress(DownloadRequest task, long totalBytes, long downloadSoFar) {
      }

      @Override
      public void onComplete(DownloadResult result) {
        callback.onComplete();
        // A result without a file only ends the step, and the mash-up screen is not opened.
        if(result.file != null){
          duration = MediaUtils.getDuration(result.file.getPath());
          convertAndLoadTrack(result.file,musical);
        }
      }

      @Override
      public void onStart(DownloadRequest task) {
        callback.onFailure();
      }
    });
  }

  /**
   * Conversion and track lookup run on the io scheduler. The outcome is delivered on the main
   * thread, where either the mash-up screen opens or an error dialog is shown.
   */
  private void convertAndLoadTrack(final File source, final Musical musical) {
    callback.onFailure();
    Subscription subscription = Observable.create(new Observable.OnSubscribe<Track>() {
      @Override
      public void call(Subscriber<? super Track> subscriber) {
        emitTrack(subscriber);
      }

      public void emitTrack( final Subscriber<? super Track> subscriber) {
        // A fresh UUID name gives each conversion its own cache file, so repeated joins do not
        // overwrite each other's output.
        final File target = new File(StorageDirs.getCacheDir(), UUID.randomUUID() + ".m4a");

        try {
          AudioConverter.convert(source, target);
        }
        catch (IOException e) {
          subscriber.onError(e);
          return;
        }

        try {
          // The local store is checked first, and only a miss leads to a network lookup by foreign
          // id and source.
          Track track = ServiceLocator.getFollowService().findByForeignTrackId(musical.getForeignTrackId(), musical.getTrackSource());
          if (track == null) {
            // Without both identifiers no remote lookup can be made, so the stream fails and the
            // load-song error dialog appears.
            if(StringHelper.isBlank(musical.getForeignTrackId()) || StringHelper.isBlank(musical.getTrackSource())){
              subscriber.onError(new Exception(""));
            }else {
              TrackApi.findTrack(musical.getForeignTrackId(), musical.getTrackSource(), new ResultCallback<ResponseDTO<Track>>() {
                @Override
                public void onResult(ResponseDTO<Track> responseDTO) {
                  if (responseDTO.isSuccess() && responseDTO.getResult() != null) {
                    Track track = responseDTO.getResult();
                    // The remote track is pointed at the converted file and saved through the
                    // follow service before being emitted.
                    track.setLocalSongURL(target.getAbsolutePath());
                    ServiceLocator.getFollowService().saveTrack(track);
                    subscriber.onNext(responseDTO.getResult());
                  } else {
                    subscriber.onError(new Exception(""));
                  }
                }
              }, new ErrorCallback() {
                @Override
                public void onRequestError(Exception e) {
                  subscriber.onError(e);
                }
              });
            }

          }
          else {
            // A stored track is repointed at the new converted file, replacing whatever local path
            // it had.
            track.setLocalSongURL(target.getAbsolutePath());
            ServiceLocator.getFollowService().saveTrack(track);
            subscriber.onNext(track);
          }
        }
        catch (Exception e) {
          e.printStackTrace();
          subscriber.onError(e);
        }
      }
    })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SimpleSubscriber() {
          @Override
          public void onNext(Object o) {
            onTrack((Track) o);
          }

          public void onTrack(Track track) {
            // duration was set before conversion started in both paths, so it describes the source
            // file that was converted.
            ActivityLauncher.openMashUp(context, track.getId(),party, duration, true);
            callback.onComplete();
          }

          @Override
          public void onError(Throwable e) {
            // Conversion errors, blank identifiers, lookup failures and request errors all end
            // here.
            callback.onComplete();
            MusDialogs.showLoadSongError(context);
          }
        });

    ((BaseFragmentActivity)context).addSubscription(subscription);
  }


  /**
   * Must be set before joinParty, because every step calls the callback without a null check.
   */
  public void setCallback(JoinCallback callback) {
    this.callback = callback;
  }

  /**
   * onFailure is called as steps begin and onComplete as they end, so a caller can pair them to
   * show and hide a busy state.
   */
  public interface JoinCallback{
    void onFailure();
    void onComplete();
  }

}
