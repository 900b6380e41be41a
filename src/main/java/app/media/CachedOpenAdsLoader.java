/*
 * Looks up a previously downloaded launch ad image and emits its local path as a Uri, or null when
 * no ad is configured or its file is not on disk. The work runs on the RxJava io scheduler once
 * subscribed, and every path emits one value followed by onCompleted.
 */
package app.media;

import android.net.Uri;

import java.io.File;

import net.torberen.mus.dto.OpenAdsDTO;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class CachedOpenAdsLoader {

    public Observable<Uri> loadCachedAdImage(){
        return Observable.create(new Observable.OnSubscribe<Uri>() {
            @Override
            public void call(Subscriber<? super Uri> subscriber) {
                emitCachedAd(subscriber);
            }

            public void emitCachedAd(Subscriber<? super Uri> subscriber){
                String openAdsConfig = AppPrefs.getInstance().getOpenAdsConfig();
                if (StringUtils2.isBlank(openAdsConfig)) {
                    // no ads created
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }else{
                    OpenAdsDTO openAdsDTO = new JsonHelper().fromJson(openAdsConfig, OpenAdsDTO.class);
                    String openAdsUrl = openAdsDTO.getResource();
                    // The cache file name comes from the resource. A resource ending in banner.jpg
                    // gives the extension .jpg and a file in the cache directory named openAds,
                    // followed by the resource string's hashCode, followed by .jpg.
                    String extension = openAdsDTO.getResource().substring(openAdsDTO.getResource().lastIndexOf("."));
                    File file = new File(StorageDirs.getCacheDir().getPath() + "/openAds" + openAdsUrl.hashCode() + extension);
                    if (file.exists()) {
                        subscriber.onNext(Uri.parse(file.getAbsolutePath()));
                        subscriber.onCompleted();
                    }else{
                        // file not downloaded
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
